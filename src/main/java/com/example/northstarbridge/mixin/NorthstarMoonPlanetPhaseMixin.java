/*
 * Changes the render phases that Northstar's planet renderer pushes through its Oculus
 * compatibility layer while an Iris shader pack is active and NORTHSTAR_MOON_OVERLAY is on. The
 * first pushRenderPhase in render is raised from STARS to SKY, but only in the moon dimension. The
 * second becomes CUSTOM_SKY when it was SKY, in any dimension.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;
import com.example.northstarbridge.IrisSkyState;
import com.lightning.northstar.compat.oculus.OculusPhase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(targets = "com.lightning.northstar.planet.PlanetRenderer", remap = false)
public class NorthstarMoonPlanetPhaseMixin {
    /**
     * ordinal = 0 targets the first pushRenderPhase call in this render overload; require = 0
     * leaves the renderer unchanged if that call is not found.
     */
    @ModifyArg(method = "render(Lnet/minecraft/client/multiplayer/ClientLevel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;FFZ)V", at = @At(
        value = "INVOKE",
        target = "Lcom/lightning/northstar/compat/oculus/OculusCompat;pushRenderPhase(Lcom/lightning/northstar/compat/oculus/OculusPhase;)V",
        ordinal = 0
    ), index = 0, require = 0)
    private static OculusPhase northstarSableHorizonBridge$raiseMoonEarthLayer(OculusPhase phase) {
        // Every condition must hold or the phase passes through, so a phase other than STARS is
        // never altered by this hook.
        if (BridgeConfig.isPatchEnabled(BridgePatchCategory.NORTHSTAR_MOON_OVERLAY) && phase == OculusPhase.STARS
                && IrisSkyState.hasActiveIrisShaderPack() && IrisSkyState.isMoonDimension()) {
            return OculusPhase.SKY;
        }
        return phase;
    }

    /**
     * ordinal = 1 targets the second pushRenderPhase call; unlike the first hook, this one has no
     * dimension check.
     */
    @ModifyArg(method = "render(Lnet/minecraft/client/multiplayer/ClientLevel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;FFZ)V", at = @At(
        value = "INVOKE",
        target = "Lcom/lightning/northstar/compat/oculus/OculusCompat;pushRenderPhase(Lcom/lightning/northstar/compat/oculus/OculusPhase;)V",
        ordinal = 1
    ), index = 0, require = 0)
    private static OculusPhase northstarSableHorizonBridge$markPlanetTextureAsCustomSky(OculusPhase phase) {
        if (BridgeConfig.isPatchEnabled(BridgePatchCategory.NORTHSTAR_MOON_OVERLAY) && phase == OculusPhase.SKY
                && IrisSkyState.hasActiveIrisShaderPack()) {
            return OculusPhase.CUSTOM_SKY;
        }
        return phase;
    }
}
