/*
 * Replaces the music Minecraft picks for the current situation with a planet track whenever the
 * PLANET_MUSIC category is on and PlanetMusic supplies one.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;
import com.example.northstarbridge.PlanetMusic;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.Music;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class MinecraftPlanetMusicMixin {
    @Inject(method = "getSituationalMusic", at = @At("RETURN"), cancellable = true)
    private void northstarSableHorizonBridge$selectPlanetMusic(CallbackInfoReturnable<Music> cir) {
        // Hooked at RETURN so vanilla's choice is computed first. A null from PlanetMusic, or a
        // disabled category, keeps that choice unchanged.
        Music music = BridgeConfig.isPatchEnabled(BridgePatchCategory.PLANET_MUSIC) ? PlanetMusic.getCurrentMusic() : null;
        if (music != null) cir.setReturnValue(music);
    }
}
