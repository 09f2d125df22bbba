// Stand-in for Minecraft's NBT list of compounds.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<CompoundTag> entries = new ArrayList<>();

    /**
     * Only compounds are accepted here, whereas Minecraft's list takes any tag type.
     */
    public boolean add(CompoundTag tag) {
        return entries.add(tag);
    }

    public int size() {
        return entries.size();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < entries.size() ? entries.get(index) : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        entries.forEach(entry -> copy.add(entry.copy()));
        return copy;
    }
}
