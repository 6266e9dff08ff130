// Stand-in for Minecraft 1.12.2's World (host not served by any registry): blocks, tile entities and
// entities kept in maps, every chunk loaded until the host unloads it.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class World implements IBlockAccess {
    public final boolean isRemote;
    /** What destroyBlock dropped, for the host to read. */
    public final List<ItemStack> drops = new ArrayList<>();
    private final Map<BlockPos, IBlockState> states = new HashMap<>();
    private final Map<BlockPos, TileEntity> tiles = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> unloadedChunks = new HashSet<>();
    private long totalWorldTime;

    public World(boolean isRemote) { this.isRemote = isRemote; }

    @Override
    public IBlockState getBlockState(BlockPos pos) {
        IBlockState state = states.get(pos);
        return state == null ? Blocks.AIR.getDefaultState() : state;
    }

    public boolean setBlockState(BlockPos pos, IBlockState state) { return setBlockState(pos, state, 3); }

    /** Flag 1 notifies the neighbours. */
    public boolean setBlockState(BlockPos pos, IBlockState state, int flags) {
        // Unlike Minecraft, there is no build-height check, and the new block's onBlockAdded is
        // never called.
        IBlockState old = getBlockState(pos);
        if (old == state) return false;
        states.put(pos, state);
        if (old.getBlock() != state.getBlock() && !isRemote) old.getBlock().breakBlock(this, pos, old);
        TileEntity tile = tiles.get(pos);
        if (tile != null && tile.shouldRefresh(this, pos, old, state)) tiles.remove(pos);
        if (state.getBlock().hasTileEntity(state) && !tiles.containsKey(pos)) {
            setTileEntity(pos, state.getBlock().createTileEntity(this, state));
        }
        if ((flags & 1) != 0) {
            for (EnumFacing facing : EnumFacing.values()) {
                BlockPos neighbour = pos.offset(facing);
                IBlockState near = getBlockState(neighbour);
                near.getBlock().neighborChanged(near, this, neighbour, state.getBlock(), pos);
            }
        }
        return true;
    }

    public boolean setBlockToAir(BlockPos pos) { return setBlockState(pos, Blocks.AIR.getDefaultState()); }

    public boolean isAirBlock(BlockPos pos) { return getBlockState(pos).getBlock() == Blocks.AIR; }

    /**
     * Drops go to the drops list, with fortune 0, instead of being spawned as item entities as in
     * Minecraft.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        IBlockState state = getBlockState(pos);
        if (state.getBlock() == Blocks.AIR) return false;
        if (dropBlock) {
            NonNullList<ItemStack> items = new NonNullList<>();
            state.getBlock().getDrops(items, this, pos, state, 0);
            drops.addAll(items);
        }
        return setBlockToAir(pos);
    }

    @Override
    public TileEntity getTileEntity(BlockPos pos) { return tiles.get(pos); }

    public void setTileEntity(BlockPos pos, TileEntity tile) {
        tile.setWorld(this);
        tile.setPos(pos);
        tiles.put(pos, tile);
    }

    /**
     * Minecraft also invalidates the removed tile entity; this stub only drops it from the map.
     */
    public void removeTileEntity(BlockPos pos) { tiles.remove(pos); }

    /** Plain: the stand-in has no client to resend the block to. */
    public void notifyBlockUpdate(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
    }

    public boolean spawnEntity(Entity entity) { return entities.add(entity); }

    /**
     * Spectators are not filtered out here, unlike Minecraft's two-argument overload.
     */
    public <T extends Entity> List<T> getEntitiesWithinAABB(Class<? extends T> type, AxisAlignedBB box) {
        List<T> out = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && box.intersects(entity.getEntityBoundingBox())) out.add(type.cast(entity));
        }
        return out;
    }

    public long getTotalWorldTime() { return totalWorldTime; }

    public void setTotalWorldTime(long time) { totalWorldTime = time; }

    public IChunkProvider getChunkProvider() {
        // Each call builds a new Chunk, unlike Minecraft, which returns the cached one.
        return (x, z) -> unloadedChunks.contains(new BlockPos(x, 0, z)) ? null : new Chunk(x, z);
    }

    /** The host's part: the chunk at these chunk coordinates is no longer loaded. */
    public void unloadChunk(int x, int z) { unloadedChunks.add(new BlockPos(x, 0, z)); }
}
