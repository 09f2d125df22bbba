// Stand-in for SpongePowered Mixin's annotation.
package org.spongepowered.asm.mixin.injection;

/**
 * Not runtime-retained, unlike Mixin's.
 */
public @interface ModifyArg {
    String[] method();

    At at();

    int index() default -1;

    int require() default -1;
}
