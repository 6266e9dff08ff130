// Stand-in for Minecraft 1.12.2's IChunkProvider (host not served by any registry).
package net.minecraft.world.chunk;

public interface IChunkProvider {
    /** The chunk at these chunk coordinates, or null when it is not loaded. */
    Chunk getLoadedChunk(int x, int z);
}
