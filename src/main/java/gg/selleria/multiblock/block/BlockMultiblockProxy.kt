package gg.selleria.multiblock.block

import gg.selleria.multiblock.api.MultiblockMaster
import gg.selleria.multiblock.api.MultiblockShape
import gg.selleria.multiblock.tile.TileMultiblockProxy

import net.minecraft.block.Block
import net.minecraft.block.SoundType
import net.minecraft.block.material.EnumPushReaction
import net.minecraft.block.material.Material
import net.minecraft.block.state.IBlockState
import net.minecraft.client.Minecraft
import net.minecraft.entity.Entity
import net.minecraft.entity.player.EntityPlayer
import net.minecraft.item.ItemStack
import net.minecraft.tileentity.TileEntity
import net.minecraft.util.EnumBlockRenderType
import net.minecraft.util.EnumFacing
import net.minecraft.util.EnumHand
import net.minecraft.util.NonNullList
import net.minecraft.util.ResourceLocation
import net.minecraft.util.math.AxisAlignedBB
import net.minecraft.util.math.BlockPos
import net.minecraft.util.math.RayTraceResult
import net.minecraft.util.math.Vec3d
import net.minecraft.world.IBlockAccess
import net.minecraft.world.World
import net.minecraftforge.fml.relauncher.Side
import net.minecraftforge.fml.relauncher.SideOnly

/**
 * The universal proxy block placed into a multiblock's spanned positions.
 *
 * Behaviour:
 *   - **Invisible.** The proxy renders nothing itself.
 *   - **Emits light** at a fixed level (8).
 *   - **Not pushable**, with collision boxes supplied by the active [MultiblockShape]
 *     via [MultiblockShape.addCollision].
 *   - **Forwards clicks to the master** so the multiblock controller handles activation
 *     of any block of the structure.
 *   - **Drops nothing** when broken.
 *
 * The actual bounding-box-vs-ray geometry is delegated to [MultiblockShape].
 */
class BlockMultiblockProxy : Block(Material.field_151573_f) {

    init {
        setRegistryName(ResourceLocation("borealis_multiblock", NAME))
        func_149663_c("borealis_multiblock.$NAME")
        func_149672_a(SoundType.field_185852_e)
        func_149722_s()
        func_149752_b(EXPLOSION_RESISTANCE)
        func_149713_g(0)
        // The light level is given here as a fraction of 15, so 8 becomes about 0.533.
        func_149715_a(LIGHT_LEVEL / 15f)
    }

    override fun hasTileEntity(state: IBlockState): Boolean = true

    /**
     * Every proxy carries a TileMultiblockProxy; masterOf and the orphan checks depend on finding
     * it.
     */
    override fun createTileEntity(world: World, state: IBlockState): TileEntity = TileMultiblockProxy()

    override fun func_149645_b(state: IBlockState): EnumBlockRenderType = EnumBlockRenderType.INVISIBLE

    override fun func_149662_c(state: IBlockState): Boolean = false
    override fun func_149686_d(state: IBlockState): Boolean = false

    override fun func_149717_k(state: IBlockState): Int = 0
    /**
     * Returns the same LIGHT_LEVEL of 8 used in init, keeping both light values in step.
     */
    override fun func_149750_m(state: IBlockState): Int = LIGHT_LEVEL
    override fun func_149656_h(state: IBlockState): EnumPushReaction = EnumPushReaction.BLOCK

    // Proxies never drop anything.
    override fun getDrops(drops: NonNullList<ItemStack>, world: IBlockAccess, pos: BlockPos, state: IBlockState, fortune: Int) = Unit

    override fun func_180639_a(
        world: World, pos: BlockPos, state: IBlockState, player: EntityPlayer,
        hand: EnumHand, facing: EnumFacing, hitX: Float, hitY: Float, hitZ: Float,
    ): Boolean {
        // With no master the click is not consumed, and on the server the proxy is removed if its
        // tile is missing or orphaned, so stray proxies clean themselves up when touched.
        val master = masterOf(world, pos) ?: run {
            clearOrphan(world, pos)
            return false
        }
        return master.onProxyActivated(pos, player, hand, facing, Vec3d(hitX.toDouble(), hitY.toDouble(), hitZ.toDouble()))
    }

    override fun getPickBlock(
        state: IBlockState, target: RayTraceResult, world: World, pos: BlockPos, player: EntityPlayer,
    ): ItemStack {
        // An empty stack is returned both when there is no master and when the master offers no
        // pick item.
        val master = masterOf(world, pos) ?: return ItemStack.field_190927_a
        return master.getProxyPickBlock(pos) ?: ItemStack.field_190927_a
    }

