/*
 * Tests, on a server with AE2 and Hwyla loaded, how those mods reach a master through its proxies:
 * which grid node a proxy shows on each face under the GridBridgeRules, what securityBreak
 * destroys and on which side, and which lines the Waila plugin adds to a proxy's body. Most tests
 * place a master at origin in the test's world and form it before asking its proxies.
 */
package gg.selleria.multiblock

import appeng.api.util.AECableType
import appeng.api.util.AEPartLocation
import gg.selleria.multiblock.ae2.GridBridgeRules
import gg.selleria.multiblock.integration.hwyla.MultiblockWailaPlugin
import gg.selleria.multiblock.registry.MultiblockBlocks
import gg.selleria.multiblock.tile.TileMultiblockProxy
import mcp.mobius.waila.api.IWailaDataAccessor
import mcp.mobius.waila.api.impl.ModuleRegistrar
import net.minecraft.block.Block
import net.minecraft.block.material.Material
import net.minecraft.item.ItemStack
import net.minecraft.util.math.BlockPos
import net.minecraft.world.World
import net.minecraftforge.fml.common.Loader
import net.minecraftforge.fml.relauncher.Side
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

/** AE2 and Hwyla reach the master through its proxies. */
class IntegrationTest {
    private val world = World(false)
    private val origin = BlockPos(0, 64, 0)

    companion object {
        @JvmStatic
        @BeforeAll
        fun start() {
            // The extra ids load the mod's AE2 and Hwyla parts.
            Loader.start(MultiblockMod::class.java, Side.SERVER, "appliedenergistics2", "waila")
        }
    }

    /**
     * Throws ClassCastException where the cell holds no proxy tile.
     */
    private fun proxyAt(world: World, pos: BlockPos) = world.getTileEntity(pos) as TileMultiblockProxy

    @Test
    fun `a base-layer bridge shows its node on a proxy's side faces only`() {
        val master = place<BridgeMaster>(world, origin, MasterBlock { BridgeMaster(GridBridgeRules::baseLayerOnly) })
        assertTrue(master.multiblock.assemble())
        // base lies east of the master in its layer; above sits one layer higher.
        val base = proxyAt(world, BlockPos(1, 64, 0))
        val above = proxyAt(world, BlockPos(1, 65, 0))

        // On the base layer the node shows outward and downward, but neither up nor west, toward
        // the master; the layer above shows none.
        assertSame(BridgeMaster.NODE, base.getGridNode(AEPartLocation.EAST))
        assertSame(BridgeMaster.NODE, base.getGridNode(AEPartLocation.DOWN))
        assertNull(base.getGridNode(AEPartLocation.UP))
        assertNull(base.getGridNode(AEPartLocation.WEST))
        assertNull(above.getGridNode(AEPartLocation.EAST))
        // A shown node connects as a SMART cable.
        assertEquals(AECableType.SMART, base.getCableConnectionType(AEPartLocation.EAST))

        // The rule is read on each query, so swapping it acts at once.
        master.rule = GridBridgeRules::notTowardMaster
        // notTowardMaster opens UP, but WEST, facing the master, stays closed.
        assertSame(BridgeMaster.NODE, base.getGridNode(AEPartLocation.UP))
        assertNull(base.getGridNode(AEPartLocation.WEST))
    }

    @Test
    fun `a master that is no bridge shows no node`() {
        assertTrue(place<Master>(world, origin).multiblock.assemble())
        assertNull(proxyAt(world, BlockPos(1, 64, 0)).getGridNode(AEPartLocation.EAST))
    }

    @Test
    fun `a security break destroys a loaded master on a server, no other block and not on a client`() {
        val block = MasterBlock()
        assertTrue(place<Master>(world, origin, block).multiblock.assemble())
        // Through the proxy, the formed master at origin is destroyed and only its block's item
        // drops.
        proxyAt(world, BlockPos(1, 64, 0)).securityBreak()
        assertTrue(world.isAirBlock(origin))
        assertEquals(listOf(block.item), world.drops.map { it.item })

        // In a client world the same call leaves the master standing.
        val client = World(true)
        place<Master>(client, origin)
        client.setBlockState(BlockPos(1, 64, 0), MultiblockBlocks.proxy!!.defaultState)
        proxyAt(client, BlockPos(1, 64, 0)).apply { setMasterPos(origin) }.securityBreak()
        assertFalse(client.isAirBlock(origin))

        // stray names two positions in turn: (20, 64, 20) holds plain iron, no master, and (40,
        // 64, 40) lies in chunk (2, 2), which is unloaded; neither is destroyed.
        val stray = BlockPos(8, 64, 8)
        world.setBlockState(stray, MultiblockBlocks.proxy!!.defaultState)
        val others = listOf(BlockPos(20, 64, 20), BlockPos(40, 64, 40))
        others.forEach { world.setBlockState(it, Block(Material.IRON).defaultState) }
        world.unloadChunk(2, 2)
        for (other in others) {
            proxyAt(world, stray).apply { setMasterPos(other) }.securityBreak()
            assertFalse(world.isAirBlock(other))
        }
    }

    @Test
    fun `a proxy's Hwyla body gets its master's lines after those already there`() {
        val registrar = ModuleRegistrar()
        MultiblockWailaPlugin().register(registrar)
        // Each body starts with "Name", standing for lines already there, so the test sees where
        // the plugin adds its own.
        val body = { pos: BlockPos ->
            val state = world.getBlockState(pos)
            registrar.getBody(state.block, ItemStack.EMPTY, mutableListOf("Name"), IWailaDataAccessor { world.getTileEntity(pos) })
        }
        val master = place<Master>(world, origin)
        assertTrue(master.multiblock.assemble())
        // The master's lines come after "Name".
        assertEquals(listOf("Name", "part of (0, 64, 0)", "at (1, 64, 0)"), body(BlockPos(1, 64, 0)))
        // The master block is not a proxy, so its body is left as it was.
        assertEquals(listOf("Name"), body(origin))

        // With no master named, the proxy adds nothing.
        proxyAt(world, BlockPos(1, 64, 0)).setMasterPos(null)
        assertEquals(listOf("Name"), body(BlockPos(1, 64, 0)))
    }
}
