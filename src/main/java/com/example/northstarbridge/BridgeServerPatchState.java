/*
 * Holds the latest server patch status as a single immutable State snapshot and answers the config
 * screen's questions about it. Values are swapped as a whole record through a volatile field, so a
 * write from one thread becomes visible to reads on other threads. receive installs a snapshot
 * marked as coming from a server, and reset puts the defaults back. Every query reads from
 * whichever snapshot is current at the time.
 */
package com.example.northstarbridge;

import net.minecraft.network.chat.Component;

public final class BridgeServerPatchState {
  /**
   * This default snapshot has serverPresent false and every flag false, with a scan interval of 5,
   * a max mass of 600, the config's default storm percent and a follow strength of 100.
   */
  private static volatile State state =
      new State(false, false, false, false, false, 5, 600, BridgeConfig.DEFAULT_MARS_STORM_STRENGTH_PERCENT, 100);

  private BridgeServerPatchState() {}

  /**
   * Its parameter order matches the State components after serverPresent, and it always records
   * serverPresent as true.
   */
  public static void receive(
      boolean canConfigure,
      boolean sablePatchesAvailable,
      boolean structureTransferEnabled,
      boolean sableMarsWeatherEnabled,
      int structureScanIntervalTicks,
      int sableWeatherMaxMass,
      int marsStormStrengthPercent,
      int marsPlayerFollowStrengthPercent) {
    state = new State(
        true,
        canConfigure,
        sablePatchesAvailable,
        structureTransferEnabled,
        sableMarsWeatherEnabled,
        structureScanIntervalTicks,
        sableWeatherMaxMass,
        marsStormStrengthPercent,
        marsPlayerFollowStrengthPercent);
  }

  /**
   * Uses the same values as the field initializer, so after a reset unavailableDetail reports a
   * missing server again.
   */
  public static void reset() {
    state = new State(false, false, false, false, false, 5, 600, BridgeConfig.DEFAULT_MARS_STORM_STRENGTH_PERCENT, 100);
  }

  public static boolean canConfigure() {
    return state.canConfigure();
  }

  /**
   * A server-side category counts as enabled only when Sable patches are available and its own
   * flag is on. Any other category is reported as disabled.
   */
  public static boolean isEnabled(BridgePatchCategory category) {
    return switch (category) {
      case STRUCTURE_TRANSFER -> state.sablePatchesAvailable() && state.structureTransferEnabled();
      case SABLE_MARS_WEATHER -> state.sablePatchesAvailable() && state.sableMarsWeatherEnabled();
      default -> false;
    };
  }

  /**
   * Only the two Sable-backed categories depend on the received flag. Every other category counts
   * as available.
   */
  public static boolean isAvailable(BridgePatchCategory category) {
    return switch (category) {
      case STRUCTURE_TRANSFER, SABLE_MARS_WEATHER -> state.sablePatchesAvailable();
      default -> true;
    };
  }

  public static int getStructureScanIntervalTicks() {
    return state.structureScanIntervalTicks();
  }

  public static int getSableWeatherMaxMass() {
    return state.sableWeatherMaxMass();
  }

  public static int getMarsStormStrengthPercent() {
    return state.marsStormStrengthPercent();
  }

  public static int getMarsPlayerFollowStrengthPercent() {
    return state.marsPlayerFollowStrengthPercent();
  }

  /**
   * The checks run in a fixed order, so the first failing one is the one reported. For example, a
   * snapshot with a server present, Sable available and canConfigure false yields the
   * no_permission key.
   */
  public static Component unavailableDetail() {
    if (!state.serverPresent()) {
      return Component.translatable("northstar_sable_horizon_bridge.server.missing");
    }
    if (!state.sablePatchesAvailable()) {
      return Component.translatable("northstar_sable_horizon_bridge.server.sable_missing");
    }
    if (!state.canConfigure()) {
      return Component.translatable("northstar_sable_horizon_bridge.server.no_permission");
    }
    return Component.translatable("northstar_sable_horizon_bridge.server.available");
  }

  private record State(
      boolean serverPresent,
      boolean canConfigure,
      boolean sablePatchesAvailable,
      boolean structureTransferEnabled,
      boolean sableMarsWeatherEnabled,
      int structureScanIntervalTicks,
      int sableWeatherMaxMass,
      int marsStormStrengthPercent,
      int marsPlayerFollowStrengthPercent) {}
}
