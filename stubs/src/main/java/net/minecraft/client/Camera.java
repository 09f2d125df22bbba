// Stand-in for Minecraft's camera: it sits at the client player.
package net.minecraft.client;

import net.minecraft.core.BlockPos;

public class Camera {
    /**
     * Follows the player here; Minecraft's camera can sit away from it, as in third person.
     */
    public BlockPos getBlockPosition() {
        var player = Minecraft.getInstance().player;
        return player == null ? new BlockPos(0, 0, 0) : BlockPos.containing(player.getX(), player.getY(), player.getZ());
    }
}
