package gg.selleria.multiblock.api

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.util.EnumFacing
import net.minecraft.util.math.AxisAlignedBB
import net.minecraft.util.math.BlockPos
import net.minecraft.util.math.RayTraceResult
import net.minecraft.util.math.Vec3d

/**
 * Where a multiblock occupies the world, and how its collision, outline and rays work.
 *
 * Everything is measured from the **master**. [offsets] is the set of cells the slave blocks
 * fill in the **canonical**, north-facing, un-mirrored layout; [boxes] is what the multiblock
 * looks and collides and ray-traces like, in the same frame, in block units relative to the master.
 *
 * A plain cube gives you both for free ([MultiblockShape.cube]). A structure that is not a
 * solid rectangle — an L, an arch, a hollow shell — builds them by hand: list whatever block
 * positions are really solid and whatever boxes you want a ray to see, and spell each box out
 * explicitly. Both are rotated the same way as the structure, so they can never disagree.
 */
class MultiblockShape(offsets: List<BlockPos>, boxes: List<AxisAlignedBB>) {
    /**
     * Defensive copies wrapped read-only, so later changes to the caller's lists never reach this
     * shape or its memoized rotations.
     */
    val offsets: List<BlockPos> = Collections.unmodifiableList(ArrayList(offsets))
    val boxes: List<AxisAlignedBB> = Collections.unmodifiableList(ArrayList(boxes))

    /**
     * A multiblock is placed in one of 8 orientations (4 horizontal facings * mirror off/on).
     * Each rotated copy is computed once and memoized here.
     */
    private val rotations = ConcurrentHashMap<Int, MultiblockShape>()

    /**
     * This shape as seen by a multiblock whose DIRECTION is [facing].
     *
     * Each shape must be generated in NORTH orientation.
     * Non-horizontal facings are treated as NORTH.
     */
    fun rotated(facing: EnumFacing, mirrored: Boolean): MultiblockShape {
        // A negative horizontal index marks UP or DOWN; those fall back to the canonical frame
        // instead of producing a ninth key.
        val home = if (facing.horizontalIndex < 0) EnumFacing.NORTH else facing
        // The canonical orientation is this shape itself, so it is never stored in the cache.
        if (home == EnumFacing.NORTH && !mirrored) return this

        // Key is horizontal index * 2 + mirror bit, so the eight orientations map to 0..7 without
        // collision; computeIfAbsent builds each rotated copy at most once per key even under
        // concurrent callers.
        return rotations.computeIfAbsent(home.horizontalIndex * 2 + (if (mirrored) 1 else 0)) {
            MultiblockShape(
                offsets.map { MultiblockRotation.rotateOffset(it, home, mirrored) },
                boxes.map { MultiblockRotation.rotateBox(it, home, mirrored) },
            )
        }
    }

    /** The hitboxes as they sit in the world, for a multiblock whose master is at [master]. */
    fun worldBoxes(master: BlockPos): List<AxisAlignedBB> = boxes.map {
        it.offset(master.x.toDouble(), master.y.toDouble(), master.z.toDouble())
    }

    /** [boxes] folded into one bounding box placed at [master]: empty → the 1×1×1 block at [master]. */
    fun bounds(master: BlockPos): AxisAlignedBB =
        boxes.reduceOrNull(AxisAlignedBB::union)?.offset(master.x.toDouble(), master.y.toDouble(), master.z.toDouble())
            ?: AxisAlignedBB(master)

    /** Append every placed hitbox overlapping [mask] to [out]. */
    fun addCollision(master: BlockPos, mask: AxisAlignedBB, out: MutableList<AxisAlignedBB>) {
        for (hitbox in worldBoxes(master)) if (mask.intersects(hitbox)) out.add(hitbox)
    }

