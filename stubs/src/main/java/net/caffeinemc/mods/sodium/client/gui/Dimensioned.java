// Stand-in for Sodium's GUI element bounds.
package net.caffeinemc.mods.sodium.client.gui;

public interface Dimensioned {
    int getX();

    int getY();

    int getWidth();

    int getHeight();

    default int getLimitX() {
        return getX() + getWidth();
    }

    default int getCenterY() {
        return getY() + getHeight() / 2;
    }
}
