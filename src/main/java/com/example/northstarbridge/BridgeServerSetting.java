/*
 * Names the tunable server values, each with a fixed wire id that does not depend on declaration
 * order.
 */
package com.example.northstarbridge;

import java.util.Arrays;
import java.util.Optional;

public enum BridgeServerSetting {
  STRUCTURE_SCAN_INTERVAL(0),
  MARS_MAX_MASS(1),
  MARS_STORM_STRENGTH(2),
  MARS_PLAYER_FOLLOW_STRENGTH(3);

  private final int networkId;

  BridgeServerSetting(int networkId) {
    this.networkId = networkId;
  }

  public int networkId() {
    return networkId;
  }

  /**
   * This is a linear search over the constants, and an unmatched id gives an empty Optional.
   */
  public static Optional<BridgeServerSetting> fromNetworkId(int id) {
    return Arrays.stream(values())
        .filter(setting -> setting.networkId == id)
        .findFirst();
  }
}
