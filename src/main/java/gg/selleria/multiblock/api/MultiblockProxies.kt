package gg.selleria.multiblock.api

import net.minecraft.tileentity.TileEntity
import net.minecraft.util.math.BlockPos
import net.minecraft.world.IBlockAccess

/** Lookups for multiblock proxy tile entities. */
object MultiblockProxies {
    /** The proxy view for [tile], or `null` when it isn't a multiblock proxy. */
    @JvmStatic
    fun viewOf(tile: TileEntity?): MultiblockProxyView? = tile as? MultiblockProxyView

    /** The proxy view of the tile at [pos] in [world], or `null` when none. */
    @JvmStatic
    fun viewAt(world: IBlockAccess, pos: BlockPos): MultiblockProxyView? = viewOf(world.getTileEntity(pos))
}
