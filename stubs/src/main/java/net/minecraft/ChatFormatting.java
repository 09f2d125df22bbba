// Stand-in for Minecraft's text formatting codes.
package net.minecraft;

public enum ChatFormatting {
    RED,
    GREEN,
    GRAY
}
