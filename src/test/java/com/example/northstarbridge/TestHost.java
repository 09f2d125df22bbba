/*
 * Stands in for FML and Minecraft while the tests run. start resets the global NeoForge bus and
 * the dist to client, lists this mod, Northstar and any given mod IDs in both FML's loading list
 * and ModList, then constructs the bridge with its client classes and posts payload registration
 * and client setup on the mod bus. The instance keeps the mod container and one server, which
 * level uses for worlds with a Sable container and join passes as the integrated server. The
 * static helpers place structures, set up a client with no connection, and call mixin handlers by
 * reflection.
 */
package com.example.northstarbridge;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforgespi.language.IModInfo;

/** Plays FML's and Minecraft's part in the tests: loads the mods, starts the bridge and builds small worlds. */
final class TestHost {
    /**
     * The container built for this mod by start, which tests use for its configs, extensions and
     * mod info.
     */
    final ModContainer container;
    /**
     * Shared by every level made through level() and passed by join as the integrated server.
     */
    final MinecraftServer server = new MinecraftServer();

    private TestHost(ModContainer container) {
        this.container = container;
    }

    /** Starts a client game with Northstar and the other given mods, as FML loads and constructs them. */
    static TestHost start(String... otherMods) {
        // A new bus on each start, so listeners from an earlier start are dropped.
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        FMLEnvironment.dist = Dist.CLIENT;
        List<ModContainer> mods = new ArrayList<>();
        // This mod and Northstar are always present; the other given mod IDs are added after them,
        // each at version 1.0.
        ModContainer container = new ModContainer(IModInfo.of(NorthstarHorizonBridge.MOD_ID, "Northstar Sable Iris Horizon Bridge", "0.6.4+1.21.1"));
        mods.add(container);
        mods.add(new ModContainer(IModInfo.of("northstar", "Create: Northstar", "1.0")));
        for (String modId : otherMods) {
            mods.add(new ModContainer(IModInfo.of(modId, modId, "1.0")));
        }
        FMLLoader.setLoadingModList(mods.stream().map(ModContainer::getModInfo).toList());
        ModList.set(mods);
        // Clears the client's player, connection and server before the mod is built, so nothing is
        // left from an earlier test.
        Minecraft.getInstance().setSession(null, null, null);
        container.constructMod(NorthstarHorizonBridge.class, Dist.CLIENT,
                BridgeClientBootstrap.class, BridgeClient.class, BridgeNetworking.class);
        // Both events go only to the mod's own bus, payload registration first.
        container.getEventBus().post(new RegisterPayloadHandlersEvent());
        container.getEventBus().post(new FMLClientSetupEvent());
        return new TestHost(container);
    }

    /** A server level with a Sable container. */
    ServerLevel level(String dimension) {
        ServerLevel level = ServerLevel.create(server, Level.dimensionKey(dimension), -64, 320);
        // The constructor registers itself for the level, so getContainer(level) finds it later
        // and the object does not need to be kept.
        new ServerSubLevelContainer(level);
        return level;
    }

    static ServerSubLevel structure(ServerLevel level, double x, double y, double z, double mass) {
        Pose3d pose = new Pose3d();
        pose.position().set(x, y, z);
        // The cast is needed because allocateNewSubLevel is declared to return a SubLevel.
        ServerSubLevel structure = (ServerSubLevel) ServerSubLevelContainer.getContainer(level).allocateNewSubLevel(pose);
        structure.getMassTracker().setMass(mass);
        return structure;
    }

    /** A client in the given dimension with no server connection, the player at height y. */
    static LocalPlayer client(String dimension, DimensionSpecialEffects effects, double y) {
        LocalPlayer player = new LocalPlayer(ClientLevel.create(Level.dimensionKey(dimension), effects));
        player.setPos(0, y, 0);
        Minecraft.getInstance().setSession(player, null, null);
        return player;
    }

    /** Calls a mixin handler (or a static one, given its class) by the name after its prefix, as Mixin would. */
    static Object handler(Object mixin, String name, Object... arguments) {
        // Passing a Class selects a static handler, which is then invoked with a null receiver.
        Class<?> type = mixin instanceof Class<?> mixinClass ? mixinClass : mixin.getClass();
        // Superclasses are searched too, so InfoPanel finds the handlers declared on
        // ScrollPanelEmbeddedConfigMixin.
        for (; type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // Matches on the part after "$", so the name "clickEmbeddedRow" finds a method
                // such as "anyPrefix$clickEmbeddedRow". The first match found is invoked.
                if (method.getName().endsWith("$" + name)) {
                    method.setAccessible(true);
                    try {
                        return method.invoke(mixin instanceof Class<?> ? null : mixin, arguments);
                    } catch (InvocationTargetException error) {
                        // The handler's own exception becomes the cause, so its failure shows up
                        // in the test rather than a reflection wrapper.
                        throw new IllegalStateException(error.getCause());
                    } catch (IllegalAccessException error) {
                        throw new IllegalStateException(error);
                    }
                }
            }
        }
        throw new IllegalArgumentException("No handler " + name);
    }

    /** Joins a client player to the server player's level over a connection, and logs the server player in. */
    LocalPlayer join(ServerPlayer serverPlayer, boolean serverHasMod, boolean integrated) {
        // Order: the server player is added to its level, a client player is made in the same
        // dimension, and the two are linked. The client session is set up (with this host's server
        // only when integrated), and the login event comes last, so login listeners see a client
        // that is already connected.
        serverPlayer.serverLevel().addNewPlayer(serverPlayer);
        LocalPlayer player = new LocalPlayer(ClientLevel.create(serverPlayer.level().dimension(), new DimensionSpecialEffects()));
        Connection connection = Connection.connect(player, serverPlayer, serverHasMod);
        Minecraft.getInstance().setSession(player, connection.client(), integrated ? server : null);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        return player;
    }
}
