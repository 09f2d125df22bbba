/*
 * A network payload that carries the server's patch flags and tuning values. Its components line
 * up one to one with BridgeServerPatchState.receive's parameters. The codec writes four booleans
 * followed by four VarInts.
 */
package com.example.northstarbridge;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BridgeServerPatchStatusPayload(
    boolean canConfigure,
    boolean sablePatchesAvailable,
    boolean structureTransferEnabled,
    boolean sableMarsWeatherEnabled,
    int structureScanIntervalTicks,
    int sableWeatherMaxMass,
    int marsStormStrengthPercent,
    int marsPlayerFollowStrengthPercent) implements CustomPacketPayload {
  public static final Type<BridgeServerPatchStatusPayload> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("northstar_sable_horizon_bridge",
          "server_patch_status"));
  /**
   * The decoder reads the fields back in the exact order the encoder wrote them and passes them
   * positionally to the constructor. Reordering either side, or the record components, would
   * scramble the values without raising any error.
   */
  public static final StreamCodec<RegistryFriendlyByteBuf, BridgeServerPatchStatusPayload>
      STREAM_CODEC = StreamCodec.of(
          (buffer, payload) -> {
            buffer.writeBoolean(payload.canConfigure());
            buffer.writeBoolean(payload.sablePatchesAvailable());
            buffer.writeBoolean(payload.structureTransferEnabled());
            buffer.writeBoolean(payload.sableMarsWeatherEnabled());
            // VarInt keeps small non-negative numbers short: 5 takes 1 byte and 600 takes 2, while
            // a negative int always takes 5 bytes.
            buffer.writeVarInt(payload.structureScanIntervalTicks());
            buffer.writeVarInt(payload.sableWeatherMaxMass());
            buffer.writeVarInt(payload.marsStormStrengthPercent());
            buffer.writeVarInt(payload.marsPlayerFollowStrengthPercent());
          },
          buffer -> new BridgeServerPatchStatusPayload(
              buffer.readBoolean(),
              buffer.readBoolean(),
              buffer.readBoolean(),
              buffer.readBoolean(),
              buffer.readVarInt(),
              buffer.readVarInt(),
              buffer.readVarInt(),
              buffer.readVarInt()));

  @Override
  public Type<BridgeServerPatchStatusPayload> type() {
    return TYPE;
  }
}
