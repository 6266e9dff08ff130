// Stand-in for Minecraft 1.12.2's BufferBuilder (a renderer's; host not served by any registry): collects
// the vertices it is given.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.math.Vec3d;

public class BufferBuilder {
    /** One begin()..draw() batch: its GL mode and each vertex's position and colour. */
    public static class Batch {
        public final int mode;
        public final List<Vec3d> positions = new ArrayList<>();
        public final List<float[]> colors = new ArrayList<>();

        Batch(int mode) { this.mode = mode; }
    }

    Batch batch;
    private Vec3d pos;
    private float[] color;

    /**
     * Ignores format and never checks for an open batch; Minecraft throws on a second begin.
     */
    public void begin(int mode, VertexFormat format) { batch = new Batch(mode); }

    public BufferBuilder pos(double x, double y, double z) { pos = new Vec3d(x, y, z); return this; }

    public BufferBuilder color(float r, float g, float b, float a) { color = new float[]{r, g, b, a}; return this; }

    public void endVertex() {
        batch.positions.add(pos);
        batch.colors.add(color);
    }
}
