// Stand-in for Minecraft 1.12.2's TextureManager (a renderer's; host not served by any registry): keeps
// the texture last bound.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    public ResourceLocation bound;

    public void bindTexture(ResourceLocation location) { bound = location; }
}
