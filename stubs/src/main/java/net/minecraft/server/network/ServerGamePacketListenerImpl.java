// Stand-in for Minecraft's server-side play connection; it keeps the vanilla packets sent to the client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;

public class ServerGamePacketListenerImpl implements ICommonPacketListener {
    public final ServerPlayer player;
    private final Connection connection;
    private final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.player = player;
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    /**
     * Packets are only recorded here, whereas Minecraft writes them to the network connection.
     */
    public void send(Object packet) {
        sent.add(packet);
    }

    public List<Object> sent() {
        return sent;
    }
}
