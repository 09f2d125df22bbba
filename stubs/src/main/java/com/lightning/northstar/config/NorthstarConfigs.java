// Stand-in for Create: Northstar's server config, which the bridge reads by reflection.
package com.lightning.northstar.config;

public final class NorthstarConfigs {
    private static final Server SERVER = new Server();

    private NorthstarConfigs() {
    }

    public static Server server() {
        return SERVER;
    }

    public static final class Server {
        public final ConfigBool allowDimensionTraversal = new ConfigBool(true);
        public final ConfigInt atmosphereBaseHeight = new ConfigInt(100);
        public final ConfigInt teleportHeightAboveAtmosphere = new ConfigInt(50);

        /** Blocks above the build limit at which a body leaves for the dimension above. */
        public int getCombinedTeleportHeight() {
            return atmosphereBaseHeight.get() + teleportHeightAboveAtmosphere.get();
        }
    }

    public static final class ConfigBool {
        private boolean value;

        ConfigBool(boolean value) {
            this.value = value;
        }

        public Boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }

    public static final class ConfigInt {
        private int value;

        ConfigInt(int value) {
            this.value = value;
        }

        public Integer get() {
            return value;
        }

        public void set(int value) {
            this.value = value;
        }
    }
}
