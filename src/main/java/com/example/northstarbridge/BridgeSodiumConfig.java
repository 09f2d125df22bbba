/*
 * Builds this mod's entry in Sodium's options screen, with a client page followed by a server
 * page. Each page holds one group of feature toggles and then tuning groups laid out from
 * BridgeConfigSchema entries. Client toggles read and write BridgePatchGroup state directly.
 * Server toggles and sliders go through BridgeClientServerPatchAccess. Each tuning option is
 * enabled only when its dependency feature is usable and that feature's toggle is currently on.
 * Options save nothing through storage, because every change is applied by its binding setter.
 */
package com.example.northstarbridge;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.ConfigEntryPointForge;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.caffeinemc.mods.sodium.api.config.structure.BooleanOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

@ConfigEntryPointForge("northstar_sable_horizon_bridge")
public final class BridgeSodiumConfig implements ConfigEntryPoint {
  private static final String TRANSLATION_PREFIX = "northstar_sable_horizon_bridge.";
  /**
   * A no-op storage handler. Persisting is left to the binding setters and whatever they call, and
   * Sodium's save event does nothing more.
   */
  private static final StorageEventHandler SAVE_HANDLER = () -> {};
  private static final ResourceLocation CONFIG_ICON =
      ResourceLocation.fromNamespaceAndPath("northstar_sable_horizon_bridge", "textures/gui/config-icon.png");

  @Override
  public void registerConfigLate(ConfigBuilder builder) {
    // The client page is added before the server page, and that order is the order in which they
    // appear.
    ModOptionsBuilder options = builder.registerOwnModOptions()
        .setName("Northstar Sable Iris Horizon Bridge")
        .setVersion("0.6.4+1.21.1")
        .setNonTintedIcon(CONFIG_ICON);

    options.addPage(createClientPage(builder));
    options.addPage(createServerPage(builder));
  }

  /**
   * Looks up a feature group by its display name. A name that matches no group gives false, and so
   * does a group that is usable.
   */
  public static boolean shouldShowFailureMarker(String optionName) {
    return BridgePatchGroup.fromDisplayName(optionName)
        .map(BridgeSodiumConfig::isUnavailable)
        .orElse(false);
  }

  private static OptionPageBuilder createClientPage(ConfigBuilder builder) {
    OptionGroupBuilder group = builder.createOptionGroup()
        .setName(text("group.client"));
    for (BridgePatchGroup feature : BridgeConfigSchema.clientFeatureGroups()) {
      group.addOption(clientOption(builder, feature));
    }

    OptionPageBuilder page = builder.createOptionPage()
        .setName(text("page.client"))
        .addOptionGroup(group);
    addClientSettingGroups(builder, page);
    return page;
  }

  private static OptionPageBuilder createServerPage(ConfigBuilder builder) {
    OptionGroupBuilder group = builder.createOptionGroup()
        .setName(text("group.server"));
    for (BridgePatchGroup feature : BridgeConfigSchema.serverFeatureGroups()) {
      group.addOption(serverOption(builder, feature));
    }
    OptionPageBuilder page = builder.createOptionPage()
        .setName(text("page.server"))
        .addOptionGroup(group);
    addServerSettingGroups(builder, page);
    return page;
  }

  /**
   * Walks the tuning entries in order: each Section closes the previous group and opens a new one
   * titled by its key, and each slider or toggle joins the open group. The last group is added
   * after the loop, because no later Section is left to close it.
   */
  private static void addClientSettingGroups(ConfigBuilder builder, OptionPageBuilder page) {
    OptionGroupBuilder currentGroup = null;
    for (BridgeConfigSchema.Entry entry : BridgeConfigSchema.clientTuningEntries()) {
      if (entry instanceof BridgeConfigSchema.Section section) {
        if (currentGroup != null) {
          page.addOptionGroup(currentGroup);
        }
        currentGroup = builder.createOptionGroup()
            .setName(text(section.titleKey()));
      } else if (entry instanceof BridgeConfigSchema.Slider slider) {
        currentGroup.addOption(clientSliderOption(builder, slider));
      } else if (entry instanceof BridgeConfigSchema.Toggle toggle) {
        currentGroup.addOption(clientToggleOption(builder, toggle));
      }
    }
    if (currentGroup != null) {
      page.addOptionGroup(currentGroup);
    }
  }

  /**
   * Only sections and sliders become options here; any other entry kind in the server tuning list
   * is passed over.
   */
  private static void addServerSettingGroups(ConfigBuilder builder, OptionPageBuilder page) {
    OptionGroupBuilder currentGroup = null;
    for (BridgeConfigSchema.Entry entry : BridgeConfigSchema.serverTuningEntries()) {
      if (entry instanceof BridgeConfigSchema.Section section) {
        if (currentGroup != null) {
          page.addOptionGroup(currentGroup);
        }
        currentGroup = builder.createOptionGroup()
            .setName(text(section.titleKey()));
      } else if (entry instanceof BridgeConfigSchema.Slider slider) {
        currentGroup.addOption(serverSliderOption(builder, slider));
      }
    }
    if (currentGroup != null) {
      page.addOptionGroup(currentGroup);
    }
  }

