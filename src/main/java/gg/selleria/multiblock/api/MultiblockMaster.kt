/*
 * Lets a master tile entity answer for its proxy blocks: each default forwards a proxy interaction
 * to the master's own tile or block, so implementers override only what must differ.
 */
package gg.selleria.multiblock.api

import net.minecraft.block.state.IBlockState
import net.minecraft.entity.player.EntityPlayer
import net.minecraft.item.ItemStack
import net.minecraft.util.EnumFacing
import net.minecraft.util.EnumHand
import net.minecraft.util.math.BlockPos
import net.minecraft.util.math.Vec3d
import net.minecraftforge.common.capabilities.Capability

interface MultiblockMaster {
    val multiblock: MultiblockController

    fun onStructureFormed() {}

    fun onStructureBroken() {}

    fun onProxyActivated(
        proxyPos: BlockPos,
        player: EntityPlayer,
        hand: EnumHand,
        side: EnumFacing,
        hit: Vec3d
    ): Boolean {
        val master = multiblock.tile
        val world = master.world ?: return false
        val masterPos = master.pos
        val state: IBlockState = world.getBlockState(masterPos)
        // Hit coordinates are narrowed to floats, so a click on any proxy acts as a click on the
        // master block at the master's position.
        return state.block.onBlockActivated(
            world,
            masterPos,
            state,
            player,
            hand,
            side,
            hit.x.toFloat(),
            hit.y.toFloat(),
            hit.z.toFloat()
        )
    }

    fun <T : Any> getProxyCapability(cap: Capability<T>, side: EnumFacing?, proxyPos: BlockPos): T? =
        multiblock.tile.getCapability(cap, side)

    fun getProxyPickBlock(proxyPos: BlockPos): ItemStack {
        val master = multiblock.tile
        val world = master.world ?: return ItemStack.EMPTY
        val masterPos = master.pos
        val state = world.getBlockState(masterPos)
        return state.block.getItem(world, masterPos, state)
    }

    fun proxyTooltipLines(proxyPos: BlockPos): List<String> = emptyList()
}
