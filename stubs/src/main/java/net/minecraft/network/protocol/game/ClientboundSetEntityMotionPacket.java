// Stand-in for Minecraft's entity motion packet.
package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

public record ClientboundSetEntityMotionPacket(int id, Vec3 motion) {
}
