// Stand-in for FML's mod container: the mod's info, its mod bus, its configs and extension points.
// Registering a config loads it with its defaults, as a first start without config files does.
package net.neoforged.fml;

import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;
    private final IEventBus eventBus = BusBuilder.builder().build();
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(IModInfo modInfo) {
        this.modInfo = modInfo;
    }

    public String getModId() {
        return modInfo.getModId();
    }

    public IModInfo getModInfo() {
        return modInfo;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.load();
        configs.put(type, spec);
    }

    public Map<ModConfig.Type, ModConfigSpec> configs() {
        return configs;
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }

    /**
     * Constructs the mod class with (IEventBus, ModContainer), then registers the given
     * {@link EventBusSubscriber} classes that apply to the dist on the mod or the game bus, as FML does.
     */
    public Object constructMod(Class<?> modClass, Dist dist, Class<?>... subscribers) {
        Object mod;
        try {
            // Only this exact constructor is accepted here; FML also takes other argument sets,
            // such as none or one with Dist.
            mod = modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(eventBus, this);
        } catch (InvocationTargetException error) {
            throw new IllegalStateException("Mod constructor failed", error.getCause());
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Mod class has no (IEventBus, ModContainer) constructor", error);
        }
        for (Class<?> subscriber : subscribers) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            if (annotation != null && List.of(annotation.value()).contains(dist)) {
                (annotation.bus() == EventBusSubscriber.Bus.MOD ? eventBus : NeoForge.EVENT_BUS).register(subscriber);
            }
        }
        return mod;
    }
}
