package gg.selleria.multiblock.tile

import appeng.api.networking.IGridHost
import appeng.api.networking.IGridNode
import appeng.api.util.AECableType
import appeng.api.util.AEPartLocation

import gg.selleria.multiblock.ae2.MultiblockGridBridge
import gg.selleria.multiblock.api.MultiblockMaster
import gg.selleria.multiblock.api.MultiblockProxyView

import net.minecraft.block.state.IBlockState
import net.minecraft.nbt.NBTTagCompound
import net.minecraft.network.NetworkManager
import net.minecraft.network.play.server.SPacketUpdateTileEntity
import net.minecraft.tileentity.TileEntity
import net.minecraft.util.EnumFacing
import net.minecraft.util.math.BlockPos
import net.minecraft.world.World
import net.minecraftforge.common.capabilities.Capability
import net.minecraftforge.fml.common.Optional

/**
 * Placeable proxy that forwards capability requests *and* mirrors AE2
 * connectivity to the master. Both are resolved against the master's
 * *current* state at lookup time: if the master is not loaded we return null.
 */
@Optional.Interface(iface = "appeng.api.networking.IGridHost", modid = TileMultiblockProxy.AE2_MOD_ID, striprefs = true)
class TileMultiblockProxy : TileEntity(), IGridHost, MultiblockProxyView {

    private var masterCell: BlockPos? = null

    override val masterPos: BlockPos?
        get() = masterCell

    fun setMasterPos(value: BlockPos?) {
        masterCell = value
        markDirty()
        val w = world ?: return
        // The client only stores the value; it receives the master position from the server
        // through the update packet.
        if (w.isRemote) return
        // Send a block update so the new master position gets synced.
        val state = w.getBlockState(pos)
        // Flag 3 both notifies neighbours and resends the block to clients, which triggers
        // getUpdatePacket.
        w.notifyBlockUpdate(pos, state, state, 3)
    }

    /**
     * Live master tile entity, or null when it isn't currently loaded.
     */
    fun masterTile(): TileEntity? {
        val p = masterCell ?: return null
        val w = world ?: return null
        // Checked first so the lookup never forces the master's chunk to load or generate.
        if (!isChunkLoaded(w, p)) return null
        return w.getTileEntity(p)
    }

    fun masterOrNull(): MultiblockMaster? = masterTile() as? MultiblockMaster

    /** Current master, or null if the chunk is unloaded / TE is gone. */
    override fun getMaster(): MultiblockMaster? = masterOrNull()

    /**
     * True when no master position is set, or when the master's chunk is
     * loaded and the tile there is not a [MultiblockMaster]. An unloaded
     * chunk is not evidence of a broken master, so it never counts as orphaned.
     */
    fun isOrphan(): Boolean {
        val w = world ?: return false
        val p = masterCell ?: return true
        // Unloaded means unknown: returning false keeps an unloaded master's proxies from being
        // treated as broken.
        if (!isChunkLoaded(w, p)) return false
        val tile = w.getTileEntity(p)
        if (tile != null) return tile !is MultiblockMaster
        // Chunk loaded but no TE here: orphan unless the block there is one
        // that carries a tile entity.
        val state = w.getBlockState(p)
        // Tile entities can be created lazily, so a block that declares one but has none yet is
        // not treated as an orphan.
        return !state.block.hasTileEntity(state)
    }

    private fun isChunkLoaded(world: World, pos: BlockPos): Boolean =
        world.chunkProvider.getLoadedChunk(pos.x shr 4, pos.z shr 4) != null

    /** Disassembles the multiblock and destroys the master block when this proxy is broken. */
    fun notifyMasterOfBreak() {
        val w = world ?: return
        if (w.isRemote) return
        val master = masterOrNull() ?: return
        // Breaking the master below can break this proxy again and re-enter here; the
        // disassembling flag stops that from recursing.
        if (master.multiblock.disassembling) return
        master.multiblock.disassemble()
        val m = masterCell ?: return
        // Destroying drops the master's items, and the air check skips a block that is already
        // gone.
        if (!w.isAirBlock(m)) w.destroyBlock(m, true)
    }

    // ---------------------------------------------------------------------
    // Forge capability forwarding — gated by master tile presence
    // ---------------------------------------------------------------------

    override fun hasCapability(capability: Capability<*>, facing: EnumFacing?): Boolean {
        val master = masterOrNull()
        // Reports true only when the master would actually hand out the capability for this
        // position and side, so it agrees with getCapability.
        if (master != null && forward(master, capability, facing) != null) return true
        return super.hasCapability(capability, facing)
    }

    override fun <T : Any> getCapability(capability: Capability<T>, facing: EnumFacing?): T? {
        val master = masterOrNull()
        if (master != null) {
            val forwarded = master.getProxyCapability(capability, facing, pos)
            if (forwarded != null) return forwarded
        }
        return super.getCapability(capability, facing)
    }

    /** Asks the master for the capability it exposes at this proxy's position. */
    private fun <T : Any> forward(owner: MultiblockMaster, cap: Capability<T>, facing: EnumFacing?): T? =
        owner.getProxyCapability(cap, facing, pos)

    // ---------------------------------------------------------------------
    // AE2 IGridHost passthrough
    // ---------------------------------------------------------------------

    @Optional.Method(modid = AE2_MOD_ID)
    override fun getGridNode(dir: AEPartLocation): IGridNode? {
        // Masters that are not grid bridges expose no node, so AE2 sees no connection here.
        val bridge = masterOrNull() as? MultiblockGridBridge
        return bridge?.bridgedNode(pos, dir)
    }

    @Optional.Method(modid = AE2_MOD_ID)
    override fun getCableConnectionType(dir: AEPartLocation): AECableType =
        AECableType.SMART

    @Optional.Method(modid = AE2_MOD_ID)
    override fun securityBreak() {
        val w = world ?: return
        if (w.isRemote) return
        val m = masterCell ?: return
        // Destroys only a loaded master, so an unloaded chunk is not forced and another block at
        // the stored position is kept; the proxy is not removed by this call.
        if (masterOrNull() == null) return
        w.destroyBlock(m, true)
    }

    // ---------------------------------------------------------------------
    // NBT + client sync
    // ---------------------------------------------------------------------

    override fun readFromNBT(compound: NBTTagCompound) {
        super.readFromNBT(compound)
        // A missing key restores null, so a proxy saved without a master stays unlinked.
        masterCell = if (compound.hasKey(KEY_MASTER)) BlockPos.fromLong(compound.getLong(KEY_MASTER)) else null
    }

    override fun writeToNBT(compound: NBTTagCompound): NBTTagCompound {
        super.writeToNBT(compound)
        // Writes no key when unset, which readFromNBT reads back as null.
        masterCell?.let { compound.setLong(KEY_MASTER, it.toLong()) }
        return compound
    }

    override fun getUpdateTag(): NBTTagCompound = writeToNBT(NBTTagCompound())

    override fun handleUpdateTag(tag: NBTTagCompound) = readFromNBT(tag)

    override fun getUpdatePacket(): SPacketUpdateTileEntity =
        SPacketUpdateTileEntity(pos, 0, updateTag)

    override fun onDataPacket(net: NetworkManager, pkt: SPacketUpdateTileEntity) {
        // Replaces the whole client state, including clearing the master when the tag has no key.
        readFromNBT(pkt.nbtCompound)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldRefresh(world: World, pos: BlockPos, oldState: IBlockState, newState: IBlockState): Boolean =
        oldState.block !== newState.block

    companion object {
        const val KEY_MASTER = "masterPos"
        const val AE2_MOD_ID = "appliedenergistics2"
    }
}
