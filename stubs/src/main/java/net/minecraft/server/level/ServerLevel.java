// Stand-in for Minecraft's server level: its entities, players and loaded chunks.
package net.minecraft.server.level;

import com.lightning.northstar.accessor.NorthstarLevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();

    protected ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minBuildHeight, int maxBuildHeight) {
        super(dimension, minBuildHeight, maxBuildHeight);
        this.server = server;
        server.addLevel(this);
    }

    public static ServerLevel create(MinecraftServer server, ResourceKey<Level> dimension, int minBuildHeight, int maxBuildHeight) {
        return new WithNorthstar(server, dimension, minBuildHeight, maxBuildHeight);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        return entities.values().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        // A second entity with the same UUID replaces the first, and true is still returned;
        // Minecraft refuses the duplicate and returns false.
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID(), entity);
    }

    /**
     * Gives back the packed chunk key instead of a chunk, so callers can only test the result
     * against null.
     */
    public Object getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        long key = ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
        if (load) {
            loadedChunks.add(key);
        }
        return loadedChunks.contains(key) ? key : null;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return getChunk(chunkX, chunkZ, ChunkStatus.FULL, false) != null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    private static final class WithNorthstar extends ServerLevel implements NorthstarLevel {
        private WithNorthstar(MinecraftServer server, ResourceKey<Level> dimension, int minBuildHeight, int maxBuildHeight) {
            super(server, dimension, minBuildHeight, maxBuildHeight);
        }
    }
}
