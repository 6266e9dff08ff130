/*
 * Tests GeoShapeLoader turning GeckoLib geometry into a shape's boxes and cells: the default
 * occupancy, Occupancy.TOUCHED and a threshold on a two-cube test model, inflate, and refusal of
 * unusable input.
 */
package gg.selleria.multiblock

import com.google.gson.JsonParseException
import gg.selleria.multiblock.api.geo.GeoShapeLoader
import gg.selleria.multiblock.api.geo.Occupancy
import net.minecraft.util.ResourceLocation
import net.minecraft.util.math.BlockPos
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.FileNotFoundException
import java.io.StringReader

class GeoShapeLoaderTest {
    private val model = ResourceLocation("borealis_test", "geo/two_cubes.geo.json")

    @Test
    fun `a model's cubes become boxes and cells, the master cell dropped`() {
        // Three boxes; the second spans (2, 0, 0) to (3, 1, 1), one block. Five cells remain once
        // (0, 0, 0), the master's, is dropped.
        val bounds = GeoShapeLoader.fromResource(model)
        assertEquals(3, bounds.boxes.size)
        assertEquals(listOf(2.0, 0.0, 0.0, 3.0, 1.0, 1.0), corners(bounds.boxes[1]))
        assertEquals(
            setOf(BlockPos(1, 0, 0), BlockPos(2, 0, 0), BlockPos(0, 1, 0), BlockPos(1, 1, 0), BlockPos(2, 1, 0)),
            bounds.offsets.toSet(),
        )

        // TOUCHED keeps two of those cells.
        val touched = GeoShapeLoader.fromResource(model, Occupancy.TOUCHED)
        assertEquals(setOf(BlockPos(2, 0, 0), BlockPos(0, 1, 0)), touched.offsets.toSet())

        // With 0.5 added, one box is gone and only (2, 0, 0) remains.
        val solid = GeoShapeLoader.fromResource(model, Occupancy.TOUCHED, 0.5)
        assertEquals(2, solid.boxes.size)
        assertEquals(listOf(BlockPos(2, 0, 0)), solid.offsets)
    }

    @Test
    fun `inflate grows a cube on every face`() {
        // In y the cube runs 0 to 16 pixels, one block, and inflate 8 adds half a block on each
        // face, so -0.5 to 1.5; x and z come out with that same span.
        val json = """{"minecraft:geometry": [{"bones": [{"cubes": [
            {"origin": [-8, 0, -8], "size": [16, 16, 16], "inflate": 8}]}]}]}"""
        val shape = GeoShapeLoader.fromGeoJson(StringReader(json))
        assertEquals(listOf(-0.5, -0.5, -0.5, 1.5, 1.5, 1.5), corners(shape.boxes.single()))
        // The box covers 3x3x3 cells; less the master's, 26.
        assertEquals(26, shape.offsets.size)
    }

    @Test
    fun `a file with no geometry or no resource at all is refused`() {
        // No geometry gives JsonParseException; a missing resource gives FileNotFoundException.
        assertThrows<JsonParseException> { GeoShapeLoader.fromGeoJson(StringReader("""{"format_version": "1.12.0"}""")) }
        assertThrows<FileNotFoundException> { GeoShapeLoader.fromResource(ResourceLocation("borealis_test", "geo/none.json")) }
    }
}
