// Stand-in for Minecraft 1.12.2's SPacketUpdateTileEntity (host not served by any registry).
package net.minecraft.network.play.server;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

public class SPacketUpdateTileEntity {
    private final NBTTagCompound nbt;

    /** The stand-in carries the tag alone; the position and type are not read back. */
    public SPacketUpdateTileEntity(BlockPos pos, int type, NBTTagCompound nbt) {
        this.nbt = nbt;
    }

    public NBTTagCompound getNbtCompound() { return nbt; }
}
