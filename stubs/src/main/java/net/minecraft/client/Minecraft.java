// Stand-in for Minecraft's client: the player, level, screen and connection a session holds;
// a tick posts NeoForge's ClientTickEvent.Post.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final DeltaTracker timer = new DeltaTracker();
    private final SoundManager soundManager = new SoundManager();
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins a world (or leaves it, with nulls): the player, its level, the connection and any integrated server. */
    public void setSession(LocalPlayer player, ClientPacketListener connection, MinecraftServer singleplayerServer) {
        this.player = player;
        this.level = player == null ? null : (ClientLevel) player.level();
        this.connection = connection;
        this.singleplayerServer = singleplayerServer;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void tick() {
        // Only ClientTickEvent.Post is posted; NeoForge's Minecraft.tick also posts
        // ClientTickEvent.Pre first and runs the game tick between them.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
