/*
 * Mixin config plugin that gates each patch mixin on the mods its category needs and records which
 * patches went in. Mixin asks shouldApplyMixin about each mixin, and the plugin maps the class
 * name to a BridgePatchCategory. After a mixin is applied, postApply marks that category applied
 * in BridgePatchStatus, which the status details read.
 */
package com.example.northstarbridge;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/** Applies each patch mixin only when its mod is present, and records the patches that were applied. */
public final class BridgeMixinPlugin implements IMixinConfigPlugin {
    @Override
    public void onLoad(final String mixinPackage) {}

    @Override
    public String getRefMapperConfig() {
        // Null means this plugin supplies no refmap of its own.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(final String targetClassName, final String mixinClassName) {
        // A mixin class with no category, such as an accessor, always applies; the rest apply only
        // when BridgePatchRequirements finds the mods they need.
        return BridgePatchCategory.fromMixinClass(mixinClassName)
                .map(BridgePatchRequirements::isSatisfied)
                .orElse(true);
    }

    @Override
    public void acceptTargets(final Set<String> myTargets, final Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those the config lists.
        return null;
    }

    @Override
    public void preApply(
            final String targetClassName,
            final ClassNode targetClass,
            final String mixinClassName,
            final IMixinInfo mixinInfo
    ) {}

    @Override
    public void postApply(
            final String targetClassName,
            final ClassNode targetClass,
            final String mixinClassName,
            final IMixinInfo mixinInfo
    ) {
        BridgePatchCategory.fromMixinClass(mixinClassName).ifPresent(BridgePatchStatus::markApplied);
    }
}
