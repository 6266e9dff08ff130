/*
 * Runs every interaction with the structure's filler positions through the master that the
 * position's TileMultiblockProxy points to. Click handling, pick-block, collision, ray tracing and
 * the selection outline all resolve that master first. Geometry calls then take the multiblock's
 * current shape and the master tile's position, so each proxy reports the same structure-wide
 * boxes. When no master is found, clicks and neighbor updates remove the proxy on the server,
 * while geometry falls back to nothing or to the vanilla behaviour.
 */
package gg.selleria.multiblock.block

import gg.selleria.multiblock.MultiblockMod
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
class BlockMultiblockProxy : Block(Material.IRON) {

    /**
     * setBlockUnbreakable sets a negative hardness so players cannot mine it. The light level is
     * passed as a 0–1 fraction here, but getLightValue below returns LIGHT_LEVEL directly anyway.
     */
    init {
        setRegistryName(ResourceLocation(MultiblockMod.MOD_ID, NAME))
        setTranslationKey("${MultiblockMod.MOD_ID}.$NAME")
        setSoundType(SoundType.METAL)
        setBlockUnbreakable()
        setResistance(EXPLOSION_RESISTANCE)
        setLightOpacity(0)
        setLightLevel(LIGHT_LEVEL / 15f)
    }

    override fun hasTileEntity(state: IBlockState): Boolean = true

    override fun createTileEntity(world: World, state: IBlockState): TileEntity = TileMultiblockProxy()

    override fun getRenderType(state: IBlockState): EnumBlockRenderType = EnumBlockRenderType.INVISIBLE

    override fun isOpaqueCube(state: IBlockState): Boolean = false
    override fun isFullCube(state: IBlockState): Boolean = false

    override fun getLightOpacity(state: IBlockState): Int = 0
    override fun getLightValue(state: IBlockState): Int = LIGHT_LEVEL
    /**
     * BLOCK makes pistons treat the proxy as immovable, which keeps it from separating from its
     * master.
     */
    override fun getPushReaction(state: IBlockState): EnumPushReaction = EnumPushReaction.BLOCK

    // Proxies never drop anything.
    override fun getDrops(drops: NonNullList<ItemStack>, world: IBlockAccess, pos: BlockPos, state: IBlockState, fortune: Int) = Unit

    override fun onBlockActivated(
        world: World, pos: BlockPos, state: IBlockState, player: EntityPlayer,
        hand: EnumHand, facing: EnumFacing, hitX: Float, hitY: Float, hitZ: Float,
    ): Boolean {
        // Without a master, the proxy tries to delete itself as an orphan, and false leaves the
        // click unhandled.
        val master = masterOf(world, pos) ?: run {
            clearOrphan(world, pos)
            return false
        }
        // hitX/hitY/hitZ are the hit point relative to this block, passed on unchanged as a Vec3d
        // together with the proxy's own pos.
        return master.onProxyActivated(pos, player, hand, facing, Vec3d(hitX.toDouble(), hitY.toDouble(), hitZ.toDouble()))
    }

    override fun getPickBlock(
        state: IBlockState, target: RayTraceResult, world: World, pos: BlockPos, player: EntityPlayer,
    ): ItemStack {
        // An empty stack is returned both when there is no master and when the master offers no
        // stack for this position.
        val master = masterOf(world, pos) ?: return ItemStack.EMPTY
        return master.getProxyPickBlock(pos) ?: ItemStack.EMPTY
    }

    // No collision box of its own; real collision is routed through addCollisionBoxToList below.
    @Suppress("DEPRECATION")
    override fun getCollisionBoundingBox(state: IBlockState, world: IBlockAccess, pos: BlockPos): AxisAlignedBB? =
        Block.NULL_AABB

    @Suppress("DEPRECATION")
    override fun addCollisionBoxToList(
        state: IBlockState, world: World, pos: BlockPos,
        entityBox: AxisAlignedBB, collidingBoxes: MutableList<AxisAlignedBB>,
        entity: Entity?, isActualState: Boolean,
    ) {
        // With no master, no boxes are added, so entities pass through an orphaned proxy.
        val master = masterOf(world, pos) ?: return
        val shape = master.multiblock.currentShape()
        val masterPos = master.multiblock.tile.pos
        shape.addCollision(masterPos, entityBox, collidingBoxes)
    }