  /**
   * Availability is read once, when the screen is built, so the enabled state stays fixed while
   * the screen is open. The control is still shown greyed out when it is disabled.
   */
  private static BooleanOptionBuilder clientOption(ConfigBuilder builder, BridgePatchGroup feature) {
    boolean available = feature.isAvailable();
    return builder.createBooleanOption(optionId(feature))
        .setName(feature.displayNameComponent())
        .setTooltip(clientTooltip(feature))
        .setEnabled(available)
        .setControlHiddenWhenDisabled(false)
        .setDefaultValue(true)
        .setStorageHandler(SAVE_HANDLER)
        .setBinding(value -> applyClientFeature(feature, value), feature::isEnabled)
        .setFlags(clientFlags(feature));
  }

  private static BooleanOptionBuilder serverOption(ConfigBuilder builder, BridgePatchGroup feature) {
    // Enabling depends on the access layer's per-feature permission rather than on local
    // availability.
    boolean available = BridgeClientServerPatchAccess.canConfigure(feature);
    return builder.createBooleanOption(optionId(feature))
        .setName(feature.displayNameComponent())
        .setTooltip(serverTooltip(feature))
        .setEnabled(available)
        .setControlHiddenWhenDisabled(false)
        .setDefaultValue(true)
        .setStorageHandler(SAVE_HANDLER)
        .setBinding(
            value -> BridgeClientServerPatchAccess.setEnabled(feature, value),
            () -> BridgeClientServerPatchAccess.isEnabled(feature));
  }

  private static IntegerOptionBuilder clientSliderOption(ConfigBuilder builder, BridgeConfigSchema.Slider slider) {
    // The dependency's feature toggle id is passed alongside the provider as the option it reads.
    // The slider is enabled only while that feature is usable and its toggle is on in the pending
    // state.
    ResourceLocation dependencyId = optionId(slider.dependency());
    return builder.createIntegerOption(valueId(slider.id()))
        .setName(text(slider.titleKey()))
        .setTooltip(text(slider.tooltipKey()))
        .setEnabledProvider(
            state -> !isUnavailable(slider.dependency()) && state.readBooleanOption(dependencyId),
            dependencyId)
        .setControlHiddenWhenDisabled(false)
        .setDefaultValue(slider.defaultValue())
        .setStorageHandler(SAVE_HANDLER)
        .setBinding(slider.setter()::accept, slider.getter()::getAsInt)
        .setRange(slider.minimum(), slider.maximum(), 1)
        .setValueFormatter(value -> text(slider.valueKey(), value))
        .setFlags(optionFlags(slider.reloadBehavior()));
  }

  private static BooleanOptionBuilder clientToggleOption(ConfigBuilder builder, BridgeConfigSchema.Toggle toggle) {
    ResourceLocation dependencyId = optionId(toggle.dependency());
    return builder.createBooleanOption(valueId(toggle.id()))
        .setName(text(toggle.titleKey()))
        .setTooltip(text(toggle.tooltipKey()))
        .setEnabledProvider(
            state -> !isUnavailable(toggle.dependency()) && state.readBooleanOption(dependencyId),
            dependencyId)
        .setControlHiddenWhenDisabled(false)
        .setDefaultValue(toggle.defaultValue())
        .setStorageHandler(SAVE_HANDLER)
        .setBinding(
            value -> applyClientToggle(toggle, value),
            toggle.getter()::getAsBoolean)
        .setFlags(optionFlags(toggle.reloadBehavior()));
  }

  /**
   * Unlike the client slider, this sets no reload flags, and its enabled check uses server
   * configure permission for the dependency.
   */
  private static IntegerOptionBuilder serverSliderOption(ConfigBuilder builder, BridgeConfigSchema.Slider slider) {
    ResourceLocation dependencyId = optionId(slider.dependency());
    return builder.createIntegerOption(valueId(slider.id()))
        .setName(text(slider.titleKey()))
        .setTooltip(serverValueTooltip(slider.tooltipKey(), slider.dependency()))
        .setEnabledProvider(
            state -> BridgeClientServerPatchAccess.canConfigure(slider.dependency())
                && state.readBooleanOption(dependencyId),
            dependencyId)
        .setControlHiddenWhenDisabled(false)
        .setDefaultValue(slider.defaultValue())
        .setStorageHandler(SAVE_HANDLER)
        .setBinding(slider.setter()::accept, slider.getter()::getAsInt)
        .setRange(slider.minimum(), slider.maximum(), 1)
        .setValueFormatter(value -> text(slider.valueKey(), value));
  }

