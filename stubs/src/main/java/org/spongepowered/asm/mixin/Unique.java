// Stand-in for SpongePowered Mixin's annotation.
package org.spongepowered.asm.mixin;

public @interface Unique {
}
