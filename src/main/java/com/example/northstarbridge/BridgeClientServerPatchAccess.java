/*
 * Decides where each server patch read or write goes. With no connection, or when the client hosts
 * an integrated server, values come from and go to BridgeConfig directly. Against a remote server,
 * reads come from the cached BridgeServerPatchState and writes are sent as payloads. A payload is
 * sent only when that state allows configuration and the server has registered the matching
 * channel. A missing channel clears the cached state instead of sending.
 */
package com.example.northstarbridge;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Routes server patch edits either to the connected server or to the local config. */
public final class BridgeClientServerPatchAccess {
    private BridgeClientServerPatchAccess() {}

    /**
     * && binds tighter than ||, so the remote branch needs both the server reporting the category
     * available and the server granting configuration; local or integrated play needs only the
     * side and requirement checks.
     */
    public static boolean canConfigure(final BridgePatchCategory category) {
        return category.isServer()
                && BridgePatchRequirements.isSatisfied(category)
                && (isEditingLocalDefaults() || Minecraft.getInstance().hasSingleplayerServer()
                || BridgeServerPatchState.isAvailable(category)
                && BridgeServerPatchState.canConfigure());
    }

    public static boolean canConfigure(final BridgePatchGroup group) {
        // allMatch is true on an empty category list, so a server group with no categories counts
        // as configurable.
        return group.isServer() && group.categories().stream()
                .allMatch(BridgeClientServerPatchAccess::canConfigure);
    }

    public static boolean isEnabled(final BridgePatchCategory category) {
        // Unmet requirements report disabled whatever the config or server says.
        if (!BridgePatchRequirements.isSatisfied(category)) {
            return false;
        }
        return isEditingLocalDefaults() || Minecraft.getInstance().hasSingleplayerServer()
                ? BridgeConfig.isPatchEnabled(category)
                : BridgeServerPatchState.isEnabled(category);
    }

    public static boolean isEnabled(final BridgePatchGroup group) {
        // Remotely, a group reads as enabled only if every one of its categories is enabled in the
        // cached server state.
        return isEditingLocalDefaults() || Minecraft.getInstance().hasSingleplayerServer()
                ? group.isEnabled()
                : group.categories().stream().allMatch(BridgeServerPatchState::isEnabled);
    }

    public static void setEnabled(
            final BridgePatchCategory category,
            final boolean enabled
    ) {
        // Local edits go through setServerPatchEnabled, which ignores client-side categories; the
        // remote path does nothing without permission or a connection.
        if (isEditingLocalDefaults() || Minecraft.getInstance().hasSingleplayerServer()) {
            BridgeConfig.setServerPatchEnabled(category, enabled);
        } else if (BridgeServerPatchState.canConfigure()
                && Minecraft.getInstance().getConnection() != null) {
            // The server lacks the toggle channel, so the cached server state is reset and nothing
            // is sent.
            if (!NetworkRegistry.hasChannel(
                    Minecraft.getInstance().getConnection(),
                    BridgeServerPatchTogglePayload.TYPE.id()
            )) {
                BridgeServerPatchState.reset();
                return;
            }

            PacketDistributor.sendToServer(
                    new BridgeServerPatchTogglePayload(category, enabled)
            );
        }
    }

    public static void setEnabled(final BridgePatchGroup group, final boolean enabled) {
        if (isEditingLocalDefaults() || Minecraft.getInstance().hasSingleplayerServer()) {
            group.setEnabled(enabled);
            return;
        }
        // The group-wide permission check runs once up front; each category send then repeats the
        // connection and channel checks in setEnabled.
        if (!canConfigure(group) || Minecraft.getInstance().getConnection() == null) {
            return;
        }

        for (final BridgePatchCategory category : group.categories()) {
            setEnabled(category, enabled);
        }
    }

    public static int getStructureScanIntervalTicks() {
        // Same local-or-remote split as the patch toggles: config value locally, cached server
        // value otherwise.
        return isEditingLocalDefaults() || Minecraft.getInstance().hasSingleplayerServer()
                ? BridgeConfig.SCAN_INTERVAL_TICKS.get()
                : BridgeServerPatchState.getStructureScanIntervalTicks();
    }

    public static void setStructureScanIntervalTicks(final int ticks) {
        setServerSetting(BridgeServerSetting.STRUCTURE_SCAN_INTERVAL, ticks);
    }

