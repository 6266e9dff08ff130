// Stand-in for Minecraft 1.12.2's RayTraceResult (host not served by any registry).
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class RayTraceResult {
    public enum Type { MISS, BLOCK, ENTITY }

    public Type typeOfHit;
    public EnumFacing sideHit;
    public Vec3d hitVec;
    private final BlockPos blockPos;

    public RayTraceResult(Vec3d hitVec, EnumFacing sideHit, BlockPos pos) {
        this.typeOfHit = Type.BLOCK;
        this.hitVec = hitVec;
        this.sideHit = sideHit;
        this.blockPos = pos;
    }

    public BlockPos getBlockPos() { return blockPos; }
}
