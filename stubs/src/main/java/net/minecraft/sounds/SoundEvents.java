// Stand-in for Minecraft's sound event registry entries that the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder<SoundEvent> MUSIC_GAME = register("music.game");
    public static final Holder<SoundEvent> MUSIC_END = register("music.end");
    public static final Holder<SoundEvent> MUSIC_BIOME_MEADOW = register("music.overworld.meadow");
    public static final Holder<SoundEvent> MUSIC_BIOME_DESERT = register("music.overworld.desert");
    public static final Holder<SoundEvent> MUSIC_BIOME_DEEP_DARK = register("music.overworld.deep_dark");
    public static final Holder<SoundEvent> MUSIC_BIOME_STONY_PEAKS = register("music.overworld.stony_peaks");
    public static final Holder<SoundEvent> MUSIC_BIOME_JAGGED_PEAKS = register("music.overworld.jagged_peaks");
    public static final Holder<SoundEvent> MUSIC_BIOME_BASALT_DELTAS = register("music.nether.basalt_deltas");
    public static final Holder<SoundEvent> MUSIC_BIOME_SOUL_SAND_VALLEY = register("music.nether.soul_sand_valley");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = register("ui.button.click");

    private SoundEvents() {
    }

    /**
     * These are direct holders rather than the registry references that Minecraft's SoundEvents
     * fields hold, so they carry no registry key.
     */
    private static Holder<SoundEvent> register(String name) {
        return Holder.direct(SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("minecraft", name)));
    }
}
