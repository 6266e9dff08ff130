/*
 * Given a proxy's position and face, returns the grid node to expose there, or null for none.
 */
package gg.selleria.multiblock.ae2

import appeng.api.networking.IGridNode
import appeng.api.util.AEPartLocation

import net.minecraft.util.math.BlockPos

/**
 * Per-direction extension surface.
 */
fun interface MultiblockGridBridge {
    fun bridgedNode(proxyPos: BlockPos, dir: AEPartLocation): IGridNode?
}
