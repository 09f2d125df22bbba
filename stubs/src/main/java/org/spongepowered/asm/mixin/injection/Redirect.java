// Stand-in for SpongePowered Mixin's annotation.
package org.spongepowered.asm.mixin.injection;

/**
 * Not runtime-retained, unlike Mixin's.
 */
public @interface Redirect {
    String[] method();

    At at();

    int require() default -1;
}
