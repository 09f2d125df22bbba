// Stand-in for SpongePowered Mixin's annotation.
package org.spongepowered.asm.mixin.gen;

/**
 * Not runtime-retained, unlike Mixin's.
 */
public @interface Invoker {
    String value() default "";
}