    /**
     * The nearest placed hitbox this `start → end` ray enters, reported as a hit at [resultPos].
     */
    @JvmOverloads
    fun rayTrace(master: BlockPos, start: Vec3d, end: Vec3d, resultPos: BlockPos = master): RayTraceResult? {
        var best: RayTraceResult? = null
        var bestDistance = Double.MAX_VALUE
        for (hitbox in worldBoxes(master)) {
            val hit = hitbox.calculateIntercept(start, end) ?: continue
            // Squared distance to the entry point; comparing squares keeps the same order as real
            // distances.
            val distance = start.squareDistanceTo(hit.hitVec)
            // Strict less-than keeps the earlier box when two entries tie.
            if (distance < bestDistance) {
                bestDistance = distance
                best = hit
            }
        }
        // The face and hit point are kept, but the position is replaced so the hit reports
        // [resultPos] rather than the block the box came from.
        return best?.let { RayTraceResult(it.hitVec, it.sideHit, resultPos) }
    }

    /**
     * The nearest placed hitbox a `start → end` ray enters, by **identity** (`null` when missed).
     * Nearest-by-entry-distance, the same choice as [rayTrace].
     */
    fun hitBox(master: BlockPos, start: Vec3d, end: Vec3d): AxisAlignedBB? {
        var best: AxisAlignedBB? = null
        var bestDistance = Double.MAX_VALUE
        for (hitbox in worldBoxes(master)) {
            val hit = hitbox.calculateIntercept(start, end) ?: continue
            val distance = start.squareDistanceTo(hit.hitVec)
            if (distance < bestDistance) {
                bestDistance = distance
                // The world-placed box is returned, not the entry from [boxes].
                best = hitbox
            }
        }
        return best
    }

    override fun toString(): String = "MultiblockShape(${offsets.size} cell(s), ${boxes.size} box(es))"

    companion object {
        /** All offsets in the inclusive box, with the origin excluded (the master is its own). */
        @JvmStatic
        fun offsetsOf(minX: Int, minY: Int, minZ: Int, maxX: Int, maxY: Int, maxZ: Int): List<BlockPos> {
            val out = ArrayList<BlockPos>()
            for (x in minX..maxX) for (y in minY..maxY) for (z in minZ..maxZ) {
                // The origin is skipped because the master occupies it; a range containing only
                // the origin gives an empty list.
                if (x != 0 || y != 0 || z != 0) out.add(BlockPos(x, y, z))
            }
            return out
        }

        /** Build one from explicit [offsets]; [boxes] become their bounding box. */
        @JvmStatic
        fun of(offsets: List<BlockPos>): MultiblockShape {
            // Starting the extents at 0 keeps the master's own cell inside the bounds even though
            // offsets exclude the origin; an empty list yields the single block 0..1 on each axis.
            var x0 = 0; var y0 = 0; var z0 = 0
            var x1 = 0; var y1 = 0; var z1 = 0

            for (p in offsets) {
                x0 = minOf(x0, p.x); y0 = minOf(y0, p.y); z0 = minOf(z0, p.z)
                x1 = maxOf(x1, p.x); y1 = maxOf(y1, p.y); z1 = maxOf(z1, p.z)
            }
            // Maximums get +1 because a block at cell n spans n to n+1; offsets -1..1 give a box
            // from -1 to 2.
            val bounds = AxisAlignedBB(x0.toDouble(), y0.toDouble(), z0.toDouble(), x1 + 1.0, y1 + 1.0, z1 + 1.0)
            return MultiblockShape(offsets, listOf(bounds))
        }

        /**
         * A cubic structure [size] blocks on a side, master centred horizontally, bottom layer at [baseY].
         */
        @JvmStatic
        @JvmOverloads
        fun cube(size: Int, baseY: Int = 0): MultiblockShape {
            require(size >= 1) { "cube size must be at least 1, was $size" }
            // For size 4: lo = -1, hi = 2, so the even extra column falls on the positive side;
            // size 3 gives -1..1, centred exactly.
            val lo = -((size - 1) / 2)
            val hi = lo + size - 1
            // Layers run from baseY upward, size layers in all.
            val top = baseY + size - 1
            return of(offsetsOf(lo, baseY, lo, hi, top, hi))
        }
    }
}
