/*
 * A payload that pairs a patch category with an on/off value. The category travels as a single
 * byte id rather than by name.
 */
package com.example.northstarbridge;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BridgeServerPatchTogglePayload(
    BridgePatchCategory category,
    boolean enabled) implements CustomPacketPayload {
  public static final Type<BridgeServerPatchTogglePayload> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath(
          "northstar_sable_horizon_bridge", "set_server_patch"));
  /**
   * Decoding fails with IllegalArgumentException when the byte maps to no category, so an unknown
   * id never produces a payload.
   */
  public static final StreamCodec<RegistryFriendlyByteBuf, BridgeServerPatchTogglePayload>
      STREAM_CODEC =
          StreamCodec.of(
              (buffer, payload) -> {
                // writeByte keeps only the low 8 bits and readUnsignedByte returns 0 to 255, so a
                // category id round-trips only if it falls within that range.
                buffer.writeByte(payload.category().serverNetworkId());
                buffer.writeBoolean(payload.enabled());
              },
              buffer -> new BridgeServerPatchTogglePayload(
                  BridgePatchCategory.fromServerNetworkId(buffer.readUnsignedByte()).orElseThrow(() ->
                      new IllegalArgumentException("Unknown server patch identifier")),
                  buffer.readBoolean()));

  @Override
  public Type<BridgeServerPatchTogglePayload> type() {
    return TYPE;
  }
}
