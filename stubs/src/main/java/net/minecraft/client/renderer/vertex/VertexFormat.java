// Stand-in for Minecraft 1.12.2's VertexFormat (a renderer's; host not served by any registry): a name.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
    public final String name;

    public VertexFormat(String name) { this.name = name; }
}
