package gg.selleria.multiblock.ae2

import appeng.api.networking.IGridNode
import appeng.api.util.AEPartLocation

import net.minecraft.util.math.BlockPos

object GridBridgeRules {

    /**
     * Hide every proxy that is not in the master's y-layer,
     * then fall through to [notTowardMaster].
     */
    @JvmStatic
    fun baseLayerOnly(
        masterPos: BlockPos,
        proxyPos: BlockPos,
        dir: AEPartLocation,
        node: IGridNode?,
    ): IGridNode? {
        // Proxies above or below the master's layer never expose a node, whatever their face.
        if (proxyPos.y != masterPos.y) return null
        // No node is exposed on the upward face.
        if (dir === AEPartLocation.UP) return null
        // For example, with the proxy at (1,64,0) and dir WEST (offset -1,0,0), the neighbour is
        // (0,64,0). If that is the master, the node is hidden.
        return notTowardMaster(masterPos, proxyPos, dir, node)
    }

    /**
     * Hide the node on the face that points directly at the master.
     */
    @JvmStatic
    fun notTowardMaster(
        masterPos: BlockPos,
        proxyPos: BlockPos,
        dir: AEPartLocation,
        node: IGridNode?,
    ): IGridNode? = if (proxyPos.add(dir.xOffset, dir.yOffset, dir.zOffset) == masterPos) null else node
}
