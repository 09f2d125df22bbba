/*
 * Exercises the bridge's client-to-server payloads end to end. A toggle payload or a setting
 * payload sent by the client changes the server's BridgeConfig, and the client's
 * BridgeServerPatchState then holds the updated values. The tests also check the server-side
 * guards (operator level and Sable installed), the login-time status push, and that both stream
 * codecs reject unknown ids.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class BridgeNetworkingTest {
    private static String status() {
        return BridgeServerPatchState.unavailableDetail().getString();
    }

    @Test
    void opChangesServerConfigThroughPayloadsAndGetsFreshStatus() {
        TestHost host = TestHost.start("sable");
        host.join(new ServerPlayer(host.level("minecraft:overworld"), 2), true, false);
        // Clearing the cached status first shows that the requested status, not a stale one, fills
        // the detail.
        BridgeServerPatchState.reset();
        BridgeClientServerPatchAccess.requestServerStatus();
        assertEquals("Server settings can be changed.", status());

        // After the toggle, the client's cached state already shows the change, while the other
        // category stays enabled.
        PacketDistributor.sendToServer(new BridgeServerPatchTogglePayload(BridgePatchCategory.STRUCTURE_TRANSFER, false));
        assertFalse(BridgeConfig.isPatchEnabled(BridgePatchCategory.STRUCTURE_TRANSFER));
        assertFalse(BridgeServerPatchState.isEnabled(BridgePatchCategory.STRUCTURE_TRANSFER));
        assertTrue(BridgeServerPatchState.isEnabled(BridgePatchCategory.SABLE_MARS_WEATHER));

        // 99999 is clamped to 5000 on the server, and the client cache carries the clamped value;
        // 150 percent storm strength is kept as sent.
        PacketDistributor.sendToServer(new BridgeServerSettingPayload(BridgeServerSetting.MARS_MAX_MASS, 99999));
        PacketDistributor.sendToServer(new BridgeServerSettingPayload(BridgeServerSetting.MARS_STORM_STRENGTH, 150));
        assertEquals(5000, BridgeConfig.getSableWeatherMaxMass());
        assertEquals(5000, BridgeServerPatchState.getSableWeatherMaxMass());
        assertEquals(150, BridgeServerPatchState.getMarsStormStrengthPercent());
    }

    @Test
    void playersBelowOpLevelAndServersWithoutSableChangeNothing() {
        TestHost host = TestHost.start("sable");
        ServerPlayer player = new ServerPlayer(host.level("minecraft:overworld"), 1);
        host.join(player, true, false);
        // Level 1 fails the operator check, so the toggle and the scan interval of 12 are dropped
        // and the default of 5 remains.
        PacketDistributor.sendToServer(new BridgeServerPatchTogglePayload(BridgePatchCategory.SABLE_MARS_WEATHER, false));
        PacketDistributor.sendToServer(new BridgeServerSettingPayload(BridgeServerSetting.STRUCTURE_SCAN_INTERVAL, 12));
        assertTrue(BridgeConfig.isPatchEnabled(BridgePatchCategory.SABLE_MARS_WEATHER));
        assertEquals(5, BridgeConfig.SCAN_INTERVAL_TICKS.get());
        assertEquals("You need operator permission to change server settings.", status());

        // A host without Sable refuses the same edits, even from level 4.
        host = TestHost.start();
        player = new ServerPlayer(host.level("minecraft:overworld"), 4);
        host.join(player, true, false);
        PacketDistributor.sendToServer(new BridgeServerPatchTogglePayload(BridgePatchCategory.SABLE_MARS_WEATHER, false));
        PacketDistributor.sendToServer(new BridgeServerSettingPayload(BridgeServerSetting.STRUCTURE_SCAN_INTERVAL, 12));
        assertTrue(BridgeConfig.isPatchEnabled(BridgePatchCategory.SABLE_MARS_WEATHER));
        assertEquals(5, BridgeConfig.SCAN_INTERVAL_TICKS.get());
        assertEquals("The server does not run Sable.", status());
    }

    @Test
    void statusIsPushedAtLoginOnlyWhereTheChannelExistsAndUnknownIdsFailDecoding() {
        TestHost host = TestHost.start("sable");
        BridgeServerPatchState.reset();
        // Joined without the mod's channel, the cleared state reports that the server does not run
        // the mod.
        host.join(new ServerPlayer(host.level("minecraft:overworld"), 4), false, false);
        assertEquals("The server does not run this mod.", status());

        // Each buffer starts with an id byte that the codec does not know, and decoding throws
        // IllegalArgumentException.
        RegistryFriendlyByteBuf setting = new RegistryFriendlyByteBuf().writeByte(4).writeVarInt(1);
        assertThrows(IllegalArgumentException.class, () -> BridgeServerSettingPayload.STREAM_CODEC.decode(setting));
        RegistryFriendlyByteBuf toggle = new RegistryFriendlyByteBuf().writeByte(8).writeBoolean(true);
        assertThrows(IllegalArgumentException.class, () -> BridgeServerPatchTogglePayload.STREAM_CODEC.decode(toggle));
    }
}
