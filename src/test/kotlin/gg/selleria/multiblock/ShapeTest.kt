/*
 * Tests MultiblockShape: how turning and mirroring move cells and boxes alike and reuse earlier
 * results, how a cube is laid out, and how rays pick a part box. corners flattens a box to its min
 * then max coordinates for comparison, giving null for no box.
 */
package gg.selleria.multiblock

import gg.selleria.multiblock.api.MultiblockShape
import net.minecraft.util.EnumFacing
import net.minecraft.util.math.AxisAlignedBB
import net.minecraft.util.math.BlockPos
import net.minecraft.util.math.Vec3d
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

fun corners(box: AxisAlignedBB?) = box?.run { listOf(minX, minY, minZ, maxX, maxY, maxZ) }

class ShapeTest {
    @Test
    fun `a shape turned east and mirrored moves cells and boxes alike, once per orientation`() {
        val shape = MultiblockShape.of(listOf(BlockPos(1, 0, 0), BlockPos(2, 0, 0)))
        // EAST with mirroring turns (1, 0, 0) into (0, 0, -1) and (2, 0, 0) into (0, 0, -2); the
        // single box turns with them to span z from -2 to 1.
        val turned = shape.rotated(EnumFacing.EAST, true)

        assertEquals(listOf(BlockPos(0, 0, -1), BlockPos(0, 0, -2)), turned.offsets)
        assertEquals(listOf(0.0, 0.0, -2.0, 1.0, 1.0, 1.0), corners(turned.boxes.single()))
        // bounds moves that box by the master at (10, 64, 10), so z runs from 8 to 11.
        assertEquals(listOf(10.0, 64.0, 8.0, 11.0, 65.0, 11.0), corners(turned.bounds(BlockPos(10, 64, 10))))
        // Asking again gives the same instance; UP unmirrored gives the shape itself.
        assertSame(turned, shape.rotated(EnumFacing.EAST, true))
        assertSame(shape, shape.rotated(EnumFacing.UP, false))
    }

    @Test
    fun `a cube centres the master and puts an even extra column on the positive side`() {
        // A cube of 4 has 64 cells, less the master's, 63. With no middle cell, x and z run from
        // -1 to 2; with -1 passed, y does too.
        val cells = MultiblockShape.cube(4, -1).offsets
        assertEquals(63, cells.size)
        assertEquals(listOf(-1, -1, -1), listOf(cells.minOf { it.x }, cells.minOf { it.y }, cells.minOf { it.z }))
        assertEquals(listOf(2, 2, 2), listOf(cells.maxOf { it.x }, cells.maxOf { it.y }, cells.maxOf { it.z }))
        // A size of 0 is refused.
        assertThrows<IllegalArgumentException> { MultiblockShape.cube(0) }
    }

    @Test
    fun `a ray through two parts reports the nearer one at the position it is given`() {
        val far = AxisAlignedBB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)
        val near = AxisAlignedBB(0.0, 0.0, 2.0, 1.0, 1.0, 3.0)
        // No cells and two part boxes; at the master (10, 64, 10), far spans z 10 to 11 and near
        // spans z 12 to 13.
        val shape = MultiblockShape(emptyList(), listOf(far, near))
        val master = BlockPos(10, 64, 10)
        val start = Vec3d(10.5, 64.5, 20.0)
        val end = Vec3d(10.5, 64.5, 0.0)

        // The ray runs from z 20 toward z 0, so it meets near first, at its south face z 13, and
        // the hit reports the position passed in.
        val hit = shape.rayTrace(master, start, end, BlockPos(10, 64, 12))!!
        assertEquals(BlockPos(10, 64, 12), hit.blockPos)
        assertEquals(EnumFacing.SOUTH, hit.sideHit)
        assertEquals(13.0, hit.hitVec.z)
        assertEquals(corners(near.offset(10.0, 64.0, 10.0)), corners(shape.hitBox(master, start, end)))
        // A ray that misses both boxes gives null.
        assertEquals(null, shape.rayTrace(master, Vec3d(0.0, 0.0, 0.0), Vec3d(1.0, 1.0, 1.0)))
    }
}
