// Stand-in for Minecraft's game renderer; only its camera is used.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera = new Camera();

    public Camera getMainCamera() {
        return camera;
    }
}
