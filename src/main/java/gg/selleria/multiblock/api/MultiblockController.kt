/*
 * Tracks whether a multiblock around a master tile entity is formed, and places or removes the
 * proxy blocks that fill its shape. The shape is rotated by the stored facing and mirrored flag on
 * every use. That rotated shape drives the placement check, proxy placement, teardown and render
 * bounds. Assembly and disassembly act only on the server and end by marking the tile dirty and
 * notifying it if it is a MultiblockMaster.
 */
package gg.selleria.multiblock.api

import gg.selleria.multiblock.block.BlockMultiblockProxy
import gg.selleria.multiblock.registry.MultiblockBlocks
import gg.selleria.multiblock.tile.TileMultiblockProxy

import net.minecraft.nbt.NBTTagCompound
import net.minecraft.tileentity.TileEntity
import net.minecraft.util.EnumFacing
import net.minecraft.util.math.AxisAlignedBB

class MultiblockController(
    val tile: TileEntity,
    var shape: MultiblockShape
) {
    var facing: EnumFacing = EnumFacing.NORTH
    var mirrored: Boolean = false
    var formed: Boolean = false
        private set
    var disassembling: Boolean = false
        private set

    /**
     * Recomputed on every call; disassemble uses it too, so facing and mirrored must be unchanged
     * since assembly for the same proxy positions to be cleared.
     */
    fun currentShape(): MultiblockShape =
        shape.rotated(facing, mirrored)

    fun canAssemble(): Boolean {
        val world = tile.world ?: return false
        val currentShape = currentShape()
        return MultiblockPlacement.blockingPositions(world, tile.pos, currentShape, tile.pos).isEmpty() &&
            MultiblockPlacement.isVolumeClearOfEntities(world, tile.pos, currentShape)
    }

    fun assemble(): Boolean {
        val world = tile.world ?: return false
        if (formed || world.isRemote) return false
        val proxyBlock = MultiblockBlocks.proxy ?: return false
        if (!canAssemble()) return false

        val master = tile.pos
        currentShape().offsets.forEach { offset ->
            val position = master.add(offset)
            // The proxy state is set first so its tile entity exists before the master position is
            // stored in it.
            world.setBlockState(position, proxyBlock.defaultState)
            (world.getTileEntity(position) as? TileMultiblockProxy)?.setMasterPos(master)
        }

        formed = true
        tile.markDirty()
        (tile as? MultiblockMaster)?.onStructureFormed()
        return true
    }

    fun disassemble() {
        val world = tile.world ?: return
        if (!formed || disassembling || world.isRemote) return
        // Clearing formed and setting disassembling first makes any re-entrant call during removal
        // return at the guard above.
        disassembling = true
        formed = false
        val master = tile.pos
        try {
            currentShape().offsets.forEach { offset ->
                val position = master.add(offset)
                if (world.getBlockState(position).block is BlockMultiblockProxy) {
                    (world.getTileEntity(position) as? TileMultiblockProxy)?.takeIf { it.masterPos != master }?.let {
                        return@forEach
                    }
                    world.setBlockToAir(position)
                }
            }
        } finally {
            disassembling = false
        }
        tile.markDirty()
        (tile as? MultiblockMaster)?.onStructureBroken()
    }

    fun writeNbt(tag: NBTTagCompound): NBTTagCompound = tag.apply {
        setBoolean(KEY_FORMED, formed)
        // Facing is saved as its horizontal index, e.g. NORTH writes 2 and byHorizontalIndex(2)
        // reads back NORTH.
        setByte(KEY_FACING, facing.horizontalIndex.toByte())
        setBoolean(KEY_MIRRORED, mirrored)
    }

    fun readNbt(tag: NBTTagCompound) {
        // Absent keys leave current values; formed is restored without placing any blocks.
        if (tag.hasKey(KEY_FORMED)) formed = tag.getBoolean(KEY_FORMED)
        if (tag.hasKey(KEY_FACING)) facing = EnumFacing.byHorizontalIndex(tag.getByte(KEY_FACING).toInt())
        if (tag.hasKey(KEY_MIRRORED)) mirrored = tag.getBoolean(KEY_MIRRORED)
    }

    fun renderBoundingBox(): AxisAlignedBB = currentShape().bounds(tile.pos)

    companion object {
        const val KEY_FORMED = "MultiblockFormed"
        const val KEY_FACING = "MultiblockFacing"
        const val KEY_MIRRORED = "MultiblockMirrored"
    }
}
