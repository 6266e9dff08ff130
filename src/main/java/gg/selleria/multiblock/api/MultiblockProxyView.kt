package gg.selleria.multiblock.api

import net.minecraft.util.math.BlockPos

/**
 * Common accessor for multiblock proxy tiles: which master a proxy slot
 * belongs to, without checking concrete tile types.
 */
interface MultiblockProxyView {
    /** Master block position this proxy belongs to, or null. */
    val masterPos: BlockPos?
    /** The master this proxy belongs to, or null. */
    fun getMaster(): MultiblockMaster?
}
