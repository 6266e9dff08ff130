// Stand-in for Minecraft 1.12.2's Block, with Forge's additions (host not served by any registry).
package net.minecraft.block;

import java.util.List;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * A block with one property-less default state that returns this block; its setters store
 * hardness, resistance and light values as the game's do.
 */
public class Block {
    public static final AxisAlignedBB NULL_AABB = null;
    protected static final AxisAlignedBB FULL_BLOCK_AABB = new AxisAlignedBB(0, 0, 0, 1, 1, 1);

    protected final Material material;
    private final IBlockState defaultState = () -> this;
    private ResourceLocation registryName;
    protected String translationKey;
    protected SoundType soundType;
    protected float blockHardness;
    protected float blockResistance;
    protected int lightOpacity = 255;
    protected int lightValue;

    public Block(Material material) { this.material = material; }

    public final IBlockState getDefaultState() { return defaultState; }

    public Block setRegistryName(ResourceLocation name) { registryName = name; return this; }
    public ResourceLocation getRegistryName() { return registryName; }
    public Block setTranslationKey(String key) { translationKey = key; return this; }
    public Block setSoundType(SoundType sound) { soundType = sound; return this; }
    public Block setBlockUnbreakable() { blockHardness = -1; return this; }
    public Block setResistance(float resistance) { blockResistance = resistance * 3; return this; }
    public Block setLightOpacity(int opacity) { lightOpacity = opacity; return this; }
    public Block setLightLevel(float value) { lightValue = (int) (15 * value); return this; }

    /**
     * Always false here, unlike Forge, which answers true for any block implementing
     * ITileEntityProvider.
     */
    public boolean hasTileEntity(IBlockState state) { return false; }
    public TileEntity createTileEntity(World world, IBlockState state) { return null; }

    public EnumBlockRenderType getRenderType(IBlockState state) { return EnumBlockRenderType.MODEL; }
    public boolean isOpaqueCube(IBlockState state) { return true; }
    public boolean isFullCube(IBlockState state) { return true; }
    public int getLightOpacity(IBlockState state) { return lightOpacity; }
    public int getLightValue(IBlockState state) { return lightValue; }
    /**
     * Fixed at NORMAL here, whereas the game returns the material's mobility flag.
     */
    public EnumPushReaction getPushReaction(IBlockState state) { return EnumPushReaction.NORMAL; }
    public boolean isReplaceable(IBlockAccess world, BlockPos pos) { return material.isReplaceable(); }

    /** The block's own item, when one was made for it. */
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        // Unlike the game's, which uses getItemDropped and quantityDropped, this adds at most one
        // stack of the block's own item and ignores fortune.
        ItemStack stack = new ItemStack(Item.getItemFromBlock(this));
        if (!stack.isEmpty()) drops.add(stack);
    }

    public boolean onBlockActivated(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                    EnumFacing facing, float hitX, float hitY, float hitZ) {
        return false;
    }

    public ItemStack getPickBlock(IBlockState state, RayTraceResult target, World world, BlockPos pos, EntityPlayer player) {
        return getItem(world, pos, state);
    }

    public ItemStack getItem(World world, BlockPos pos, IBlockState state) { return new ItemStack(Item.getItemFromBlock(this)); }

    public AxisAlignedBB getCollisionBoundingBox(IBlockState state, IBlockAccess world, BlockPos pos) { return FULL_BLOCK_AABB; }

    public void addCollisionBoxToList(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox,
                                      List<AxisAlignedBB> collidingBoxes, Entity entity, boolean isActualState) {
        AxisAlignedBB box = getCollisionBoundingBox(state, world, pos);
        if (box == NULL_AABB) return;
        box = box.offset(pos.getX(), pos.getY(), pos.getZ());
        if (entityBox.intersects(box)) collidingBoxes.add(box);
    }

    /** Default: the full block at pos. */
    public RayTraceResult collisionRayTrace(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
        RayTraceResult hit = new AxisAlignedBB(pos).calculateIntercept(start, end);
        return hit == null ? null : new RayTraceResult(hit.hitVec, hit.sideHit, pos);
    }

    public AxisAlignedBB getSelectedBoundingBox(IBlockState state, World world, BlockPos pos) { return new AxisAlignedBB(pos); }

    public void neighborChanged(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
    }

    /** Default: the block's tile entity goes. */
    public void breakBlock(World world, BlockPos pos, IBlockState state) {
        if (hasTileEntity(state)) world.removeTileEntity(pos);
    }
}
