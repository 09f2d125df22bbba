// Stand-in for Minecraft's block entity: its position, state and saved data.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Any non-empty id yields a plain BlockEntity; Minecraft builds the type registered for the id,
 * and null for an unknown one.
 */
public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private CompoundTag data = new CompoundTag();

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, RegistryAccess registries) {
        if (tag.getString("id").isEmpty()) {
            return null;
        }
        BlockEntity blockEntity = new BlockEntity(pos, state);
        blockEntity.loadWithComponents(tag, registries);
        return blockEntity;
    }

    public void loadWithComponents(CompoundTag tag, RegistryAccess registries) {
        data = tag.copy();
    }

    public CompoundTag saveWithFullMetadata(RegistryAccess registries) {
        CompoundTag tag = data.copy();
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public CompoundTag data() {
        return data;
    }

    /** Saving chunks is the host's business; nothing is saved here. */
    public void setChanged() {
    }
}