  /**
   * The "feature_" and "value_" prefixes keep feature toggles and tuning values in separate id
   * spaces. For example, an id of "x" becomes feature_x in one and value_x in the other.
   */
  private static ResourceLocation optionId(BridgePatchGroup feature) {
    return ResourceLocation.fromNamespaceAndPath(
        "northstar_sable_horizon_bridge", "feature_" + feature.id());
  }

  private static ResourceLocation valueId(String id) {
    return ResourceLocation.fromNamespaceAndPath("northstar_sable_horizon_bridge", "value_" + id);
  }

  /**
   * Tells Sodium what a change needs: an asset reload for COMPLEMENTARY, a renderer update for
   * IRIS_SKY and DISTANT_HORIZONS, and a game restart for SODIUM_CONFIG. Every other feature needs
   * nothing.
   */
  private static OptionFlag[] clientFlags(BridgePatchGroup feature) {
    return switch (feature) {
      case COMPLEMENTARY -> new OptionFlag[] {OptionFlag.REQUIRES_ASSET_RELOAD};
      case IRIS_SKY, DISTANT_HORIZONS -> new OptionFlag[] {OptionFlag.REQUIRES_RENDERER_UPDATE};
      case SODIUM_CONFIG -> new OptionFlag[] {OptionFlag.REQUIRES_GAME_RESTART};
      default -> new OptionFlag[0];
    };
  }

  /**
   * The state is stored before the shader pack reloads, so the reload sees the new value. Only
   * COMPLEMENTARY and IRIS_SKY trigger the reload.
   */
  private static void applyClientFeature(BridgePatchGroup feature, boolean enabled) {
    feature.setEnabled(enabled);
    if (feature == BridgePatchGroup.COMPLEMENTARY || feature == BridgePatchGroup.IRIS_SKY) {
      BridgeClient.reloadActiveIrisShaderPack();
    }
  }

  /**
   * Toggles that declare ASSET_RELOAD reload the active Iris shader pack right after they are set,
   * in the same way as the feature toggles.
   */
  private static void applyClientToggle(BridgeConfigSchema.Toggle toggle, boolean enabled) {
    toggle.setter().accept(enabled);
    if (toggle.reloadBehavior() == BridgeConfigSchema.ReloadBehavior.ASSET_RELOAD) {
      BridgeClient.reloadActiveIrisShaderPack();
    }
  }

  private static OptionFlag[] optionFlags(BridgeConfigSchema.ReloadBehavior reloadBehavior) {
    return switch (reloadBehavior) {
      case ASSET_RELOAD -> new OptionFlag[] {OptionFlag.REQUIRES_ASSET_RELOAD};
      case RENDERER_UPDATE -> new OptionFlag[] {OptionFlag.REQUIRES_RENDERER_UPDATE};
      case NONE -> new OptionFlag[0];
    };
  }

  /**
   * Client features are judged by local availability, and all others by whether the server side
   * can be configured.
   */
  private static boolean isUnavailable(BridgePatchGroup feature) {
    return feature.isClient()
        ? !feature.isAvailable()
        : !BridgeClientServerPatchAccess.canConfigure(feature);
  }

  /**
   * An unavailable feature shows the failed tooltip with its detail text inserted as a literal
   * argument. Otherwise the feature's own tooltip key is used.
   */
  private static Component clientTooltip(BridgePatchGroup feature) {
    if (!feature.isAvailable()) {
      return text("tooltip.failed", Component.literal(feature.unavailableDetail()));
    }
    return text("feature." + feature.id() + ".tooltip");
  }

  /**
   * When the feature can't be configured, the tooltip is "[!] " followed by the access layer's
   * reason instead of the usual description.
   */
  private static Component serverTooltip(BridgePatchGroup feature) {
    if (!BridgeClientServerPatchAccess.canConfigure(feature)) {
      return Component.empty()
          .append(Component.literal("[!] "))
          .append(BridgeClientServerPatchAccess.unavailableDetail());
    }
    return text("feature." + feature.id() + ".tooltip");
  }

  /**
   * Works the same way as serverTooltip but falls back to a caller-supplied key, so server sliders
   * show the same reason as their dependency toggle.
   */
  private static Component serverValueTooltip(String tooltip, BridgePatchGroup feature) {
    if (!BridgeClientServerPatchAccess.canConfigure(feature)) {
      return Component.empty()
          .append(Component.literal("[!] "))
          .append(BridgeClientServerPatchAccess.unavailableDetail());
    }
    return text(tooltip);
  }

  /**
   * Prepends the mod prefix to every key, so "page.client" becomes
   * "northstar_sable_horizon_bridge.page.client". Any arguments become the translation's format
   * arguments.
   */
  private static Component text(String key, Object... arguments) {
    return Component.translatable(TRANSLATION_PREFIX + key, arguments);
  }
}
