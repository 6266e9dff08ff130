package gg.selleria.multiblock.api.preview

import net.minecraft.entity.player.EntityPlayer
import net.minecraft.item.ItemStack
import net.minecraft.util.math.BlockPos
import net.minecraft.world.World

/**
 * Supplies the placement ghost for one held multi-block item.
 */
interface MultiblockPreviewProvider {

    /**
     * Returns a [PreviewPlan], or null when there is nothing meaningful to show.
     */
    fun plan(world: World, anchor: BlockPos, player: EntityPlayer, stack: ItemStack): PreviewPlan?

    /**
     * Draws the ghost for [plan]. The default draws nothing.
     *
     * @param blocked whether the multi-block cannot currently be formed, so the
     *   provider can flag it
     * @param partialTicks the partial tick of the frame being rendered
     */
    fun renderGhost(plan: PreviewPlan, blocked: Boolean, partialTicks: Float) {
    }
}
