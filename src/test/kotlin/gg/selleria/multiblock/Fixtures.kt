/*
 * Gives the tests a consumer mod's machine and the helpers around it. A block builds its tile from
 * a factory and counts clicks; its Master tile counts form and break callbacks and answers
 * tooltips and one capability for each proxy position, and BridgeMaster adds an AE2 bridge whose
 * rule can be swapped at any time. place sets a block and hands back its tile, proxiesAt filters
 * cells down to proxy blocks, and ghostRenderer builds a GeckoLib renderer for a test model.
 */
package gg.selleria.multiblock

import appeng.api.networking.IGridNode
import appeng.api.util.AEPartLocation
import gg.selleria.multiblock.ae2.MultiblockGridBridge
import gg.selleria.multiblock.api.MultiblockController
import gg.selleria.multiblock.api.MultiblockMaster
import gg.selleria.multiblock.api.MultiblockShape
import gg.selleria.multiblock.registry.MultiblockBlocks
import net.minecraft.block.Block
import net.minecraft.block.material.Material
import net.minecraft.block.state.IBlockState
import net.minecraft.entity.player.EntityPlayer
import net.minecraft.item.ItemBlock
import net.minecraft.tileentity.TileEntity
import net.minecraft.util.EnumFacing
import net.minecraft.util.EnumHand
import net.minecraft.util.ResourceLocation
import net.minecraft.util.math.BlockPos
import net.minecraft.world.World
import net.minecraftforge.common.capabilities.Capability
import software.bernie.geckolib3.core.IAnimatable
import software.bernie.geckolib3.model.AnimatedGeoModel
import software.bernie.geckolib3.renderers.geo.GeoBlockRenderer

/** A consumer mod's machine, as the tests' own: its block, item and master tile entity. */
class MasterBlock(private val tile: () -> TileEntity = { Master(MultiblockShape.cube(3)) }) : Block(Material.IRON) {
    // Tests compare this item by identity with pick-block results and drops.
    val item = ItemBlock(this)
    // Counts clicks that reach this block, including those a proxy passes on.
    var clicks = 0

    override fun hasTileEntity(state: IBlockState) = true
    // Calls the factory on each placement, so every placed block gets a fresh tile.
    override fun createTileEntity(world: World, state: IBlockState) = tile()
    // Counts the click; the result is true for any count above zero, so the click is reported
    // handled.
    override fun onBlockActivated(
        world: World, pos: BlockPos, state: IBlockState, player: EntityPlayer,
        hand: EnumHand, facing: EnumFacing, hitX: Float, hitY: Float, hitZ: Float,
    ): Boolean = ++clicks > 0
}

open class Master(shape: MultiblockShape) : TileEntity(), MultiblockMaster {
    override val multiblock = MultiblockController(this, shape)
    /**
     * Counts onStructureFormed calls; a refused second assemble must leave it at 1.
     */
    var formed = 0
    var broken = 0

    override fun onStructureFormed() { formed++ }
    override fun onStructureBroken() { broken++ }
    /**
     * The master's position first, then the proxy's, e.g. "part of (0, 64, 0)" and "at (1, 64,
     * 0)".
     */
    override fun proxyTooltipLines(proxyPos: BlockPos) = listOf("part of $pos", "at $proxyPos")

    /**
     * Answers only CELL, with a string naming the asking proxy's position; any other capability
     * gets null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getProxyCapability(cap: Capability<T>, side: EnumFacing?, proxyPos: BlockPos): T? =
        if (cap === CELL) "cell $proxyPos" as T else null

    companion object {
        /**
         * One instance, matched by identity.
         */
        val CELL = Capability<String>()
    }
}

/**
 * rule gets the master's position, the proxy's position, the face and NODE, and returns the node
 * to show or null; as a var, tests swap it after forming.
 */
class BridgeMaster(var rule: (BlockPos, BlockPos, AEPartLocation, IGridNode?) -> IGridNode?) :
    Master(MultiblockShape.cube(3)), MultiblockGridBridge {
    override fun bridgedNode(proxyPos: BlockPos, dir: AEPartLocation) = rule(pos, proxyPos, dir, NODE)

    companion object {
        // A single node, so tests check it with assertSame.
        val NODE = object : IGridNode {}
    }
}

/** Puts a master block at [pos] and returns its tile entity. */
fun <T : TileEntity> place(world: World, pos: BlockPos, block: Block = MasterBlock()): T {
    // Setting the state creates the tile through the block's hasTileEntity; the cast to T is
    // unchecked, so a wrong T fails only where the caller uses the result.
    world.setBlockState(pos, block.defaultState)
    @Suppress("UNCHECKED_CAST")
    return world.getTileEntity(pos) as T
}

/** Every proxy block of [world] among [cells]. */
fun proxiesAt(world: World, cells: List<BlockPos>) = cells.filter { world.getBlockState(it).block === MultiblockBlocks.proxy }

/**
 * IAnimatable, so GeckoLib's model can take it as its animatable.
 */
class GhostTile : TileEntity(), IAnimatable

/**
 * Model and texture come from the borealis_test namespace, the model path from the caller.
 */
fun ghostRenderer(model: String) = GeoBlockRenderer(object : AnimatedGeoModel<GhostTile>() {
    override fun getModelLocation(`object`: GhostTile) = ResourceLocation("borealis_test", model)
    override fun getTextureLocation(`object`: GhostTile) = ResourceLocation("borealis_test", "textures/ghost.png")
})