    // No collision box of its own; real collision is routed through func_185477_a below.
    @Suppress("DEPRECATION")
    override fun func_180646_a(state: IBlockState, world: IBlockAccess, pos: BlockPos): AxisAlignedBB? =
        Block.field_185506_k

    @Suppress("DEPRECATION")
    override fun func_185477_a(
        state: IBlockState, world: World, pos: BlockPos,
        entityBox: AxisAlignedBB, collidingBoxes: MutableList<AxisAlignedBB>,
        entity: Entity?, isActualState: Boolean,
    ) {
        // Without a master no boxes are added, so an orphaned proxy cannot be collided with.
        val master = masterOf(world, pos) ?: return
        val shape = master.getMultiblock().currentShape()
        // Shape geometry is anchored at the master tile's position, not at this proxy's, so every
        // proxy of a structure shares the same boxes.
        val masterPos = master.getMultiblock().getTile().func_174877_v()
        shape.addCollision(masterPos, entityBox, collidingBoxes)
    }

    @Suppress("DEPRECATION")
    override fun func_180636_a(blockState: IBlockState, world: World, pos: BlockPos, start: Vec3d, end: Vec3d): RayTraceResult? {
        // Without a master the default ray trace is used, so the orphan can still be targeted and
        // broken.
        val master = masterOf(world, pos) ?: return super.func_180636_a(blockState, world, pos, start, end)
        val shape = master.getMultiblock().currentShape()
        val masterPos = master.getMultiblock().getTile().func_174877_v()
        // This proxy's position is passed along so the hit can be reported against the block that
        // was traced.
        return shape.rayTrace(masterPos, start, end, pos)
    }

    @SideOnly(Side.CLIENT)
    @Suppress("DEPRECATION")
    override fun func_180640_a(state: IBlockState, world: World, pos: BlockPos): AxisAlignedBB {
        val master = masterOf(world, pos) ?: return super.func_180640_a(state, world, pos)
        val shape = master.getMultiblock().currentShape()
        val masterPos = master.getMultiblock().getTile().func_174877_v()
        // Without a local player there is no view ray, so the whole structure's bounds are shown
        // instead.
        val player = Minecraft.func_71410_x().field_71439_g ?: return shape.bounds(masterPos)
        val eye = player.func_174824_e(1f)
        val look = player.func_70676_i(1f)
        val reach = REACH
        // The ray ends REACH (8.0) blocks along the look vector from the eye, e.g. eye (0,64,0)
        // looking +X gives end (8,64,0).
        val end = eye.func_178787_e(look.func_186678_a(reach))
        val selection = shape.hitBox(masterPos, eye, end)
        // The hit part is grown slightly by SELECTION_EPSILON; if the ray misses every part, the
        // full bounds are used.
        return selection?.func_186662_g(SELECTION_EPSILON) ?: shape.bounds(masterPos)
    }

    @Suppress("DEPRECATION")
    override fun func_189540_a(state: IBlockState, world: World, pos: BlockPos, blockIn: Block, fromPos: BlockPos) {
        // Orphan cleanup on neighbour change is server-only, matching clearOrphan.
        if (world.field_72995_K) return
        val tile = world.func_175625_s(pos) as? TileMultiblockProxy ?: return
        if (tile.isOrphan) world.func_175698_g(pos)
    }

    /**
     * The master is notified before the superclass call, while the proxy tile can still be read at
     * this position.
     */
    override fun func_180663_b(world: World, pos: BlockPos, state: IBlockState) {
        (world.func_175625_s(pos) as? TileMultiblockProxy)?.notifyMasterOfBreak()
        super.func_180663_b(world, pos, state)
    }

    /** Looks up the active master for a proxy. Returns null when the tile is not a proxy or has no master. */
    private fun masterOf(world: IBlockAccess, pos: BlockPos): MultiblockMaster? =
        (world.func_175625_s(pos) as? TileMultiblockProxy)?.masterOrNull()

    /**
     * Runs on the server only; the client never deletes blocks itself. A missing tile counts the
     * same as an orphan, since the proxy cannot work without one.
     */
    private fun clearOrphan(world: World, pos: BlockPos) {
        if (world.field_72995_K) return
        val tile = world.func_175625_s(pos) as? TileMultiblockProxy
        if (tile == null || tile.isOrphan) world.func_175698_g(pos)
    }

    companion object {
        const val NAME = "multiblock_proxy"
        const val LIGHT_LEVEL = 8

        private const val EXPLOSION_RESISTANCE = 6_000_000f
        private const val SELECTION_EPSILON = 0.0020000000949949026
        private const val REACH = 8.0
    }
}
