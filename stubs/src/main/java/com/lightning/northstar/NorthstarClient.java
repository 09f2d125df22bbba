// Stand-in for Create: Northstar's client state: how far the overworld sky has blended into space.
package com.lightning.northstar;

public final class NorthstarClient {
    private static float atmosphereBlend;

    private NorthstarClient() {
    }

    public static float getAtmosphereBlend() {
        return atmosphereBlend;
    }

    public static void setAtmosphereBlend(float blend) {
        atmosphereBlend = blend;
    }
}
