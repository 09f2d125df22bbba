// Stand-in for Sable's per-level sub-level container lookup.
package dev.ryanhcode.sable.api.sublevel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public abstract class SubLevelContainer {
    private static final Map<ServerLevel, ServerSubLevelContainer> CONTAINERS = new WeakHashMap<>();

    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return CONTAINERS.get(level);
    }

    static void register(ServerLevel level, ServerSubLevelContainer container) {
        CONTAINERS.put(level, container);
    }
}
