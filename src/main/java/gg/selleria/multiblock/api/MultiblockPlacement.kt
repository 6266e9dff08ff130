package gg.selleria.multiblock.api

import net.minecraft.entity.EntityLivingBase
import net.minecraft.util.math.AxisAlignedBB
import net.minecraft.util.math.BlockPos
import net.minecraft.world.World

/**
 * Placement helpers for multiblock master blocks: which positions of a
 * structure are occupied by blocks that can't be replaced, and whether any
 * living entity stands inside one of the structure's cells.
 */
object MultiblockPlacement {

    /**
     * All world positions of a multiblock with [master] as its origin whose
     * current block is not replaceable (`isReplaceable`), skipping [exempt]
     * (normally the placing block's own position).
     *
     * The check is done per position, so only the cells that actually collide
     * are reported. See [isVolumeClearOfEntities] for the entity check.
     */
    @JvmStatic
    @JvmOverloads
    fun blockingPositions(world: World, master: BlockPos, shape: MultiblockShape, exempt: BlockPos? = null): List<BlockPos> {
        val out = mutableListOf<BlockPos>()
        // The master cell is checked alone because shape.offsets holds only the other cells; an
        // exempt master is skipped so the placing block does not block itself.
        if (master != exempt && !world.getBlockState(master).block.isReplaceable(world, master))
            out.add(master)
        for (offset in shape.offsets) {
            val pos = master.add(offset)
            if (pos == exempt) continue
            if (!world.getBlockState(pos).block.isReplaceable(world, pos)) out.add(pos)
        }
        return out
    }

    /**
     * `true` when no [EntityLivingBase] overlaps the master cell or any of the
     * shape's cells. The structure's full bounding volume is only used to find
     * candidate entities; each candidate is then tested against the single cells.
     */
    @JvmStatic
    fun isVolumeClearOfEntities(world: World, master: BlockPos, shape: MultiblockShape): Boolean {
        // Bounds start at the master so an empty shape still yields a one-block volume.
        var minX = master.x; var minY = master.y; var minZ = master.z
        var maxX = master.x; var maxY = master.y; var maxZ = master.z
        for (offset in shape.offsets) {
            val x = master.x + offset.x
            val y = master.y + offset.y
            val z = master.z + offset.z
            minX = minOf(minX, x); maxX = maxOf(maxX, x)
            minY = minOf(minY, y); maxY = maxOf(maxY, y)
            minZ = minOf(minZ, z); maxZ = maxOf(maxZ, z)
        }
        // Max corners get +1 because a block at 3 spans 3.0 to 4.0; cells 0..2 give a box 0.0 to
        // 3.0.
        val volume = AxisAlignedBB(
            minX.toDouble(), minY.toDouble(), minZ.toDouble(),
            (maxX + 1).toDouble(), (maxY + 1).toDouble(), (maxZ + 1).toDouble()
        )
        val entities = world.getEntitiesWithinAABB(EntityLivingBase::class.java, volume)
        // With no candidates the per-cell test can't fail, so it is skipped.
        if (entities.isEmpty()) return true
        // Only the structure's actual cells count as obstructed, not the whole AABB.
        fun cell(pos: BlockPos) = AxisAlignedBB(
            pos.x.toDouble(), pos.y.toDouble(), pos.z.toDouble(),
            (pos.x + 1).toDouble(), (pos.y + 1).toDouble(), (pos.z + 1).toDouble()
        )
        // An entity inside the bounding box but in a gap between cells, such as the hollow of an L
        // shape, does not block.
        for (entity in entities) {
            val box = entity.entityBoundingBox
            if (box.intersects(cell(master))) return false
            for (offset in shape.offsets) {
                if (box.intersects(cell(master.add(offset)))) return false
            }
        }
        return true
    }

    /**
     * The position `radius` steps away from [anchor], in the horizontal
     * direction [placer] is looking (snapped to the nearest cardinal/diagonal
     * octant). A null [placer] returns [anchor] unchanged.
     */
    @JvmStatic
    fun lookCenter(anchor: BlockPos, placer: EntityLivingBase?, radius: Int): BlockPos {
        if (placer == null) return anchor
        // Kotlin % keeps the sign, so -90 stays -90 and is shifted to 270 below.
        val yaw = placer.rotationYaw % 360f
        // The final % 8 folds a yaw that rounds to 360 back to octant 0; 350 / 45 rounds to 8,
        // giving 0.
        val octant = Math.round((if (yaw < 0f) yaw + 360f else yaw) / 45f) % 8
        // octant 0 = south (+Z), increasing clockwise: S SW W NW N NE E SE.
        val dx = intArrayOf(0, -1, -1, -1, 0, 1, 1, 1)
        val dz = intArrayOf(1, 1, 0, -1, -1, -1, 0, 1)
        // Diagonals move radius on both axes: radius 2 facing SW gives (-2, 0, +2).
        return anchor.add(dx[octant] * radius, 0, dz[octant] * radius)
    }
}
