/*
 * Skips LevelRenderer's cloud rendering at the start of renderClouds when the
 * NORTHSTAR_CLOUD_RENDERER category is on and IrisSkyState asks for clouds to be suppressed.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;
import com.example.northstarbridge.IrisSkyState;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class NorthstarCloudSuppressionMixin {
    @Inject(method = "renderClouds", at = @At("HEAD"), cancellable = true)
    private void northstarSableHorizonBridge$suppressNorthstarClouds(
            PoseStack poseStack, Matrix4f frustumMatrix, Matrix4f projectionMatrix, float partialTick, double cameraX, double cameraY, double cameraZ, CallbackInfo ci) {
        // With either condition false, the method runs unchanged. The check repeats on every call,
        // so suppression can start and stop frame by frame.
        if (BridgeConfig.isPatchEnabled(BridgePatchCategory.NORTHSTAR_CLOUD_RENDERER) && IrisSkyState.shouldSuppressClouds()) ci.cancel();
    }
}
