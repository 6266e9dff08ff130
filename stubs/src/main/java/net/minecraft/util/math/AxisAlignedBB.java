// Stand-in for Minecraft 1.12.2's AxisAlignedBB (host not served by any registry).
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

/**
 * A box whose minimum and maximum are sorted per axis when it is built, as in the game.
 */
public class AxisAlignedBB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    /** The unit cube of the block at pos. */
    public AxisAlignedBB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AxisAlignedBB offset(double x, double y, double z) {
        return new AxisAlignedBB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public AxisAlignedBB union(AxisAlignedBB o) {
        return new AxisAlignedBB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
            Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    /** Open overlap: boxes that only share a face do not intersect. */
    public boolean intersects(AxisAlignedBB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public AxisAlignedBB grow(double d) {
        return new AxisAlignedBB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    /** Where the segment start to end first meets a face of this box, and that face; null when it misses. */
    public RayTraceResult calculateIntercept(Vec3d start, Vec3d end) {
        double[] s = {start.x, start.y, start.z};
        double[] d = {end.x - start.x, end.y - start.y, end.z - start.z};
        double[][] planes = {{minX, maxX}, {minY, maxY}, {minZ, maxZ}};
        EnumFacing[][] faces = {{EnumFacing.WEST, EnumFacing.EAST}, {EnumFacing.DOWN, EnumFacing.UP},
            {EnumFacing.NORTH, EnumFacing.SOUTH}};
        double best = Double.MAX_VALUE;
        EnumFacing face = null;
        for (int axis = 0; axis < 3; axis++) {
            if (d[axis] == 0) continue;
            for (int side = 0; side < 2; side++) {
                double t = (planes[axis][side] - s[axis]) / d[axis];
                if (t < 0 || t > 1 || t >= best || !within(s, d, t, axis, planes)) continue;
                best = t;
                face = faces[axis][side];
            }
        }
        if (face == null) return null;
        return new RayTraceResult(new Vec3d(s[0] + d[0] * best, s[1] + d[1] * best, s[2] + d[2] * best), face,
            new BlockPos(0, 0, 0));
    }

    private static boolean within(double[] s, double[] d, double t, int skip, double[][] planes) {
        for (int axis = 0; axis < 3; axis++) {
            double v = s[axis] + d[axis] * t;
            if (axis != skip && (v < planes[axis][0] || v > planes[axis][1])) return false;
        }
        return true;
    }
}
