/*
 * Rotates multiblock offsets and collision boxes from a north-facing layout to the given
 * horizontal facing, mirroring x first when asked; UP and DOWN leave values unchanged.
 */
package gg.selleria.multiblock.api

import net.minecraft.util.EnumFacing
import net.minecraft.util.math.AxisAlignedBB
import net.minecraft.util.math.BlockPos

object MultiblockRotation {

    @JvmStatic
    fun rotateOffset(offset: BlockPos, facing: EnumFacing, mirrored: Boolean): BlockPos {
        val x = if (mirrored) -offset.x else offset.x
        val y = offset.y
        val z = offset.z
        // Quarter turns about the y axis; for EAST, offset (0, 0, -1) becomes (1, 0, 0).
        return when (facing) {
            EnumFacing.NORTH -> BlockPos(x, y, z)
            EnumFacing.EAST  -> BlockPos(-z, y, x)
            EnumFacing.SOUTH -> BlockPos(-x, y, -z)
            EnumFacing.WEST  -> BlockPos(z, y, -x)
            else             -> BlockPos(x, y, z)
        }
    }

    @JvmStatic
    fun rotateBox(box: AxisAlignedBB, facing: EnumFacing, mirrored: Boolean): AxisAlignedBB {
        val (x0, z0) = rotatePoint(box.minX, box.minZ, facing, mirrored)
        // Rotation can swap which corner is smaller, so the result is rebuilt with minOf/maxOf; y
        // is kept as is.
        val (x1, z1) = rotatePoint(box.maxX, box.maxZ, facing, mirrored)
        return AxisAlignedBB(
            minOf(x0, x1), box.minY, minOf(z0, z1),
            maxOf(x0, x1), box.maxY, maxOf(z0, z1)
        )
    }

    private fun rotatePoint(x: Double, z: Double, facing: EnumFacing, mirrored: Boolean): Pair<Double, Double> {
        // Shifting by 0.5 rotates about the block's centre, so a box inside the unit cell stays
        // inside it.
        var cx = x - 0.5
        val cz = z - 0.5
        if (mirrored) cx = -cx
        return when (facing) {
            EnumFacing.NORTH -> Pair(cx, cz)
            EnumFacing.EAST  -> Pair(-cz, cx)
            EnumFacing.SOUTH -> Pair(-cx, -cz)
            EnumFacing.WEST  -> Pair(cz, -cx)
            else             -> Pair(cx, cz)
        }.let { (rx, rz) -> Pair(rx + 0.5, rz + 0.5) }
    }
}
