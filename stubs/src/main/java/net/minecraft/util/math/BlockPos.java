// Stand-in for Minecraft 1.12.2's BlockPos (host not served by any registry).
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos add(int x, int y, int z) { return new BlockPos(getX() + x, getY() + y, getZ() + z); }

    public BlockPos add(Vec3i v) { return add(v.getX(), v.getY(), v.getZ()); }

    public BlockPos offset(EnumFacing facing) { return add(facing.getDirectionVec()); }

    /** 26 bits of X, 12 of Y and 26 of Z, each two's complement. */
    public long toLong() {
        return ((long) getX() & 0x3FFFFFF) << 38 | ((long) getY() & 0xFFF) << 26 | ((long) getZ() & 0x3FFFFFF);
    }

    public static BlockPos fromLong(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 26 >> 52), (int) (packed << 38 >> 38));
    }
}
