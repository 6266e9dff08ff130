/*
 * Defines a machine block whose tile entity masters a 3x3x3 structure, then runs one machine
 * through its life in main, with the mod loaded as on a client beside Waila. Placing MachineBlock
 * gives it a MachineTile, whose controller places the proxies when assembled. main then counts
 * those proxies, asks each which master it names, clicks one, reads its Hwyla body and finally
 * breaks it. The steps must run in this order, since each later step reads proxies that assemble
 * created.
 */
package gg.selleria.multiblock.example

import gg.selleria.multiblock.MultiblockMod
import gg.selleria.multiblock.api.MultiblockController
import gg.selleria.multiblock.api.MultiblockMaster
import gg.selleria.multiblock.api.MultiblockProxies
import gg.selleria.multiblock.api.MultiblockShape
import gg.selleria.multiblock.integration.hwyla.MultiblockWailaPlugin
import gg.selleria.multiblock.registry.MultiblockBlocks
import mcp.mobius.waila.api.IWailaDataAccessor
import mcp.mobius.waila.api.impl.ModuleRegistrar
import net.minecraft.block.Block
import net.minecraft.block.material.Material
import net.minecraft.block.state.IBlockState
import net.minecraft.entity.player.EntityPlayer
import net.minecraft.item.ItemStack
import net.minecraft.tileentity.TileEntity
import net.minecraft.util.EnumFacing
import net.minecraft.util.EnumHand
import net.minecraft.util.math.BlockPos
import net.minecraft.world.World
import net.minecraftforge.fml.common.Loader
import net.minecraftforge.fml.relauncher.Side

/** A user mod's machine block: its tile entity is the master of a 3x3x3 structure. */
class MachineBlock : Block(Material.IRON) {
    /**
     * True, so setting this block's state gives it a tile entity, which main reads back and casts
     * to MachineTile.
     */
    override fun hasTileEntity(state: IBlockState) = true

    /**
     * Each placement gets its own MachineTile, and with it its own controller.
     */
    override fun createTileEntity(world: World, state: IBlockState): TileEntity = MachineTile()

    /**
     * Returning true reports the click handled; the printed position shows which block answered
     * when a proxy passes a click on.
     */
    override fun onBlockActivated(
        world: World, pos: BlockPos, state: IBlockState, player: EntityPlayer,
        hand: EnumHand, facing: EnumFacing, hitX: Float, hitY: Float, hitZ: Float,
    ): Boolean {
        println("  the machine at $pos answers the click")
        return true
    }
}

class MachineTile : TileEntity(), MultiblockMaster {
    /**
     * The controller gets the tile itself and a cube of 3; from the tests, that shape holds 26
     * cells around the master, x and z from -1 to 1 and y from 0 to 2.
     */
    override val multiblock = MultiblockController(this, MultiblockShape.cube(3))

    /**
     * Every proxy gets the same line, since it names the master's position, not proxyPos.
     */
    override fun proxyTooltipLines(proxyPos: BlockPos) = listOf("Machine at $pos")
}

/** Loads the mod as the game would, then forms, uses and breaks one machine in a stand-in world. */
fun main() {
    Loader.start(MultiblockMod::class.java, Side.CLIENT, "waila")
    val hwyla = ModuleRegistrar().also { MultiblockWailaPlugin().register(it) }
    // Throws if loading left the proxy block unregistered.
    val proxy = MultiblockBlocks.proxy!!
    // A world that is not a client one, since assemble refuses to form on a client.
    val world = World(false)
    val master = BlockPos(0, 64, 0)
    world.setBlockState(master, MachineBlock().defaultState)
    val machine = world.getTileEntity(master) as MachineTile

    println("formed: ${machine.multiblock.assemble()}")
    // Offsets are relative to the master, so adding them gives the 26 world cells.
    val cells = machine.multiblock.currentShape().offsets.map { master.add(it) }
    // A lambda, so the count is taken again after the break.
    val proxies = { cells.count { world.getBlockState(it).block === proxy } }
    println("proxies: ${proxies()} of ${cells.size} cells")
    // Collected into a set, so a single entry, the master's position, is expected when every proxy
    // names it.
    println("masters they name: ${cells.map { MultiblockProxies.viewAt(world, it)?.masterPos }.toSet()}")

    // Offset (1, 1, 1) from the master: a corner of the middle layer.
    val part = BlockPos(1, 65, 1)
    val player = EntityPlayer(world)
    val answer = proxy.onBlockActivated(world, part, proxy.defaultState, player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5f, 0.5f, 0.5f)
    println("click on the proxy at $part answered: $answer")
    val body = hwyla.getBody(proxy, ItemStack.EMPTY, mutableListOf(), IWailaDataAccessor { world.getTileEntity(part) })
    println("Hwyla body at $part: $body")

    // Breaking one proxy takes down the whole structure, master included, as StructureTest checks
    // for its own master block.
    world.destroyBlock(part, true)
    println("after breaking $part: ${proxies()} proxies, master block present: ${!world.isAirBlock(master)}")
}
