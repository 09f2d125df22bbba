// Stand-in for Sodium's per-mod options.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class ModOptionsBuilder {
    private final List<OptionPageBuilder> pages = new ArrayList<>();
    private String name;
    private ResourceLocation icon;

    ModOptionsBuilder() {
    }

    public ModOptionsBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /** The version is read only by Sodium's screen, which is not rebuilt here. */
    public ModOptionsBuilder setVersion(String version) {
        return this;
    }

    public ModOptionsBuilder setNonTintedIcon(ResourceLocation icon) {
        this.icon = icon;
        return this;
    }

    public ModOptionsBuilder addPage(OptionPageBuilder page) {
        pages.add(page);
        return this;
    }

    public String name() {
        return name;
    }

    public ResourceLocation icon() {
        return icon;
    }

    public List<OptionPageBuilder> pages() {
        return pages;
    }
}
