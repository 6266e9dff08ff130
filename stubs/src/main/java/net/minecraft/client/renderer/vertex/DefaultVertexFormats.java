// Stand-in for Minecraft 1.12.2's DefaultVertexFormats (a renderer's; host not served by any registry).
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
}
