// Stand-in for SpongePowered Mixin's annotation.
package org.spongepowered.asm.mixin.injection;

/**
 * Not runtime-retained, unlike Mixin's.
 */
public @interface At {
    String value();

    String target() default "";

    int ordinal() default -1;
}
