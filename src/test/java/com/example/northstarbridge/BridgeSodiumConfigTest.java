/*
 * Tests the bridge's Sodium options and its Sodium mixins. register fills a ConfigBuilder and
 * reads back its first mod-options entry, and option looks up an option by id path across all
 * pages and groups. The tests cover the page layout, options that write BridgeConfig and reload
 * Iris, value clamping, and options disabled and marked for missing mods. They also cover the
 * failure marker's drawing and reserved width, and the metadata fallback for mods that have no
 * container.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.northstarbridge.mixin.SodiumConfigLoaderMetadataMixin;
import com.example.northstarbridge.mixin.SodiumPatchFailureControlWidthMixin;
import com.example.northstarbridge.mixin.SodiumPatchFailureMarkerMixin;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.caffeinemc.mods.sodium.client.config.ConfigManager;
import net.caffeinemc.mods.sodium.client.config.structure.BooleanOption;
import net.caffeinemc.mods.sodium.client.config.structure.Option;
import net.caffeinemc.mods.sodium.client.gui.Dimensioned;
import net.irisshaders.iris.Iris;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class BridgeSodiumConfigTest {
    private static ModOptionsBuilder register() {
        ConfigBuilder builder = new ConfigBuilder(NorthstarHorizonBridge.MOD_ID);
        new BridgeSodiumConfig().registerConfigLate(builder);
        // Only the first mod-options entry is read; the bridge's options are expected there.
        return builder.modOptions().get(0);
    }

    @SuppressWarnings("unchecked")
    private static <V> OptionBuilder<V, ?> option(ModOptionsBuilder options, String path) {
        // Throws if no option has that path, so a changed id fails here.
        return (OptionBuilder<V, ?>) options.pages().stream().flatMap(page -> page.groups().stream())
                .flatMap(group -> group.options().stream())
                .filter(option -> option.id().getPath().equals(path)).findFirst().orElseThrow();
    }

    /**
     * Joins the marker mixin with Dimensioned so that a test instance can give the mixin's handler
     * bounds and an option.
     */
    private static abstract class TickBox extends SodiumPatchFailureMarkerMixin implements Dimensioned {
    }

    @Test
    void optionsPagesAreBoundToTheConfig(@TempDir Path packs) throws IOException {
        // Sodium, Iris, Distant Horizons and Sable are present, and a pack file is set as Iris's
        // current pack so the Iris-linked options reload it.
        TestHost.start("sodium", "iris", "distanthorizons", "sable");
        Iris.setCurrentPack(Files.createFile(packs.resolve("pack.zip")));
        ModOptionsBuilder options = register();
        assertEquals("Northstar Sable Iris Horizon Bridge", options.name());
        assertEquals("textures/gui/config-icon.png", options.icon().getPath());
        OptionPageBuilder client = options.pages().get(0);
        OptionPageBuilder server = options.pages().get(1);
        assertEquals(List.of("Client Features", "Distant Horizons", "Complementary Options", "Complementary Values"),
                client.groups().stream().map(group -> group.name().getString()).toList());
        assertEquals(List.of("Server Features", "Structure Transfer", "Mars Weather"),
                server.groups().stream().map(group -> group.name().getString()).toList());
        // Option counts per group follow the order of the group names above: 14 client options and
        // 6 server options.
        assertEquals(List.of(5, 4, 3, 2), client.groups().stream().map(OptionGroupBuilder::options).map(List::size).toList());
        assertEquals(List.of(2, 1, 3), server.groups().stream().map(OptionGroupBuilder::options).map(List::size).toList());

        // The reload count is taken before any change so that each Iris-linked option can be shown
        // to add exactly one reload.
        int reloads = Iris.reloads();
        OptionBuilder<Boolean, ?> complementary = option(options, "feature_complementary");
        complementary.apply(false);
        assertFalse(BridgeConfig.isPatchEnabled(BridgePatchCategory.COMPLEMENTARY_SOURCES));
        assertEquals(reloads + 1, Iris.reloads());
        OptionBuilder<Boolean, ?> spaceBackground = option(options, "value_iris_space_background_compat");
        // Disabled once the complementary feature is off, yet applying it still writes the config
        // and reloads Iris again.
        assertFalse(spaceBackground.isEnabled(), "follows its feature toggle");
        spaceBackground.apply(false);
        assertFalse(BridgeConfig.isIrisSpaceBackgroundCompat());
        assertEquals(reloads + 2, Iris.reloads());

        IntegerOptionBuilder cutoff = (IntegerOptionBuilder) (OptionBuilder<?, ?>) option(options, "value_dh_cutoff_y");
        assertTrue(cutoff.isEnabled());
        // 9000 is held to 4096, and the format shows that value as "Y 4096".
        cutoff.apply(9000);
        assertEquals(4096, cutoff.getValue());
        assertEquals("Y 4096", cutoff.format(cutoff.getValue()).getString());
        OptionBuilder<Integer, ?> maxMass = option(options, "value_mars_weather_max_mass");
        // 40 is raised to the minimum of 50.
        maxMass.apply(40);
        assertEquals(50, BridgeConfig.getSableWeatherMaxMass());
        option(options, "feature_structure_transfer").apply(false);
        assertFalse(BridgeConfig.isPatchEnabled(BridgePatchCategory.STRUCTURE_TRANSFER));
        // Cleared so that the current pack does not carry into other tests.
        Iris.setCurrentPack(null);
    }

    @Test
    void unavailableGroupsAreDisabledAndMarkedAndMetadataFallsBackToModInfo() throws ReflectiveOperationException {
        // Only Sodium is present, so Iris- and Sable-backed options are disabled with a "[!]"
        // tooltip giving the reason, while planet music stays enabled.
        TestHost.start("sodium");
        ModOptionsBuilder options = register();
        OptionBuilder<Boolean, ?> irisSky = option(options, "feature_iris_sky");
        assertFalse(irisSky.isEnabled());
        assertEquals("[!] Unavailable: Iris Rendering Pipeline: Iris is not installed.; Iris Sky Uniforms: Iris is not installed.",
                irisSky.tooltip().getString());
        assertFalse(option(options, "value_planet_mask_brightness").isEnabled());
        assertFalse(option(options, "feature_structure_transfer").isEnabled());
        assertEquals("[!] Sable is not installed.", option(options, "feature_structure_transfer").tooltip().getString());
        assertTrue(option(options, "feature_planet_music").isEnabled());

        // Runs the marker and width mixins once for an option in an unavailable group and once for
        // an option in an available group.
        for (String name : List.of("Iris Space Sky", "Planet Music")) {
            boolean unavailable = name.equals("Iris Space Sky");
            Option optionUnderMarker = new BooleanOption(Component.literal(name));
            TickBox tickBox = new TickBox() {
                @Override
                public Option getOption() {
                    return optionUnderMarker;
                }

                public int getX() {
                    return 200;
                }

                public int getY() {
                    return 40;
                }

                public int getWidth() {
                    return 100;
                }

                public int getHeight() {
                    return 20;
                }
            };
            GuiGraphics graphics = new GuiGraphics();
            // Only the unavailable option gets the marker text; the available one draws nothing.
            TestHost.handler(tickBox, "drawPatchFailureMarker", graphics, 0, 0, 0.0F, new CallbackInfo("render", false));
            assertEquals(unavailable ? List.of(new GuiGraphics.DrawnText("[!]", 252, 46, 0xFFFF5555)) : List.of(), graphics.texts());

            SodiumPatchFailureControlWidthMixin control = new SodiumPatchFailureControlWidthMixin() { };
            Field option = SodiumPatchFailureControlWidthMixin.class.getDeclaredField("option");
            option.setAccessible(true);
            option.set(control, optionUnderMarker);
            // The width handler widens 30 to 52 for the unavailable option and leaves 30
            // otherwise.
            CallbackInfoReturnable<Integer> width = new CallbackInfoReturnable<>("getMaxWidth", true, 30);
            TestHost.handler(control, "reserveFailureMarkerWidth", width);
            assertEquals(unavailable ? 52 : 30, width.getReturnValue());
        }

        ModContainer sodium = ModList.get().getModContainerById("sodium").orElseThrow();
        // Lodestone is listed in the mod info but has no container, which is the case the metadata
        // mixin fills from the mod info.
        ModList.set(List.of(sodium), List.of(sodium.getModInfo(), IModInfo.of("lodestone", "Lodestone", "1.6.2")));
        CallbackInfoReturnable<ConfigManager.ModMetadata> metadata = new CallbackInfoReturnable<>("getModMetadata", true, null);
        TestHost.handler(SodiumConfigLoaderMetadataMixin.class, "fallbackMissingModContainer", "lodestone", metadata);
        assertEquals(new ConfigManager.ModMetadata("Lodestone", "1.6.2"), metadata.getReturnValue());
        CallbackInfoReturnable<ConfigManager.ModMetadata> withContainer = new CallbackInfoReturnable<>("getModMetadata", true, null);
        // Sodium has a container, so the handler leaves the return value null.
        TestHost.handler(SodiumConfigLoaderMetadataMixin.class, "fallbackMissingModContainer", "sodium", withContainer);
        assertNull(withContainer.getReturnValue());
    }
}
