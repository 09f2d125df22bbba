// Stand-in for SpongePowered Mixin's annotation.
package org.spongepowered.asm.mixin.injection;

/**
 * Not runtime-retained, unlike Mixin's.
 */
public @interface Inject {
    String[] method();

    At[] at();

    boolean cancellable() default false;

    int require() default -1;
}
