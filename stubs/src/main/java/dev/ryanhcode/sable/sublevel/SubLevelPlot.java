// Stand-in for Sable's plot: the region of its level where a sub-level's blocks are stored.
// save() writes them per chunk under chunks/<x,z>/{blocks,block_entities}; load() places a save at this plot.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.Sable;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SubLevelPlot {
    public static final int RADIUS = 256;
    private final ServerLevel level;
    private final BlockPos center;
    private SubLevel owner;

    public SubLevelPlot(ServerLevel level, BlockPos center) {
        this.level = level;
        this.center = center;
    }

    void setOwner(SubLevel owner) {
        this.owner = owner;
    }

    public BlockPos getCenterBlock() {
        return center;
    }

    public boolean contains(BlockPos pos) {
        return Math.abs(pos.getX() - center.getX()) < RADIUS && Math.abs(pos.getZ() - center.getZ()) < RADIUS;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("origin_x", center.getX());
        tag.putInt("origin_z", center.getZ());
        tag.putInt("min_y", level.getMinBuildHeight());
        CompoundTag chunks = new CompoundTag();
        for (Map.Entry<BlockPos, BlockState> block : level.blocks().entrySet()) {
            BlockPos pos = block.getKey();
            if (!contains(pos)) {
                continue;
            }
            String key = (pos.getX() >> 4) + "," + (pos.getZ() >> 4);
            if (!chunks.contains(key)) {
                CompoundTag chunk = new CompoundTag();
                chunk.put("blocks", new ListTag());
                chunk.put("block_entities", new ListTag());
                chunks.put(key, chunk);
            }
            CompoundTag entry = new CompoundTag();
            entry.putInt("x", pos.getX());
            entry.putInt("y", pos.getY());
            entry.putInt("z", pos.getZ());
            entry.putString("block", block.getValue().block());
            chunks.getCompound(key).getList("blocks", 10).add(entry);
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) {
                chunks.getCompound(key).getList("block_entities", 10).add(blockEntity.saveWithFullMetadata(level.registryAccess()));
            }
        }
        tag.put("chunks", chunks);
        return tag;
    }

    /** Places the saved blocks at this plot; block entities are left to the caller. */
    public void load(CompoundTag tag) {
        if (!tag.contains("origin_x") || !tag.contains("min_y")) {
            throw new IllegalArgumentException("Not a plot save");
        }
        int dx = center.getX() - tag.getInt("origin_x");
        int dy = level.getMinBuildHeight() - tag.getInt("min_y");
        int dz = center.getZ() - tag.getInt("origin_z");
        CompoundTag chunks = tag.getCompound("chunks");
        for (String key : chunks.getAllKeys()) {
            ListTag blocks = chunks.getCompound(key).getList("blocks", 10);
            for (int index = 0; index < blocks.size(); index++) {
                CompoundTag block = blocks.getCompound(index);
                level.setBlockAndUpdate(
                        new BlockPos(block.getInt("x") + dx, block.getInt("y") + dy, block.getInt("z") + dz),
                        new BlockState(block.getString("block")));
            }
        }
    }

    public void kickAllEntities() {
        Sable.HELPER.untrackAll(owner);
    }

    public void clear() {
        level.blocks().keySet().stream().filter(this::contains).forEach(pos -> level.setBlockAndUpdate(pos, BlockState.AIR));
    }
}
