// Stand-in for Forge's FMLInitializationEvent (host not served by any registry), fired by Loader.start.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
