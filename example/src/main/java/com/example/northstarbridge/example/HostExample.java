/*
 * Runs one scripted client session against the bridge mod. It registers four mod containers,
 * constructs the bridge on the client side and posts its payload-registration and client-setup
 * events. It then builds an overworld and a rainy Mars level, with a 150-mass Sable structure
 * hovering at Y 120. A player with permission level 4 joins over a connection, which fires the
 * login event. The loop moves the client player through three heights, ticking the server and then
 * the client each time, and prints the Distant Horizons fade and rendering flag. The last print
 * reads the velocity that the server ticks gave the Mars structure.
 */
package com.example.northstarbridge.example;

import com.example.northstarbridge.BridgeClient;
import com.example.northstarbridge.BridgeClientBootstrap;
import com.example.northstarbridge.BridgeNetworking;
import com.example.northstarbridge.BridgeServerPatchState;
import com.example.northstarbridge.NorthstarHorizonBridge;
import com.lightning.northstar.content.world.NorthstarDimensions;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import org.joml.Vector3d;

/**
 * Plays FML's and Minecraft's part for one short client session with an integrated server:
 * loads the mods, constructs the bridge, posts the loading events, builds the overworld and Mars,
 * joins a player and ticks both sides. All behaviour printed comes from the mod.
 */
public final class HostExample {
    private HostExample() {
    }

    public static void main(String[] args) {
        // Set first, so that any code checking FMLEnvironment.dist while the bridge is constructed
        // sees a client.
        FMLEnvironment.dist = Dist.CLIENT;
        List<ModContainer> mods = new ArrayList<>();
        ModContainer bridge = new ModContainer(IModInfo.of(NorthstarHorizonBridge.MOD_ID, "Northstar Sable Iris Horizon Bridge", "0.6.4+1.21.1"));
        mods.add(bridge);
        for (String modId : List.of("northstar", "sable", "distanthorizons")) {
            mods.add(new ModContainer(IModInfo.of(modId, modId, "1.0")));
        }
        // Both sources are filled. Runtime checks such as DistantHorizonsBridgeAccess.isLoaded
        // read ModList, while the patch-status test shows the mixin plugin deciding with only the
        // loading list filled.
        FMLLoader.setLoadingModList(mods.stream().map(ModContainer::getModInfo).toList());
        ModList.set(mods);
        // Without a config object, DistantHorizonsBridgeAccess skips every write, so the DH
        // rendering flag printed in the loop could never change.
        DhApi.Delayed.configs = new IDhApiConfig();

        // Constructs the bridge as a client mod and hands it the classes to load; the configs and
        // the config-screen extension printed next exist only after this.
        bridge.constructMod(NorthstarHorizonBridge.class, Dist.CLIENT,
                BridgeClientBootstrap.class, BridgeClient.class, BridgeNetworking.class);
        System.out.println("Configs registered: " + bridge.configs().keySet());
        System.out.println("Config screen factory: " + bridge.getCustomExtension(IConfigScreenFactory.class).isPresent());
        // Posted in load order, payload registration before client setup, and both before any
        // player joins.
        bridge.getEventBus().post(new RegisterPayloadHandlersEvent());
        bridge.getEventBus().post(new FMLClientSetupEvent());

        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = ServerLevel.create(server, Level.OVERWORLD, -64, 320);
        ServerLevel mars = ServerLevel.create(server, NorthstarDimensions.MARS, -64, 320);
        new ServerSubLevelContainer(overworld);
        ServerSubLevelContainer marsStructures = new ServerSubLevelContainer(mars);
        // Full rain is one of the storm conditions; the storm test shows that dry Mars gives no
        // wind.
        mars.setRainLevel(1.0F);
        Pose3d pose = new Pose3d();
        pose.position().set(0.0, 120.0, 0.0);
        ServerSubLevel glider = (ServerSubLevel) marsStructures.allocateNewSubLevel(pose);
        // In the storm test this mass gets a wind factor of 1 - 150/600 = 0.75, so it is light
        // enough to be pushed.
        glider.getMassTracker().setMass(150.0);

        // Level 4 passes the operator check on server-setting edits, which the networking tests
        // show that level 1 fails.
        ServerPlayer serverPlayer = new ServerPlayer(overworld, 4);
        overworld.addNewPlayer(serverPlayer);
        LocalPlayer player = new LocalPlayer(ClientLevel.create(Level.OVERWORLD, new DimensionSpecialEffects()));
        Connection connection = Connection.connect(player, serverPlayer, true);
        Minecraft.getInstance().setSession(player, connection.client(), server);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        // The login listener has already pushed the server status to the client, so this detail
        // comes from that push, not from a request.
        System.out.println("Login listener pushed the server status: " + BridgeServerPatchState.unavailableDetail().getString());

        // Three player heights, so the printed fade can be compared across Y; each pass ticks the
        // server before the client.
        for (int y : new int[] {480, 532, 580}) {
            player.setPos(0.0, y, 0.0);
            server.tickServer();
            Minecraft.getInstance().tick();
            System.out.printf("Server tick %d, client tick at Y %d: Distant Horizons fade %.2f, DH rendering %s%n",
                    server.getTickCount(), y, BridgeClient.getDistantHorizonsFade(),
                    DhApi.Delayed.configs.graphics().renderingEnabled().getValue());
        }
        // Reads back the velocity that the storm logic wrote into Sable's physics pipeline during
        // the ticks above.
        Vector3d wind = marsStructures.physicsSystem().getPipeline().getLinearVelocity(glider, new Vector3d());
        System.out.printf("Server tick listener: Mars storm wind on a %.0f mass structure: (%.3f, %.3f, %.3f) blocks/s%n",
                glider.getMassTracker().getMass(), wind.x, wind.y, wind.z);
    }
}
