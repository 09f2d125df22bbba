// Stand-in for NeoForge's network registry: registered payload channels, negotiated per connection,
// and in-memory delivery that passes each payload through its stream codec.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new ConcurrentHashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        REGISTRATIONS.put(type.id(), new Registration<>(codec, handler, toClient));
    }

    public static Set<ResourceLocation> registeredChannels() {
        return Set.copyOf(REGISTRATIONS.keySet());
    }

    public static boolean hasChannel(ICommonPacketListener listener, ResourceLocation id) {
        return listener.getConnection().channels().contains(id);
    }

    /** Encodes the payload, decodes it on the other side and hands it to that side's handler. */
    public static void deliver(ICommonPacketListener sender, CustomPacketPayload payload, boolean toClient, IPayloadContext context) {
        Registration<?> registration = REGISTRATIONS.get(payload.type().id());
        // Only the payload's direction and the sender's channel set are checked here; no protocol
        // version is compared, since registrations keep none.
        if (registration == null || registration.toClient != toClient || !hasChannel(sender, payload.type().id())) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent on this connection");
        }
        registration.deliver(payload, context);
    }

    private record Registration<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        @SuppressWarnings("unchecked")
        private void deliver(CustomPacketPayload payload, IPayloadContext context) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            handler.handle(codec.decode(buffer), context);
        }
    }
}
