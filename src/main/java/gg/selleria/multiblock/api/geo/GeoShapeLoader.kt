package gg.selleria.multiblock.api.geo

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

import gg.selleria.multiblock.api.MultiblockShape

import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.Reader

import kotlin.math.ceil
import kotlin.math.floor

import net.minecraft.util.ResourceLocation
import net.minecraft.util.math.AxisAlignedBB
import net.minecraft.util.math.BlockPos

/**
 * Loads a [MultiblockShape] straight from a Bedrock `.geo.json` geometry, so a
 * structure can be authored as a model and dropped in.
 *
 * ### Coordinates
 *
 * Bedrock units are 1/16 of a block. Only the first entry of
 * `minecraft:geometry` is read; its `bones` each hold `cubes` with a
 * Bedrock-unit `origin` and `size`. X and Z are shifted by half a block so the
 * model's centre sits on the master block. `pivot` and `rotation` are not read.
 *
 * ### Offsets
 *
 * Offsets are integer block coordinates. The master cell is excluded.
 *
 * ### Multiple bones
 *
 * The cubes of every bone are combined into one shape.
 */
object GeoShapeLoader {

    private val MASTER_CELL = BlockPos(0, 0, 0)

    /** Bedrock units per block. */
    private const val UNITS_PER_BLOCK = 16.0

    /**
     * Builds a shape from a Bedrock geometry file read from [json].
     *
     * @param occupancy how many blocks each element claims (see [Occupancy]).
     * @param minCubeSize the thinnest element, in blocks, to count: ignores flat
     *   or thin elements (0.0 keeps every non-empty element)
     */
    @JvmStatic
    @JvmOverloads
    fun fromGeoJson(
        json: Reader,
        occupancy: Occupancy = Occupancy.BOUNDS,
        minCubeSize: Double = 0.0
    ): MultiblockShape {
        // Malformed JSON or a non-object root throws here instead of producing an empty shape.
        val root = JsonParser().parse(json).asJsonObject
        val boxes = boxesOf(root, minCubeSize)
        return MultiblockShape(offsetsOf(boxes, occupancy), boxes)
    }

    /**
     * Loads a geometry file from the classpath.
     *
     * @throws FileNotFoundException when no such resource exists
     * @see fromGeoJson
     */
    @JvmStatic
    @JvmOverloads
    fun fromResource(
        location: ResourceLocation,
        occupancy: Occupancy = Occupancy.BOUNDS,
        minCubeSize: Double = 0.0
    ): MultiblockShape {
        val path = "assets/${location.namespace}/${location.path}"
        val stream = GeoShapeLoader::class.java.classLoader.getResourceAsStream(path)
            ?: throw FileNotFoundException("no geometry resource on the classpath at $path")
        // Both the reader and the stream are closed even when parsing throws.
        return stream.use { InputStreamReader(it, Charsets.UTF_8).use { reader -> fromGeoJson(reader, occupancy, minCubeSize) } }
    }

    /** The cubes in the geometry, coordinates already converted to blocks, master-relative. */
    private fun boxesOf(root: JsonObject, minCubeSize: Double): List<AxisAlignedBB> {
        // Only the first geometry entry is read; any later ones are ignored.
        val geometry = root.getAsJsonArray("minecraft:geometry")?.takeIf { it.size() > 0 }?.get(0)?.asJsonObject
            ?: throw JsonParseException("not a Bedrock geometry file: no non-empty 'minecraft:geometry' array")
        val out = mutableListOf<AxisAlignedBB>()
        // A geometry without bones gives an empty box list, which yields no offsets rather than an
        // error.
        for (bone in geometry.getAsJsonArray("bones") ?: return out) {
            // Bones that carry no cubes, such as pure pivots, are skipped.
            for (cube in bone.asJsonObject.getAsJsonArray("cubes") ?: continue) {
                boxOf(cube.asJsonObject, minCubeSize)?.let(out::add)
            }
        }
        return out
    }

    private fun boxOf(cube: JsonObject, minCubeSize: Double): AxisAlignedBB? {
        val origin = cube.getAsJsonArray("origin") ?: return null
        val size = cube.getAsJsonArray("size") ?: return null
        // Cubes missing origin or size, or with fewer than three components, contribute nothing
        // instead of failing the load.
        if (origin.size() < 3 || size.size() < 3) return null

        // "inflate" grows the element outward on every face.
        val inflate = (cube.get("inflate")?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0) / UNITS_PER_BLOCK

        val lo = DoubleArray(3)
        val hi = DoubleArray(3)
        for (axis in 0..2) {
            // Example: origin -8 and size 16 give a = -0.5 and b = 0.5; after the +0.5 shift the
            // box spans X 0 to 1.
            val a = origin[axis].asDouble / UNITS_PER_BLOCK
            val b = a + size[axis].asDouble / UNITS_PER_BLOCK

            // minOf/maxOf let a negative size extend from the origin in the minus direction, so lo
            // never exceeds hi before inflate.
            lo[axis] = minOf(a, b) - inflate
            hi[axis] = maxOf(a, b) + inflate
            // An empty cube, or one thinner than minCubeSize, is skipped so a
            // sliver claims no cell.
            if (hi[axis] - lo[axis] <= 0 || hi[axis] - lo[axis] < minCubeSize) return null
        }

        // +0.5 on X/Z puts the model's centre on the centre of the master block.
        return AxisAlignedBB(
            lo[0] + 0.5, lo[1], lo[2] + 0.5,
            hi[0] + 0.5, hi[1], hi[2] + 0.5
        )
    }

    private fun offsetsOf(boxes: List<AxisAlignedBB>, occupancy: Occupancy): List<BlockPos> {
        if (boxes.isEmpty()) return emptyList()
        val cells = mutableSetOf<BlockPos>()
        when (occupancy) {
            Occupancy.TOUCHED -> boxes.forEach { addCells(it, cells) }
            Occupancy.BOUNDS -> {
                // Claims every cell of the single box enclosing all cubes.
                addCells(boxes.reduce { acc, box -> acc.union(box) }, cells)
            }
        }
        // The master block is placed separately, so its cell is dropped even when a cube covers
        // it; the result can be empty.
        cells.remove(MASTER_CELL)
        return cells.toList()
    }

    private fun addCells(box: AxisAlignedBB, out: MutableSet<BlockPos>) {
        // Cells are half-open: floor of the low corner to ceil of the high corner, exclusive. A
        // box from 0.5 to 2.0 claims cells 0 and 1; one ending exactly on 2.0 does not claim cell
        // 2.
        for (x in floor(box.minX).toInt() until ceil(box.maxX).toInt())
            for (y in floor(box.minY).toInt() until ceil(box.maxY).toInt())
                for (z in floor(box.minZ).toInt() until ceil(box.maxZ).toInt())
                    out += BlockPos(x, y, z)
    }
}
