package gg.selleria.multiblock.client.preview

import net.minecraft.client.renderer.BufferBuilder
import net.minecraft.client.renderer.Tessellator
import net.minecraft.client.renderer.vertex.DefaultVertexFormats
import net.minecraft.util.math.AxisAlignedBB
import net.minecraft.util.math.BlockPos
import org.lwjgl.opengl.GL11

/**
 * GL11 immediate-mode geometry helpers shared by the preview layers. Pure functions
 * taking explicit coordinates so they read cleanly inside the active render matrix.
 */
object PreviewGeometry {

    /**
     * Pushes a wireframe (12 edges per cell) for each [boxes] entry. No-op for an empty
     * list.
     */
    fun drawWireframe(boxes: List<AxisAlignedBB>, r: Float, g: Float, b: Float, a: Float) {
        // Returning before begin() keeps an empty list from opening and drawing an empty buffer.
        if (boxes.isEmpty()) return
        val tessellator = Tessellator.getInstance()
        val buffer = tessellator.buffer
        // GL_LINES takes vertices in pairs, so every edge call must add exactly two vertices to
        // keep the pairing aligned.
        buffer.begin(GL11.GL_LINES, DefaultVertexFormats.POSITION_COLOR)
        for (box in boxes) {
            addBoxEdges(buffer, box, r, g, b, a)
        }
        tessellator.draw()
    }

    /**
     * Pushes a box for each [cells] entry, inset by [inset] blocks on every side.
     * [r], [g], [b], [a] tint the fill. No-op for an empty list.
     */
    fun drawCells(cells: List<BlockPos>, inset: Double, r: Float, g: Float, b: Float, a: Float) {
        if (cells.isEmpty()) return
        val tessellator = Tessellator.getInstance()
        val buffer = tessellator.buffer
        // GL_QUADS takes vertices in groups of four; each quad call adds exactly four, giving 24
        // vertices per cell.
        buffer.begin(GL11.GL_QUADS, DefaultVertexFormats.POSITION_COLOR)
        for (pos in cells) {
            // With inset 0.002 the cell at (3, 4, 5) spans 3.002..3.998 on x, 4.002..4.998 on y
            // and 5.002..5.998 on z; a negative inset grows the box past the block.
            addCube(
                buffer,
                pos.x + inset, pos.y + inset, pos.z + inset,
                pos.x + 1 - inset, pos.y + 1 - inset, pos.z + 1 - inset,
                r, g, b, a
            )
        }
        tessellator.draw()
    }

    /**
     * Four bottom, four top and four vertical edges give the 12 edges of the box, 24 vertices in
     * all.
     */
    private fun addBoxEdges(buffer: BufferBuilder, box: AxisAlignedBB, r: Float, g: Float, b: Float, a: Float) {
        val x0 = box.minX; val y0 = box.minY; val z0 = box.minZ
        val x1 = box.maxX; val y1 = box.maxY; val z1 = box.maxZ
        // bottom face edges
        edge(buffer, r, g, b, a, x0, y0, z0, x1, y0, z0)
        edge(buffer, r, g, b, a, x1, y0, z0, x1, y0, z1)
        edge(buffer, r, g, b, a, x1, y0, z1, x0, y0, z1)
        edge(buffer, r, g, b, a, x0, y0, z1, x0, y0, z0)
        // top face edges
        edge(buffer, r, g, b, a, x0, y1, z0, x1, y1, z0)
        edge(buffer, r, g, b, a, x1, y1, z0, x1, y1, z1)
        edge(buffer, r, g, b, a, x1, y1, z1, x0, y1, z1)
        edge(buffer, r, g, b, a, x0, y1, z1, x0, y1, z0)
        // vertical edges
        edge(buffer, r, g, b, a, x0, y0, z0, x0, y1, z0)
        edge(buffer, r, g, b, a, x1, y0, z0, x1, y1, z0)
        edge(buffer, r, g, b, a, x1, y0, z1, x1, y1, z1)
        edge(buffer, r, g, b, a, x0, y0, z1, x0, y1, z1)
    }

    /**
     * Each face lists its corners in winding order around the face, so the four vertices trace its
     * outline rather than crossing it.
     */
    private fun addCube(
        buffer: BufferBuilder,
        x0: Double, y0: Double, z0: Double,
        x1: Double, y1: Double, z1: Double,
        r: Float, g: Float, b: Float, a: Float
    ) {
        // six faces, 4 vertices each, drawn as GL_QUADS
        //   bottom (y0)
        quad(buffer, r, g, b, a, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1)
        //   top    (y1)
        quad(buffer, r, g, b, a, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0)
        //   north  (z0)
        quad(buffer, r, g, b, a, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0)
        //   south  (z1)
        quad(buffer, r, g, b, a, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1)
        //   west   (x0)
        quad(buffer, r, g, b, a, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0)
        //   east   (x1)
        quad(buffer, r, g, b, a, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1)
    }

    private fun edge(
        buffer: BufferBuilder,
        r: Float, g: Float, b: Float, a: Float,
        ax: Double, ay: Double, az: Double,
        bx: Double, by: Double, bz: Double
    ) {
        // POSITION_COLOR expects position then colour for every vertex, in that order, before
        // endVertex.
        buffer.pos(ax, ay, az).color(r, g, b, a).endVertex()
        buffer.pos(bx, by, bz).color(r, g, b, a).endVertex()
    }

    private fun quad(
        buffer: BufferBuilder,
        r: Float, g: Float, b: Float, a: Float,
        ax: Double, ay: Double, az: Double,
        bx: Double, by: Double, bz: Double,
        cx: Double, cy: Double, cz: Double,
        dx: Double, dy: Double, dz: Double
    ) {
        buffer.pos(ax, ay, az).color(r, g, b, a).endVertex()
        buffer.pos(bx, by, bz).color(r, g, b, a).endVertex()
        buffer.pos(cx, cy, cz).color(r, g, b, a).endVertex()
        buffer.pos(dx, dy, dz).color(r, g, b, a).endVertex()
    }
}
