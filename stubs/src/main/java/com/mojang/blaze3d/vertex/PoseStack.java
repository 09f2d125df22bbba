// Stand-in for Mojang's matrix stack: a stack of translations.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Vector3f;

/**
 * Only translations here; Mojang's keeps full pose matrices.
 */
public class PoseStack {
    private final Deque<Vector3f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Vector3f());
    }

    public void pushPose() {
        poses.push(new Vector3f(poses.peek()));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        poses.peek().add(x, y, z);
    }

}
