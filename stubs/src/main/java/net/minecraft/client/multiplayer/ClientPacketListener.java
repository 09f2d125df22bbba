// Stand-in for Minecraft's client-side play connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;

public class ClientPacketListener implements ICommonPacketListener {
    private final Connection connection;
    private final LocalPlayer player;

    public ClientPacketListener(Connection connection, LocalPlayer player) {
        this.connection = connection;
        this.player = player;
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    public LocalPlayer player() {
        return player;
    }
}
