// Stand-in for Minecraft 1.12.2's Material (host not served by any registry).
package net.minecraft.block.material;

public class Material {
    public static final Material AIR = new Material(true);
    public static final Material VINE = new Material(true);
    public static final Material IRON = new Material(false);

    private final boolean replaceable;

    private Material(boolean replaceable) { this.replaceable = replaceable; }

    public boolean isReplaceable() { return replaceable; }
}
