// Stand-in for Forge's Loader (host not served by any registry). start() is the host's own start, the
// part Forge plays when the game loads a mod; the example and the tests both begin with it.
package net.minecraftforge.fml.common;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;

public class Loader {
    private static final Set<String> LOADED = new HashSet<>();

    public static boolean isModLoaded(String modid) { return LOADED.contains(modid); }

    /**
     * Builds the @Mod class through its no-arg constructor, posts block registration, then calls its
     * @Mod.EventHandler methods for pre-init, init, post-init and server starting, on [side], with the
     * mod itself and [otherMods] loaded.
     */
    public static Object start(Class<?> modClass, Side side, String... otherMods) throws ReflectiveOperationException {
        FMLCommonHandler.instance().side = side;
        LOADED.clear();
        LOADED.addAll(Arrays.asList(otherMods));
        LOADED.add(modClass.getAnnotation(Mod.class).modid());
        Object mod = modClass.getConstructor().newInstance();
        // Only block registration is posted; Forge posts one for every registry.
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Block.class, ForgeRegistries.BLOCKS));
        Object[] events = {new FMLPreInitializationEvent(), new FMLInitializationEvent(),
            new FMLPostInitializationEvent(), new FMLServerStartingEvent()};
        for (Object event : events) {
            for (Method method : modClass.getMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    EventBus.invoke(method, mod, event);
                }
            }
        }
        return mod;
    }
}
