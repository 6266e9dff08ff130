// Stand-in for Minecraft 1.12.2's SoundType (host not served by any registry): no sounds are played.
package net.minecraft.block;

public class SoundType {
    public static final SoundType METAL = new SoundType();
}
