/*
 * Feeds the fade uniform that DistantHorizonsShaderSourceMixin adds to the terrain shader. After
 * the program initialises, the uniform's location is looked up once and cached per program
 * instance. On every fillUniformData call, the current fade from BridgeClient is then uploaded to
 * that location.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeClient;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;
import com.seibel.distanthorizons.common.render.openGl.terrain.GlDhTerrainShaderProgram_neoforge;

import org.lwjgl.opengl.GL33;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GlDhTerrainShaderProgram_neoforge.class, remap = false)
public abstract class DistantHorizonsTerrainShaderMixin {
    @Shadow public abstract int getId();

    /**
     * -1 means not located yet. glGetUniformLocation also returns -1 when the linked program has
     * no such uniform, for example when the source patch did not apply.
     */
    @Unique
    private int northstarSableHorizonBridge$fadeUniform = -1;

    /**
     * Runs at TAIL so getId() refers to the program tryInit has just set up.
     */
    @Inject(method = "tryInit", at = @At("TAIL"))
    private void northstarSableHorizonBridge$locateFadeUniform(CallbackInfo ci) {
        this.northstarSableHorizonBridge$fadeUniform = GL33.glGetUniformLocation(
                this.getId(), "uNorthstarSableHorizonBridgeFade");
    }

    @Inject(method = "fillUniformData", at = @At("TAIL"))
    private void northstarSableHorizonBridge$setFadeUniform(DhApiRenderParam renderParameters, CallbackInfo ci) {
        // Skips the upload when the uniform was never found, leaving the shader's default of 1.0
        // in effect.
        if (this.northstarSableHorizonBridge$fadeUniform != -1) {
            GL33.glUniform1f(this.northstarSableHorizonBridge$fadeUniform, BridgeClient.getDistantHorizonsFade());
        }
    }
}
