// Stand-in for Minecraft 1.12.2's client (host not served by any registry): what the game would hold,
// set by the host.
package net.minecraft.client;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public World world;
    public EntityPlayer player;
    public RayTraceResult objectMouseOver;
    public final TextureManager renderEngine = new TextureManager();

    public static Minecraft getMinecraft() { return INSTANCE; }
}
