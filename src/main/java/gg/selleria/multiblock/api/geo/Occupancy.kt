package gg.selleria.multiblock.api.geo

/**
 * BOUNDS can claim cells no cube covers; TOUCHED claims only overlapped cells.
 */
enum class Occupancy {
    /**
     * Claims every block of the single box enclosing all of the cubes.
     */
    BOUNDS,

    /**
     * Claims every block that some cube overlaps.
     */
    TOUCHED,
}
