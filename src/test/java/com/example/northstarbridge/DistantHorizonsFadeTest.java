/*
 * Checks how the bridge gates Distant Horizons by player height and dimension: client ticks drive
 * a fade value, a config override, a render gate and a one-shot Iris history reset. It also covers
 * the terrain shader source patch, high-altitude cloud suppression and the Distant Horizons cloud
 * option handler. The cancelled helper appends a cancellable CallbackInfo to the given arguments,
 * runs the named handler, and reports whether that handler cancelled.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.northstarbridge.mixin.DistantHorizonsCloudOverrideMixin;
import com.example.northstarbridge.mixin.DistantHorizonsRenderGateMixin;
import com.example.northstarbridge.mixin.DistantHorizonsShaderSourceMixin;
import com.example.northstarbridge.mixin.IrisRenderingPipelineMixin;
import com.example.northstarbridge.mixin.NorthstarCloudSuppressionMixin;
import com.mojang.blaze3d.vertex.PoseStack;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

import java.util.Arrays;

import net.irisshaders.iris.targets.RenderTargets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class DistantHorizonsFadeTest {
    /**
     * Only this path is patched; any other shader name passes through as the same string instance.
     */
    private static final String FRAGMENT = "assets/distanthorizons/shaders/terrain/gl/frag.frag";

    /**
     * Reads through DhApi.Delayed.configs, which the first test replaces with a fresh
     * IDhApiConfig, so the value seen is what the client tick wrote.
     */
    private static IDhApiConfigValue<Boolean> dhRendering() {
        return DhApi.Delayed.configs.graphics().renderingEnabled();
    }

    /**
     * The callback goes last because injector handlers take their CallbackInfo after the target's
     * arguments. It is built cancellable so that a handler's cancel() is recorded rather than
     * rejected by Mixin.
     */
    private static boolean cancelled(Object mixin, String handler, Object... arguments) {
        CallbackInfo callback = new CallbackInfo(handler, true);
        Object[] withCallback = Arrays.copyOf(arguments, arguments.length + 1);
        withCallback[arguments.length] = callback;
        TestHost.handler(mixin, handler, withCallback);
        return callback.isCancelled();
    }

    @Test
    void clientTicksFadeGateAndOverrideDistantHorizonsAndResetIrisHistoryOnFlips() {
        TestHost.start("distanthorizons", "iris");
        DhApi.Delayed.configs = new IDhApiConfig();
        LocalPlayer player = TestHost.client("minecraft:overworld", new DimensionSpecialEffects(), 532);
        DistantHorizonsRenderGateMixin gate = new DistantHorizonsRenderGateMixin();
        Minecraft.getInstance().tick();
        // At height 532 the fade is 0.5. While the fade is partial, the tick forces Distant
        // Horizons rendering on as an override and the gate lets hidden LODs through.
        assertEquals(0.5F, BridgeClient.getDistantHorizonsFade());
        assertTrue(dhRendering().isOverridden() && dhRendering().getValue());
        assertFalse(cancelled(gate, "skipHiddenLods"));

        // At 600 the next tick turns rendering off and the gate cancels skipHiddenLods.
        player.setPos(0, 600, 0);
        Minecraft.getInstance().tick();
        assertFalse(dhRendering().getValue());
        assertTrue(cancelled(gate, "skipHiddenLods"));
        IrisRenderingPipelineMixin pipeline = new IrisRenderingPipelineMixin();
        // After the visibility flip the history clear reports true once, and a second call reports
        // false, so the flag is consumed by the first call.
        assertEquals(true, TestHost.handler(pipeline, "clearIrisHistoryAfterHorizonTransition", new RenderTargets(false)));
        assertEquals(false, TestHost.handler(pipeline, "clearIrisHistoryAfterHorizonTransition", new RenderTargets(false)));

        // Disabling the category removes the override and stops the gate. That change also counts
        // as a transition, so history clearing reports true again.
        BridgeConfig.setClientPatchEnabled(BridgePatchCategory.DISTANT_HORIZONS, false);
        Minecraft.getInstance().tick();
        assertFalse(dhRendering().isOverridden());
        assertFalse(cancelled(gate, "skipHiddenLods"));
        assertEquals(true, TestHost.handler(pipeline, "clearIrisHistoryAfterHorizonTransition", new RenderTargets(false)));
    }

    @Test
    void fadeIsLinearAboveTheCutoffAndWholeElsewhere() {
        TestHost.start("distanthorizons");
        LocalPlayer player = TestHost.client("minecraft:overworld", new DimensionSpecialEffects(), 200);
        BridgeConfig.setDistantHorizonsCutoffY(200);
        BridgeConfig.setDistantHorizonsFadeHeight(100);
        // The fade is linear above the cutoff: 1 - (y - cutoff) / fadeHeight, clamped to 0..1.
        // With cutoff 200 and height 100, y 200 gives 1.0, y 275 gives 1 - 75/100 = 0.25, and y
        // 300 gives 0.0.
        assertEquals(1.0F, BridgeClient.getDistantHorizonsFade());
        player.setPos(0, 275, 0);
        assertEquals(0.25F, BridgeClient.getDistantHorizonsFade());
        player.setPos(0, 300, 0);
        assertEquals(0.0F, BridgeClient.getDistantHorizonsFade());
        // The dimension decides before height does: earth orbit at 600 keeps a full fade, while
        // Mars at the same height gets none.
        TestHost.client("northstar:earth_orbit", new DimensionSpecialEffects(), 600);
        assertEquals(1.0F, BridgeClient.getDistantHorizonsFade());
        TestHost.client("northstar:mars", new DimensionSpecialEffects(), 600);
        assertEquals(0.0F, BridgeClient.getDistantHorizonsFade());

        // With no mods registered, the fade stays at 1.0 even far above the cutoff.
        TestHost.start();
        TestHost.client("minecraft:overworld", new DimensionSpecialEffects(), 900);
        assertEquals(1.0F, BridgeClient.getDistantHorizonsFade(), "Distant Horizons not installed");
    }

    @Test
    void shaderSourceGetsTheFadeOnceAndOnlyInTheTerrainFragmentShader() {
        String source = "uniform float uClipDistance = 0.0;\nvoid main() {\n    fragColor = vertexColor;\n}";
        CallbackInfoReturnable<String> other = new CallbackInfoReturnable<>("loadFile", true, source);
        TestHost.handler(DistantHorizonsShaderSourceMixin.class, "patchTerrainFadeSource", "shaders/other.frag", false, other);
        // assertSame shows the handler leaves the callback's string instance untouched for
        // non-terrain files.
        assertSame(source, other.getReturnValue());

        CallbackInfoReturnable<String> terrain = new CallbackInfoReturnable<>("loadFile", true, source);
        TestHost.handler(DistantHorizonsShaderSourceMixin.class, "patchTerrainFadeSource", FRAGMENT, false, terrain);
        String patched = terrain.getReturnValue();
        // The patch declares a fade uniform defaulting to 1.0 and multiplies fragColor.a by it.
        assertTrue(patched.contains("uniform float uNorthstarSableHorizonBridgeFade = 1.0;"));
        assertTrue(patched.contains("fragColor.a *= uNorthstarSableHorizonBridgeFade;"));
        CallbackInfoReturnable<String> again = new CallbackInfoReturnable<>("loadFile", true, patched);
        TestHost.handler(DistantHorizonsShaderSourceMixin.class, "patchTerrainFadeSource", FRAGMENT, false, again);
        // Feeding the patched text back in returns the same instance, so a second load does not
        // insert the fade twice.
        assertSame(patched, again.getReturnValue());
    }

    @Test
    void cloudsAreHiddenAboveTheCeilingAndDistantHorizonsKeepsTheCloudOption() {
        TestHost.start("distanthorizons");
        LocalPlayer player = TestHost.client("minecraft:overworld", new DimensionSpecialEffects(), 564);
        NorthstarCloudSuppressionMixin clouds = new NorthstarCloudSuppressionMixin();
        Object[] renderArguments = {new PoseStack(), new Matrix4f(), new Matrix4f(), 0.0F, 0.0, 564.0, 0.0};
        // Both calls pass the same render arguments, camera Y included, yet the result changes
        // with the player's position. The ceiling check therefore reads the player's height, and
        // 564 is suppressed while 563 is not.
        assertTrue(cancelled(clouds, "suppressNorthstarClouds", renderArguments));
        player.setPos(0, 563, 0);
        assertFalse(cancelled(clouds, "suppressNorthstarClouds", renderArguments));
        player.setPos(0, 564, 0);
        // Either the suppression toggle or the renderer category being off stops the cancel. On
        // Mars at 900 nothing is cancelled even with both enabled.
        BridgeConfig.setHighAltitudeCloudSuppression(false);
        assertFalse(cancelled(clouds, "suppressNorthstarClouds", renderArguments));
        BridgeConfig.setHighAltitudeCloudSuppression(true);
        BridgeConfig.setClientPatchEnabled(BridgePatchCategory.NORTHSTAR_CLOUD_RENDERER, false);
        assertFalse(cancelled(clouds, "suppressNorthstarClouds", renderArguments));
        TestHost.client("northstar:mars", new DimensionSpecialEffects(), 900);
        BridgeConfig.setClientPatchEnabled(BridgePatchCategory.NORTHSTAR_CLOUD_RENDERER, true);
        assertFalse(cancelled(clouds, "suppressNorthstarClouds", renderArguments));

        DistantHorizonsCloudOverrideMixin cloudOption = new DistantHorizonsCloudOverrideMixin();
        // By default the handler cancels, keeping the vanilla cloud option. The intercept toggle
        // or its patch category being off lets the call proceed.
        assertTrue(cancelled(cloudOption, "keepVanillaCloudOption"));
        BridgeConfig.setInterceptDistantHorizonsCloudOverride(false);
        assertFalse(cancelled(cloudOption, "keepVanillaCloudOption"));
        BridgeConfig.setInterceptDistantHorizonsCloudOverride(true);
        BridgeConfig.setClientPatchEnabled(BridgePatchCategory.DISTANT_HORIZONS_CLOUD_OVERRIDE, false);
        assertFalse(cancelled(cloudOption, "keepVanillaCloudOption"));
    }
}
