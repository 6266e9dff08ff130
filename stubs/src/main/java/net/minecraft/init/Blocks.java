// Stand-in for Minecraft 1.12.2's Blocks (host not served by any registry): the air block alone.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public class Blocks {
    public static final Block AIR = new Block(Material.AIR);
}
