// Stand-in for Minecraft's level: a dimension key, build limits, weather and a sparse block store.
// It carries Northstar's NorthstarLevel accessor method; the create(...) factories of its subclasses
// return levels that implement the interface, as Northstar's mixin makes every level do.
package net.minecraft.world.level;

import com.lightning.northstar.planet.data.PlanetDimension;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("minecraft:overworld");
    private final ResourceKey<Level> dimension;
    private final int minBuildHeight;
    private final int maxBuildHeight;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private float rainLevel;
    private PlanetDimension northstarDimension = new PlanetDimension(null, null, true);

    protected Level(ResourceKey<Level> dimension, int minBuildHeight, int maxBuildHeight) {
        this.dimension = dimension;
        this.minBuildHeight = minBuildHeight;
        this.maxBuildHeight = maxBuildHeight;
    }

    public static ResourceKey<Level> dimensionKey(String id) {
        return ResourceKey.create(ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"), ResourceLocation.parse(id));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public int getMinBuildHeight() {
        return minBuildHeight;
    }

    public int getMaxBuildHeight() {
        return maxBuildHeight;
    }

    /**
     * partialTick is ignored here; Minecraft interpolates between the previous and the current
     * rain level.
     */
    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = rainLevel;
    }

    /** Sky light is full where no block stands above the position, and none elsewhere. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer != LightLayer.SKY) {
            return 0;
        }
        boolean covered = blocks.keySet().stream()
                .anyMatch(block -> block.getX() == pos.getX() && block.getZ() == pos.getZ() && block.getY() > pos.getY());
        return covered ? 0 : 15;
    }

    /**
     * Positions outside the build limits are stored too, and no neighbour updates run; only air
     * drops the block entity, whereas Minecraft also removes it when the block changes.
     */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            blocks.remove(pos);
            blockEntities.remove(pos);
        } else {
            blocks.put(pos, state);
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public Map<BlockPos, BlockState> blocks() {
        return Map.copyOf(blocks);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public PlanetDimension northstar$dimension() {
        return northstarDimension;
    }

    public void setNorthstarDimension(PlanetDimension northstarDimension) {
        this.northstarDimension = northstarDimension;
    }
}
