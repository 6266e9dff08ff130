// Stand-in for Minecraft 1.12.2's EnumFacing (host not served by any registry).
package net.minecraft.util;

import net.minecraft.util.math.Vec3i;

public enum EnumFacing {
    DOWN(-1, 0, -1, 0), UP(-1, 0, 1, 0), NORTH(2, 0, 0, -1), SOUTH(0, 0, 0, 1), WEST(1, -1, 0, 0), EAST(3, 1, 0, 0);

    private static final EnumFacing[] HORIZONTALS = {SOUTH, WEST, NORTH, EAST};

    private final int horizontalIndex;
    private final Vec3i directionVec;

    EnumFacing(int horizontalIndex, int x, int y, int z) {
        this.horizontalIndex = horizontalIndex;
        this.directionVec = new Vec3i(x, y, z);
    }

    /** S=0, W=1, N=2, E=3; -1 for UP and DOWN. */
    public int getHorizontalIndex() { return horizontalIndex; }

    public Vec3i getDirectionVec() { return directionVec; }

    public static EnumFacing byHorizontalIndex(int index) { return HORIZONTALS[Math.abs(index % 4)]; }
}
