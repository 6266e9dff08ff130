// Stand-in for Minecraft 1.12.2's Chunk (host not served by any registry): only which chunk it is.
package net.minecraft.world.chunk;

public class Chunk {
    public final int x;
    public final int z;

    public Chunk(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
