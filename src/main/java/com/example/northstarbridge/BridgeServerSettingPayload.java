/*
 * A payload that carries one server setting and its new integer value. The setting is sent as a
 * byte id and the value as a VarInt.
 */
package com.example.northstarbridge;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BridgeServerSettingPayload(
    BridgeServerSetting setting,
    int value) implements CustomPacketPayload {
  public static final Type<BridgeServerSettingPayload> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath(
          "northstar_sable_horizon_bridge", "set_server_setting"));
  public static final StreamCodec<RegistryFriendlyByteBuf, BridgeServerSettingPayload>
      STREAM_CODEC =
          StreamCodec.of(
              (buffer, payload) -> {
                // The setting id goes out as one byte and comes back through readUnsignedByte, so
                // only ids from 0 to 255 survive. On decode, an id that maps to no setting throws
                // IllegalArgumentException before the value is read.
                buffer.writeByte(payload.setting().networkId());
                buffer.writeVarInt(payload.value());
              },
              buffer -> new BridgeServerSettingPayload(
                  BridgeServerSetting.fromNetworkId(buffer.readUnsignedByte())
                      .orElseThrow(() -> new IllegalArgumentException("Unknown server setting identifier")),
                  buffer.readVarInt()));

  @Override
  public Type<BridgeServerSettingPayload> type() {
    return TYPE;
  }
}
