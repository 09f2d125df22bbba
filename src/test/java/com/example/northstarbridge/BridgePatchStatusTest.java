/*
 * Checks how mod presence and mixin results turn into patch availability. The first test gives
 * BridgeMixinPlugin only the loading list, holding Distant Horizons, with ModList unset. It then
 * follows PLANET_MUSIC from pending to applied. The second test shows a recorded failure
 * outlasting a later applied mark and being named in the group's unavailable detail.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforgespi.language.IModInfo;

import org.junit.jupiter.api.Test;

class BridgePatchStatusTest {
    private static final String MIXINS = "com.example.northstarbridge.mixin.";

    @Test
    void pluginAppliesMixinsOfPresentModsOnlyAndMarksThemApplied() {
        FMLLoader.setLoadingModList(List.of(IModInfo.of("distanthorizons", "Distant Horizons", "2.3")));
        ModList.set(null);
        BridgeMixinPlugin plugin = new BridgeMixinPlugin();
        // Iris is absent from the loading list, so its mixin is refused; the Distant Horizons,
        // music and accessor mixins apply with only Distant Horizons present.
        assertFalse(plugin.shouldApplyMixin("net.irisshaders.iris.pipeline.IrisRenderingPipeline", MIXINS + "IrisRenderingPipelineMixin"));
        assertTrue(plugin.shouldApplyMixin("com.seibel.distanthorizons.core.api.internal.ClientApi", MIXINS + "DistantHorizonsRenderGateMixin"));
        assertTrue(plugin.shouldApplyMixin("net.minecraft.client.Minecraft", MIXINS + "MinecraftPlanetMusicMixin"));
        assertTrue(plugin.shouldApplyMixin("net.minecraft.client.gui.screens.Screen", MIXINS + "accessor.ScreenWidgetAdderAccessor"));

        assertEquals(BridgePatchStatus.State.PENDING, BridgePatchStatus.state(BridgePatchCategory.PLANET_MUSIC));
        plugin.postApply("net.minecraft.client.Minecraft", null, MIXINS + "MinecraftPlanetMusicMixin", null);
        assertEquals(BridgePatchStatus.State.APPLIED, BridgePatchStatus.state(BridgePatchCategory.PLANET_MUSIC));
        assertEquals("Mixin applied.", BridgePatchStatus.detail(BridgePatchCategory.PLANET_MUSIC));
    }

    @Test
    void unavailableDetailNamesMissingModsAndFailuresThatApplyingDoesNotHide() {
        TestHost.start("distanthorizons");
        // The details of every unavailable patch in the group are joined with "; ".
        assertEquals("Iris Rendering Pipeline: Iris is not installed.; Iris Sky Uniforms: Iris is not installed.",
                BridgePatchGroup.IRIS_SKY.unavailableDetail());
        assertTrue(BridgePatchGroup.DISTANT_HORIZONS.isAvailable());
        // Failure is marked before applied, and the group stays unavailable, so a later applied
        // mark does not erase a failure.
        BridgePatchStatus.markFailed(BridgePatchCategory.DISTANT_HORIZONS, "LOD renderer not found.");
        BridgePatchStatus.markApplied(BridgePatchCategory.DISTANT_HORIZONS);
        assertFalse(BridgePatchGroup.DISTANT_HORIZONS.isAvailable());
        assertEquals("Distant Horizons: LOD renderer not found.", BridgePatchGroup.DISTANT_HORIZONS.unavailableDetail());
        assertEquals(1.0F, BridgeClient.getDistantHorizonsFade());
    }
}
