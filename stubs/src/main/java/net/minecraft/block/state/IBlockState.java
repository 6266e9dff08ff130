// Stand-in for Minecraft 1.12.2's IBlockState (host not served by any registry): a block with no properties.
package net.minecraft.block.state;

import net.minecraft.block.Block;

public interface IBlockState {
    Block getBlock();
}
