// Stand-in for Minecraft 1.12.2's Tessellator (a renderer's; host not served by any registry): draw() hands
// the batch to a list the host can read.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator();

    /** Every batch drawn, in order. */
    public static final List<BufferBuilder.Batch> DRAWN = new ArrayList<>();

    private final BufferBuilder buffer = new BufferBuilder();

    public static Tessellator getInstance() { return INSTANCE; }

    public BufferBuilder getBuffer() { return buffer; }

    /**
     * No not-building check; Minecraft throws here.
     */
    public void draw() { DRAWN.add(buffer.batch); }
}
