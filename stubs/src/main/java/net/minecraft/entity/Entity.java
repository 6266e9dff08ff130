// Stand-in for Minecraft 1.12.2's Entity (host not served by any registry): position, look and box.
package net.minecraft.entity;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

/**
 * Keeps an object's position, look and box. Unlike the game's setPosition, this one also sets
 * lastTickPos, so the eye position after it is the same for any partialTicks.
 */
public class Entity {
    public World world;
    public double posX, posY, posZ;
    public double lastTickPosX, lastTickPosY, lastTickPosZ;
    public float rotationYaw;
    public float rotationPitch;
    public float width = 0.6F;
    public float height = 1.8F;

    public Entity(World world) { this.world = world; }

    public void setPosition(double x, double y, double z) {
        posX = lastTickPosX = x;
        posY = lastTickPosY = y;
        posZ = lastTickPosZ = z;
    }

    public AxisAlignedBB getEntityBoundingBox() {
        double half = width / 2.0;
        return new AxisAlignedBB(posX - half, posY, posZ - half, posX + half, posY + height, posZ + half);
    }

    public Vec3d getPositionEyes(float partialTicks) {
        return new Vec3d(lastTickPosX + (posX - lastTickPosX) * partialTicks,
            lastTickPosY + (posY - lastTickPosY) * partialTicks + height * 0.85F,
            lastTickPosZ + (posZ - lastTickPosZ) * partialTicks);
    }

    /** Unit vector from yaw (0 looks south, +Z; 90 west) and pitch (positive looks down). */
    public Vec3d getLook(float partialTicks) {
        double yaw = Math.toRadians(rotationYaw), pitch = Math.toRadians(rotationPitch);
        return new Vec3d(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public EnumFacing getHorizontalFacing() {
        return EnumFacing.byHorizontalIndex((int) Math.floor(rotationYaw * 4.0 / 360.0 + 0.5) & 3);
    }
}
