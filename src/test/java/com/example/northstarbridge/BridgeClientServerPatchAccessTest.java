/*
 * Tests where BridgeClientServerPatchAccess sends edits in each connection state, checking both
 * the stored BridgeConfig values and the status line from unavailableDetail. TestHost.start with a
 * mod list starts a fresh host. Going by the asserted detail strings, join's two flags select a
 * remote server with the mod, singleplayer, or a server without the mod's channel.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class BridgeClientServerPatchAccessTest {
    private static String detail() {
        return BridgeClientServerPatchAccess.unavailableDetail().getString();
    }

    @Test
    void settingsGoToLocalDefaultsIntegratedConfigOrTheRemoteServer() {
        TestHost host = TestHost.start("sable");
        // With no connection, edits go to the local defaults, and 50 is held to 20 by the
        // scan-interval clamp.
        BridgeClientServerPatchAccess.setStructureScanIntervalTicks(50);
        assertEquals(20, BridgeClientServerPatchAccess.getStructureScanIntervalTicks());
        assertTrue(BridgeClientServerPatchAccess.canConfigure(BridgePatchGroup.STRUCTURE_TRANSFER));
        assertEquals("Not connected: editing the local defaults.", detail());

        // Level 0 is enough in singleplayer, because the edit is written straight into this
        // world's BridgeConfig.
        host.join(new ServerPlayer(host.level("minecraft:overworld"), 0), true, true);
        BridgeClientServerPatchAccess.setEnabled(BridgePatchGroup.MARS_WEATHER_PHYSICS, false);
        assertFalse(BridgeConfig.isPatchEnabled(BridgePatchCategory.SABLE_MARS_WEATHER));
        assertEquals("Singleplayer: editing this world's server config.", detail());

        host = TestHost.start("sable");
        // Level 2 on a remote server passes the operator check, so both edits reach the server
        // config and the client view reads back 40.
        host.join(new ServerPlayer(host.level("minecraft:overworld"), 2), true, false);
        BridgeClientServerPatchAccess.setEnabled(BridgePatchGroup.MARS_WEATHER_PHYSICS, false);
        BridgeClientServerPatchAccess.setMarsPlayerFollowStrengthPercent(40);
        assertFalse(BridgeConfig.isPatchEnabled(BridgePatchCategory.SABLE_MARS_WEATHER));
        assertFalse(BridgeClientServerPatchAccess.isEnabled(BridgePatchGroup.MARS_WEATHER_PHYSICS));
        assertEquals(40, BridgeConfig.getMarsPlayerFollowStrengthPercent());
        assertEquals(40, BridgeClientServerPatchAccess.getMarsPlayerFollowStrengthPercent());
        assertEquals("Server settings can be changed.", detail());
    }

    @Test
    void remoteEditsNeedPermissionAndTheChannelAndSableLocally() {
        TestHost host = TestHost.start("sable");
        // Level 1 is below operator level, so neither edit lands: storm strength stays 100 and
        // transfer stays enabled.
        host.join(new ServerPlayer(host.level("minecraft:overworld"), 1), true, false);
        BridgeClientServerPatchAccess.setMarsStormStrengthPercent(10);
        BridgeClientServerPatchAccess.setEnabled(BridgePatchGroup.STRUCTURE_TRANSFER, false);
        assertEquals(100, BridgeConfig.getMarsStormStrengthPercent());
        assertTrue(BridgeConfig.isPatchEnabled(BridgePatchCategory.STRUCTURE_TRANSFER));
        assertFalse(BridgeClientServerPatchAccess.canConfigure(BridgePatchGroup.STRUCTURE_TRANSFER));
        assertEquals("You need operator permission to change server settings.", detail());

        host = TestHost.start("sable");
        host.join(new ServerPlayer(host.level("minecraft:overworld"), 4), false, false);
        // Status values arrive as if the server had sent them, yet without the mod's channel the
        // toggle still changes nothing.
        BridgeServerPatchState.receive(true, true, true, true, 5, 600, 100, 100);
        BridgeClientServerPatchAccess.setEnabled(BridgePatchCategory.STRUCTURE_TRANSFER, false);
        assertTrue(BridgeConfig.isPatchEnabled(BridgePatchCategory.STRUCTURE_TRANSFER));
        assertEquals("The server does not run this mod.", detail());

        // With no mods at all, Sable is missing locally and the Sable-backed group cannot be
        // configured.
        TestHost.start();
        assertFalse(BridgeClientServerPatchAccess.canConfigure(BridgePatchGroup.STRUCTURE_TRANSFER));
        assertEquals("Sable is not installed.", detail());
    }
}