    @Suppress("DEPRECATION")
    override fun collisionRayTrace(blockState: IBlockState, world: World, pos: BlockPos, start: Vec3d, end: Vec3d): RayTraceResult? {
        // Without a master, this falls back to the vanilla trace against the block's own bounding
        // box.
        val master = masterOf(world, pos) ?: return super.collisionRayTrace(blockState, world, pos, start, end)
        val shape = master.multiblock.currentShape()
        val masterPos = master.multiblock.tile.pos
        // The master position anchors the shape's boxes, and pos tells the shape which proxy was
        // traced.
        return shape.rayTrace(masterPos, start, end, pos)
    }

    @SideOnly(Side.CLIENT)
    @Suppress("DEPRECATION")
    override fun getSelectedBoundingBox(state: IBlockState, world: World, pos: BlockPos): AxisAlignedBB {
        val master = masterOf(world, pos) ?: return super.getSelectedBoundingBox(state, world, pos)
        val shape = master.multiblock.currentShape()
        val masterPos = master.multiblock.tile.pos
        // Client only, so it reads the local player. With no player, the outline covers the whole
        // shape.
        val player = Minecraft.getMinecraft().player ?: return shape.bounds(masterPos)
        val eye = player.getPositionEyes(1f)
        val look = player.getLook(1f)
        val end = eye.add(look.scale(REACH))
        // Casts a ray REACH blocks long from the eye along the look vector, so only the sub-box
        // under the cursor is outlined. If that ray hits nothing, the full shape bounds are used.
        val selection = shape.hitBox(masterPos, eye, end)
        // The tiny grow draws the outline just outside the box faces.
        return selection?.grow(SELECTION_EPSILON) ?: shape.bounds(masterPos)
    }

    @Suppress("DEPRECATION")
    override fun neighborChanged(state: IBlockState, world: World, pos: BlockPos, blockIn: Block, fromPos: BlockPos) {
        // Orphan removal runs only on the server, and only when the position still holds a proxy
        // tile.
        if (world.isRemote) return
        val tile = world.getTileEntity(pos) as? TileMultiblockProxy ?: return
        if (tile.isOrphan()) world.setBlockToAir(pos)
    }

    /**
     * The master is notified before super.breakBlock, because the proxy's tile entity has to still
     * be present at this point to report the break.
     */
    override fun breakBlock(world: World, pos: BlockPos, state: IBlockState) {
        (world.getTileEntity(pos) as? TileMultiblockProxy)?.notifyMasterOfBreak()
        super.breakBlock(world, pos, state)
    }

    /** Looks up the active master for a proxy. Returns null when the tile is not a proxy or has no master. */
    private fun masterOf(world: IBlockAccess, pos: BlockPos): MultiblockMaster? =
        (world.getTileEntity(pos) as? TileMultiblockProxy)?.masterOrNull()

    /**
     * Unlike neighborChanged, a missing or non-proxy tile also counts as orphaned here. For
     * example, a proxy block whose tile was lost becomes air on its next click.
     */
    private fun clearOrphan(world: World, pos: BlockPos) {
        if (world.isRemote) return
        val tile = world.getTileEntity(pos) as? TileMultiblockProxy
        if (tile == null || tile.isOrphan()) world.setBlockToAir(pos)
    }

    companion object {
        const val NAME = "multiblock_proxy"
        const val LIGHT_LEVEL = 8

        /**
         * This value is far beyond any explosion's strength, so blasts leave proxies in place.
         */
        private const val EXPLOSION_RESISTANCE = 6_000_000f
        private const val SELECTION_EPSILON = 0.0020000000949949026
        /**
         * REACH is measured in blocks from the player's eye and is used only for choosing the
         * selection outline.
         */
        private const val REACH = 8.0
    }
}
