// Stand-in for Create: Northstar's shader render phases.
package com.lightning.northstar.compat.oculus;

public enum OculusPhase {
    SKY,
    STARS,
    CUSTOM_SKY
}
