package gg.selleria.multiblock.api.preview

import gg.selleria.multiblock.api.MultiblockShape

import net.minecraft.util.math.BlockPos

/**
 * What to show for one held multi-block item.
 *
 * @param master where the master lands, in world coordinates
 * @param shape the multi-block which is to be formed, relative to [master]
 */
data class PreviewPlan(
    val master: BlockPos,
    val shape: MultiblockShape,
)
