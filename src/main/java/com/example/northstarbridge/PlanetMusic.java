/*
 * Picks background music for the client from the current dimension id, mapping each Northstar
 * planet and orbit to a vanilla music track. A static flag remembers that planet music was
 * returned last, so leaving a Northstar dimension yields vanilla game music once and null after
 * that.
 */
package com.example.northstarbridge;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class PlanetMusic {
    private static final Music VANILLA_GAME = planetMusic(SoundEvents.MUSIC_GAME);
    private static final Music EARTH_ORBIT = planetMusic(SoundEvents.MUSIC_BIOME_MEADOW);
    private static final Music MOON = planetMusic(SoundEvents.MUSIC_END);
    private static final Music MARS = planetMusic(SoundEvents.MUSIC_BIOME_DESERT);
    private static final  Music MARS_ORBIT = planetMusic(SoundEvents.MUSIC_BIOME_DEEP_DARK);
    private static final Music MERCURY = planetMusic(SoundEvents.MUSIC_BIOME_STONY_PEAKS);
    private static final Music MERCURY_ORBIT = planetMusic(SoundEvents.MUSIC_BIOME_JAGGED_PEAKS);
    private static final Music VENUS = planetMusic(SoundEvents.MUSIC_BIOME_BASALT_DELTAS);
    private static final Music VENUS_ORBIT = planetMusic(SoundEvents.MUSIC_BIOME_SOUL_SAND_VALLEY);
    private static boolean planetMusicWasActive;

    private PlanetMusic() {
    }

    public static Music getCurrentMusic() {
        final Minecraft minecraft = Minecraft.getInstance();
        // Returns null when there is no world, no player, or any screen is open.
        if (minecraft.level == null || minecraft.player == null || minecraft.screen != null) {
            return null;
        }

        final Music planetMusic = switch (minecraft.level.dimension().location().toString()) {
            case "northstar:earth_orbit" -> EARTH_ORBIT;
            case "northstar:moon" -> MOON;
            case "northstar:mars" -> MARS;
            case "northstar:mars_orbit" -> MARS_ORBIT;
            case "northstar:mercury" -> MERCURY;
            case "northstar:mercury_orbit" -> MERCURY_ORBIT;
            case "northstar:venus" -> VENUS;
            case "northstar:venus_orbit" -> VENUS_ORBIT;
            default -> null;
        };

        if (planetMusic != null) {
            planetMusicWasActive = true;
            return planetMusic;
        }

        // After leaving mars for the overworld, the first call returns VANILLA_GAME and the next
        // ones return null.
        if (planetMusicWasActive) {
            planetMusicWasActive = false;
            return VANILLA_GAME;
        }

        return null;
    }

    private static Music planetMusic(final Holder<SoundEvent> sound) {
        // Waits 6000 to 12000 ticks between tracks (5 to 10 minutes at 20 ticks per second) and
        // replaces whatever music is already playing.
        return new Music(sound, 6000, 12000, true);
    }
}
