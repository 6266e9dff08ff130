// Stand-in for Applied Energistics 2's AEPartLocation (host not served by any registry).
package appeng.api.util;

public enum AEPartLocation {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0), INTERNAL(0, 0, 0);

    public final int xOffset;
    public final int yOffset;
    public final int zOffset;

    AEPartLocation(int x, int y, int z) {
        xOffset = x;
        yOffset = y;
        zOffset = z;
    }
}
