/*
 * Checks the Iris-facing sky handlers: hiding the shader sky disc, sun and moon, moving cloud
 * height away in space, and registering the bridge's world-info uniforms. It also covers remapping
 * Northstar sky overlay phases when a shader pack is set, choosing planet music per dimension, and
 * reloading the active shader pack. The helpers feed each handler a default value (visible, or a
 * cloud height of 192) and return what the handler leaves. Client dimension, atmosphere blend,
 * current pack and config toggles are changed in sequence inside each test, so later assertions
 * depend on the earlier setup steps.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.northstarbridge.mixin.IrisRenderingPipelineMixin;
import com.example.northstarbridge.mixin.IrisWorldInfoUniformsMixin;
import com.example.northstarbridge.mixin.MinecraftPlanetMusicMixin;
import com.example.northstarbridge.mixin.NorthstarMoonPlanetPhaseMixin;
import com.example.northstarbridge.mixin.NorthstarOverworldEarthMaskMixin;
import com.lightning.northstar.NorthstarClient;
import com.lightning.northstar.client.renderer.effect.MarsEffects;
import com.lightning.northstar.client.renderer.effect.SpaceEffects;
import com.lightning.northstar.compat.oculus.OculusPhase;
import com.lightning.northstar.planet.data.PlanetDimension;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.gl.uniform.UniformHolder;
import net.irisshaders.iris.gl.uniform.UniformUpdateFrequency;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvents;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class IrisSkyTest {
    /**
     * The callback starts at true, meaning shown; the handler returns false only when it overrides
     * that value to hide the element.
     */
    private static boolean shown(String handler) {
        CallbackInfoReturnable<Boolean> callback = new CallbackInfoReturnable<>(handler, true, true);
        TestHost.handler(new IrisRenderingPipelineMixin(), handler, callback);
        return callback.getReturnValue();
    }

    /**
     * The handler wraps a supplier of 192. In space it yields about -1.0E6 minus the blend: earth
     * orbit gives -1.0E6 - 1.0, and an overworld blend of 0.25 gives -1.0E6 - 0.25. At blend 0 it
     * yields 192 unchanged.
     */
    private static double cloudHeight() {
        DoubleSupplier cloudHeight = (DoubleSupplier) TestHost.handler(IrisWorldInfoUniformsMixin.class, "markVacuumSpace", (DoubleSupplier) () -> 192.0);
        return cloudHeight.getAsDouble();
    }

    @Test
    void northstarSpaceHidesShaderSkyMarksCloudHeightAndFeedsBridgeUniforms() {
        TestHost.start("iris");
        LocalPlayer player = TestHost.client("northstar:earth_orbit", new SpaceEffects(), 100);
        player.level().setNorthstarDimension(new PlanetDimension(null, null, false));
        assertFalse(shown("hideShaderSkyDisc"));
        assertFalse(shown("hideShaderSun"));
        assertFalse(shown("hideShaderMoon"));
        assertEquals(-1.0E6 - 1.0, cloudHeight(), 0.01);

        Map<String, Object> uniforms = new HashMap<>();
        // The holder records the suppliers themselves, not their values, so each value is computed
        // at assertion time from the client state current then.
        UniformHolder holder = new UniformHolder() {
            @Override
            public UniformHolder uniform1f(UniformUpdateFrequency frequency, String name, DoubleSupplier value) {
                uniforms.put(name, value);
                return this;
            }

            @Override
            public UniformHolder uniform3f(UniformUpdateFrequency frequency, String name, Supplier<Vector3f> value) {
                uniforms.put(name, value);
                return this;
            }
        };
        TestHost.handler(IrisWorldInfoUniformsMixin.class, "addHorizonHazeUniform", holder, new CallbackInfo("addWorldInfoUniforms", false));
        // Eleven distinct uniform names are registered in total.
        assertEquals(11, uniforms.size());
        assertEquals(1.0, ((DoubleSupplier) uniforms.get("northstarSableHorizonBridge_spaceSkyBlend")).getAsDouble());
        assertEquals(1.0, ((DoubleSupplier) uniforms.get("northstarSableHorizonBridge_suppressVanillaCelestials")).getAsDouble());
        assertEquals(0.18, ((DoubleSupplier) uniforms.get("northstarSableHorizonBridge_spaceShadowFloor")).getAsDouble(), 1.0E-9);

        // The suppliers registered while in orbit are read again after switching to Mars with rain
        // at 0.5, giving weather type 1.0 and strength 0.5.
        player = TestHost.client("northstar:mars", new MarsEffects(), 100);
        player.level().setRainLevel(0.5F);
        assertEquals(1.0, ((DoubleSupplier) uniforms.get("northstarSableHorizonBridge_weatherType")).getAsDouble());
        assertEquals(0.5, ((DoubleSupplier) uniforms.get("northstarSableHorizonBridge_weatherStrength")).getAsDouble());

        TestHost.client("minecraft:overworld", new DimensionSpecialEffects(), 100);
        NorthstarClient.setAtmosphereBlend(0.0F);
        // On the overworld at blend 0, the shader sky disc and sun stay visible and cloud height
        // is untouched. At blend 0.25 the disc is hidden and clouds move away.
        assertTrue(shown("hideShaderSkyDisc"));
        assertTrue(shown("hideShaderSun"));
        assertEquals(192.0, cloudHeight());
        NorthstarClient.setAtmosphereBlend(0.25F);
        assertFalse(shown("hideShaderSkyDisc"));
        assertEquals(-1.0E6 - 0.25, cloudHeight(), 0.01);
        // With space background compat off, the disc shows and clouds return to 192 even though
        // the blend is still 0.25.
        BridgeConfig.setIrisSpaceBackgroundCompat(false);
        assertTrue(shown("hideShaderSkyDisc"));
        assertEquals(192.0, cloudHeight());
    }

    @Test
    void northstarOverlaysAreRemappedWithAShaderPack(@TempDir Path packs) throws IOException {
        TestHost.start("iris");
        TestHost.client("northstar:moon", new SpaceEffects(), 100);
        Iris.setCurrentPack(Files.createFile(packs.resolve("ComplementaryReimagined.zip")));
        // On the moon with a pack set, the Earth layer is raised from STARS to SKY and the planet
        // texture is moved from SKY to CUSTOM_SKY. On the overworld STARS is left as it is.
        assertEquals(OculusPhase.SKY, TestHost.handler(NorthstarMoonPlanetPhaseMixin.class, "raiseMoonEarthLayer", OculusPhase.STARS));
        assertEquals(OculusPhase.CUSTOM_SKY, TestHost.handler(NorthstarMoonPlanetPhaseMixin.class, "markPlanetTextureAsCustomSky", OculusPhase.SKY));
        TestHost.client("minecraft:overworld", new DimensionSpecialEffects(), 100);
        assertEquals(OculusPhase.STARS, TestHost.handler(NorthstarMoonPlanetPhaseMixin.class, "raiseMoonEarthLayer", OculusPhase.STARS));
        NorthstarClient.setAtmosphereBlend(0.0F);
        // At blend 0 the Earth mask is forced to 1.0, while at blend 0.3 the incoming 0.3 passes
        // through.
        assertEquals(1.0F, TestHost.handler(NorthstarOverworldEarthMaskMixin.class, "showEarthMaskNearGround", 0.3F));
        NorthstarClient.setAtmosphereBlend(0.3F);
        assertEquals(0.3F, TestHost.handler(NorthstarOverworldEarthMaskMixin.class, "showEarthMaskNearGround", 0.3F));

        // Without a pack, neither the mask nor the phase is changed, even at blend 0.
        Iris.setCurrentPack(null);
        NorthstarClient.setAtmosphereBlend(0.0F);
        assertEquals(0.3F, TestHost.handler(NorthstarOverworldEarthMaskMixin.class, "showEarthMaskNearGround", 0.3F));
        assertEquals(OculusPhase.SKY, TestHost.handler(NorthstarMoonPlanetPhaseMixin.class, "markPlanetTextureAsCustomSky", OculusPhase.SKY));
    }

    @Test
    void planetMusicPlaysPerDimensionThenVanillaOnceAfterLeaving() {
        TestHost.start();
        Music vanilla = new Music(SoundEvents.MUSIC_GAME, 12000, 24000, false);
        MinecraftPlanetMusicMixin mixin = new MinecraftPlanetMusicMixin();
        // Each call runs the handler with the vanilla music as the incoming return value and
        // yields whatever the handler leaves there.
        Supplier<Music> music = () -> {
            CallbackInfoReturnable<Music> callback = new CallbackInfoReturnable<>("getSituationalMusic", true, vanilla);
            TestHost.handler(mixin, "selectPlanetMusic", callback);
            return callback.getReturnValue();
        };
        TestHost.client("northstar:mars", new MarsEffects(), 100);
        assertSame(SoundEvents.MUSIC_BIOME_DESERT, music.get().getEvent());
        TestHost.client("northstar:venus_orbit", new SpaceEffects(), 100);
        assertSame(SoundEvents.MUSIC_BIOME_SOUL_SAND_VALLEY, music.get().getEvent());
        // While a screen is open, the vanilla instance is passed through.
        Minecraft.getInstance().screen = new Screen(Component.literal("Inventory")) { };
        assertSame(vanilla, music.get());
        Minecraft.getInstance().screen = null;

        TestHost.client("minecraft:overworld", new DimensionSpecialEffects(), 100);
        // The first call after leaving a planet gives game music that replaces the current track.
        // The next call returns the vanilla instance unchanged, so the replacement happens once.
        Music afterLeaving = music.get();
        assertSame(SoundEvents.MUSIC_GAME, afterLeaving.getEvent());
        assertTrue(afterLeaving.replaceCurrentMusic());
        assertSame(vanilla, music.get());
    }

    @Test
    void shaderPackReloadReportsAFailureToThePlayer(@TempDir Path packs) throws IOException {
        TestHost.start("iris");
        LocalPlayer player = TestHost.client("minecraft:overworld", new DimensionSpecialEffects(), 100);
        Iris.setCurrentPack(null);
        int reloads = Iris.reloads();
        // With no pack set, reloading counts as success but does not trigger a reload.
        assertTrue(BridgeClient.reloadActiveIrisShaderPack());
        assertEquals(reloads, Iris.reloads());

        Path pack = Files.createFile(packs.resolve("pack.zip"));
        Iris.setCurrentPack(pack);
        assertTrue(BridgeClient.reloadActiveIrisShaderPack());
        assertEquals(reloads + 1, Iris.reloads());
        assertTrue(player.messages().isEmpty());

        Files.delete(pack);
        // Once the pack file is gone, the reload returns false and the player gets one chat
        // message pointing to the log.
        assertFalse(BridgeClient.reloadActiveIrisShaderPack());
        assertEquals("Could not reload the shader pack; see the log.", player.messages().get(0).getString());
        Iris.setCurrentPack(null);
    }
}
