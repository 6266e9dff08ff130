// Stand-in for Minecraft 1.12.2's IBlockAccess (host not served by any registry).
package net.minecraft.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

public interface IBlockAccess {
    TileEntity getTileEntity(BlockPos pos);

    IBlockState getBlockState(BlockPos pos);
}
