// Stand-in for Minecraft's server player: its permission level, connection and cross-level teleport.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private int permissionLevel;

    public ServerPlayer(ServerLevel level, int permissionLevel) {
        super(level);
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * The player moves between levels directly, and no packets go to the client, unlike
     * Minecraft's cross-level teleport.
     */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != level()) {
            serverLevel().removeEntity(this);
            target.addNewPlayer(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }
}
