// Stand-in for Minecraft 1.12.2's TileEntity, with Forge's additions (host not served by any registry).
package net.minecraft.tileentity;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;

/**
 * Unlike the game's, writeToNBT adds no id or position and readFromNBT reads none back, so a tag
 * holds only what subclasses write.
 */
public class TileEntity {
    protected World world;
    protected BlockPos pos = new BlockPos(0, 0, 0);

    public World getWorld() { return world; }
    public void setWorld(World world) { this.world = world; }
    public BlockPos getPos() { return pos; }
    public void setPos(BlockPos pos) { this.pos = pos; }

    /** Plain: the stand-in world saves nothing to disk. */
    public void markDirty() {
    }

    public void readFromNBT(NBTTagCompound compound) {
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) { return compound; }

    public NBTTagCompound getUpdateTag() { return writeToNBT(new NBTTagCompound()); }

    public void handleUpdateTag(NBTTagCompound tag) { readFromNBT(tag); }

    public SPacketUpdateTileEntity getUpdatePacket() { return null; }

    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
    }

    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState != newState;
    }

    public boolean hasCapability(Capability<?> capability, EnumFacing facing) { return false; }

    public <T> T getCapability(Capability<T> capability, EnumFacing facing) { return null; }
}