    public static int getSableWeatherMaxMass() {
        return isEditingLocalDefaults() || Minecraft.getInstance().hasSingleplayerServer()
                ? BridgeConfig.getSableWeatherMaxMass()
                : BridgeServerPatchState.getSableWeatherMaxMass();
    }

    public static void setSableWeatherMaxMass(final int mass) {
        setServerSetting(BridgeServerSetting.MARS_MAX_MASS, mass);
    }

    public static int getMarsStormStrengthPercent() {
        return isEditingLocalDefaults() || Minecraft.getInstance().hasSingleplayerServer()
                ? BridgeConfig.getMarsStormStrengthPercent()
                : BridgeServerPatchState.getMarsStormStrengthPercent();
    }

    public static void setMarsStormStrengthPercent(final int percent) {
        setServerSetting(BridgeServerSetting.MARS_STORM_STRENGTH, percent);
    }

    public static int getMarsPlayerFollowStrengthPercent() {
        return isEditingLocalDefaults() || Minecraft.getInstance().hasSingleplayerServer()
                ? BridgeConfig.getMarsPlayerFollowStrengthPercent()
                : BridgeServerPatchState.getMarsPlayerFollowStrengthPercent();
    }

    public static void setMarsPlayerFollowStrengthPercent(final int percent) {
        setServerSetting(BridgeServerSetting.MARS_PLAYER_FOLLOW_STRENGTH, percent);
    }

    /**
     * Skipped when disconnected or when the server has no status request channel, so such servers
     * are never sent the payload.
     */
    public static void requestServerStatus() {
        if (Minecraft.getInstance().getConnection() == null
                || !NetworkRegistry.hasChannel(
                Minecraft.getInstance().getConnection(),
                BridgeServerPatchStatusRequestPayload.TYPE.id()
        )) {
            return;
        }
        PacketDistributor.sendToServer(new BridgeServerPatchStatusRequestPayload());
    }

    public static Component unavailableDetail() {
        // Detail precedence: a missing dependency for structure transfer, then the local-defaults
        // note, then the integrated-server note, and only then the remote server's own
        // explanation.
        final String missingDependency = BridgePatchRequirements.missingDetail(
                BridgePatchCategory.STRUCTURE_TRANSFER
        );
        if (missingDependency != null) {
            return Component.literal(missingDependency);
        }
        if (isEditingLocalDefaults()) {
            return Component.translatable(
                    "northstar_sable_horizon_bridge.server.local_defaults"
            );
        }
        return Minecraft.getInstance().hasSingleplayerServer()
                ? Component.translatable("northstar_sable_horizon_bridge.server.integrated")
                : BridgeServerPatchState.unavailableDetail();
    }

    private static boolean isEditingLocalDefaults() {
        // No connection means edits target the local config as defaults rather than any server.
        return Minecraft.getInstance().getConnection() == null;
    }

    private static void setServerSetting(
            final BridgeServerSetting setting,
            final int value
    ) {
        if (isEditingLocalDefaults() || Minecraft.getInstance().hasSingleplayerServer()) {
            // Each setting maps to its BridgeConfig setter, which clamps the value; settings
            // without a case are ignored.
            switch (setting) {
                case STRUCTURE_SCAN_INTERVAL -> BridgeConfig.setStructureScanIntervalTicks(value);
                case MARS_MAX_MASS -> BridgeConfig.setSableWeatherMaxMass(value);
                case MARS_STORM_STRENGTH -> BridgeConfig.setMarsStormStrengthPercent(value);
                case MARS_PLAYER_FOLLOW_STRENGTH ->
                        BridgeConfig.setMarsPlayerFollowStrengthPercent(value);
                default -> {
                }
            }
        } else if (BridgeServerPatchState.canConfigure()
                && Minecraft.getInstance().getConnection() != null) {
            // Same channel check as for toggles: a missing channel resets the cached state and
            // drops the value.
            if (!NetworkRegistry.hasChannel(
                    Minecraft.getInstance().getConnection(),
                    BridgeServerSettingPayload.TYPE.id()
            )) {
                BridgeServerPatchState.reset();
                return;
            }
            PacketDistributor.sendToServer(new BridgeServerSettingPayload(setting, value));
        }
    }
}
