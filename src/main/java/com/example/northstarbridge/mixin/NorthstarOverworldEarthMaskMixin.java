/*
 * Forces one float argument that SpaceEffects.renderPlanetsAndStars passes to
 * PlanetRenderer.render to 1.0 while the overworld-overlay patch is enabled and IrisSkyState asks
 * for the overworld Earth mask; otherwise the value passes through unchanged.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;
import com.example.northstarbridge.IrisSkyState;
import com.lightning.northstar.client.renderer.effect.SpaceEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = SpaceEffects.class, remap = false)
public class NorthstarOverworldEarthMaskMixin {
    /**
     * Index 4 is the second float of render(level, poseStack, camera, float, float, boolean);
     * require = 0 tolerates a missing call site.
     */
    @ModifyArg(
        method = "renderPlanetsAndStars",
        at = @At(
            value = "INVOKE",
            target = "Lcom/lightning/northstar/planet/PlanetRenderer;render(Lnet/minecraft/client/multiplayer/ClientLevel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;FFZ)V"
        ),
        index = 4,
        require = 0
    )
    private static float northstarSableHorizonBridge$showEarthMaskNearGround(float atmosphereBlend) {
        return BridgeConfig.isPatchEnabled(BridgePatchCategory.NORTHSTAR_OVERWORLD_OVERLAY)
            && IrisSkyState.shouldRenderOverworldEarthMask()
            ? 1.0F
            : atmosphereBlend;
    }
}
