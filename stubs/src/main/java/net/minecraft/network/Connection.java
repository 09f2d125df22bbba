// Stand-in for Minecraft's network connection: an in-memory link between one client and the server,
// with the payload channels that both sides negotiated.
package net.minecraft.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Connection {
    private final Set<ResourceLocation> channels = new HashSet<>();
    private ClientPacketListener client;
    private ServerGamePacketListenerImpl server;

    /** Links the players; channels open only when the server side also runs the mod. */
    public static Connection connect(LocalPlayer localPlayer, ServerPlayer serverPlayer, boolean serverHasMod) {
        Connection connection = new Connection();
        connection.client = new ClientPacketListener(connection, localPlayer);
        connection.server = new ServerGamePacketListenerImpl(connection, serverPlayer);
        serverPlayer.connection = connection.server;
        if (serverHasMod) {
            connection.channels.addAll(NetworkRegistry.registeredChannels());
        }
        return connection;
    }

    public Set<ResourceLocation> channels() {
        return channels;
    }

    public ClientPacketListener client() {
        return client;
    }

    public ServerGamePacketListenerImpl server() {
        return server;
    }
}
