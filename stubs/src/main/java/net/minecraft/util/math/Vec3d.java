// Stand-in for Minecraft 1.12.2's Vec3d (host not served by any registry).
package net.minecraft.util.math;

public class Vec3d {
    public final double x;
    public final double y;
    public final double z;

    public Vec3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3d add(Vec3d v) { return new Vec3d(x + v.x, y + v.y, z + v.z); }

    public Vec3d scale(double factor) { return new Vec3d(x * factor, y * factor, z * factor); }

    public double squareDistanceTo(Vec3d v) {
        double dx = v.x - x, dy = v.y - y, dz = v.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
