// Stand-in for NeoForge's packet distributor over the in-memory connection.
package net.neoforged.neoforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Delivery is synchronous: each payload's handler, and any reply it sends, runs on the calling
 * thread before the send returns, whereas NeoForge queues packets on the connection for the other
 * side to handle later.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener client = Minecraft.getInstance().getConnection();
        ServerGamePacketListenerImpl server = client.getConnection().server();
        send(client, payload, payloads, false, server.player, reply -> sendToPlayer(server.player, reply));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener client = player.connection.getConnection().client();
        send(player.connection, payload, payloads, true, client.player(), reply -> sendToServer(reply));
    }

    private static void send(
            ICommonPacketListener sender,
            CustomPacketPayload payload,
            CustomPacketPayload[] payloads,
            boolean toClient,
            Player receiver,
            Consumer<CustomPacketPayload> reply) {
        IPayloadContext context = new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public void reply(CustomPacketPayload answer) {
                reply.accept(answer);
            }
        };
        NetworkRegistry.deliver(sender, payload, toClient, context);
        for (CustomPacketPayload next : payloads) {
            NetworkRegistry.deliver(sender, next, toClient, context);
        }
    }
}
