/*
 * An empty payload whose meaning is carried entirely by its type id.
 */
package com.example.northstarbridge;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BridgeServerPatchStatusRequestPayload() implements CustomPacketPayload {
  public static final Type<BridgeServerPatchStatusRequestPayload> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("northstar_sable_horizon_bridge",
          "request_server_patch_status"));
  /**
   * Nothing is written, and each decode builds a fresh, field-less instance.
   */
  public static final StreamCodec<RegistryFriendlyByteBuf, BridgeServerPatchStatusRequestPayload>
      STREAM_CODEC = StreamCodec.of(
          (buffer, payload) -> {},
          buffer -> new BridgeServerPatchStatusRequestPayload());

  @Override
  public Type<BridgeServerPatchStatusRequestPayload> type() {
    return TYPE;
  }
}
