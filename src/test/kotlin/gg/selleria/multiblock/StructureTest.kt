/*
 * Tests, on a server with no other mods, a structure's whole life: placement checks and the look
 * centre, forming and disassembly, one broken part taking down the whole, saving and syncing,
 * proxies passing clicks, picks, collision, rays, selection and capabilities to their master, and
 * stray proxies removing themselves. formed places a Master with a given shape and asserts it
 * forms; cells turns its current shape into world positions. JUnit makes a new instance for each
 * test, so each one gets a fresh world, while the Minecraft instance is shared, so tests that set
 * its player put it back to null.
 */
package gg.selleria.multiblock

import gg.selleria.multiblock.api.MultiblockController
import gg.selleria.multiblock.api.MultiblockPlacement
import gg.selleria.multiblock.api.MultiblockProxies
import gg.selleria.multiblock.api.MultiblockShape
import gg.selleria.multiblock.api.preview.PreviewPlan
import gg.selleria.multiblock.client.geckolib.GeoGhostRenderer
import gg.selleria.multiblock.proxy.CommonProxy
import gg.selleria.multiblock.registry.MultiblockBlocks
import gg.selleria.multiblock.tile.TileMultiblockProxy
import net.minecraft.block.Block
import net.minecraft.block.material.Material
import net.minecraft.client.Minecraft
import net.minecraft.entity.EntityLivingBase
import net.minecraft.entity.player.EntityPlayer
import net.minecraft.nbt.NBTTagCompound
import net.minecraft.network.NetworkManager
import net.minecraft.util.EnumFacing
import net.minecraft.util.EnumHand
import net.minecraft.util.math.AxisAlignedBB
import net.minecraft.util.math.BlockPos
import net.minecraft.util.math.RayTraceResult
import net.minecraft.util.math.Vec3d
import net.minecraft.world.World
import net.minecraftforge.common.capabilities.Capability
import net.minecraftforge.fml.common.Loader
import net.minecraftforge.fml.relauncher.Side
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

/**
 * A server that loaded the mod with no other mods: placement, forming, breaking, saving, use,
 * orphans and capabilities through proxies, and finding a proxy's master.
 */
class StructureTest {
    private val world = World(false)
    private val iron = Block(Material.IRON)
    private val origin = BlockPos(0, 64, 0)
    /**
     * A getter, read on each use; it throws if loading registered no proxy block.
     */
    private val proxy get() = MultiblockBlocks.proxy!!

    companion object {
        @JvmStatic
        @BeforeAll
        fun start() {
            Loader.start(MultiblockMod::class.java, Side.SERVER)
        }
    }

    private fun formed(shape: MultiblockShape = MultiblockShape.cube(3), pos: BlockPos = origin): Master =
        place<Master>(world, pos, MasterBlock { Master(shape) }).also { assertTrue(it.multiblock.assemble()) }

    /**
     * Reads the current shape, so facing and mirroring are reflected.
     */
    private fun cells(master: Master) = master.multiblock.currentShape().offsets.map { master.pos.add(it) }

    @Test
    fun `a server without a side proxy uses the common one, and without GeckoLib draws no ghost`() {
        // With no side proxy for a server, the mod keeps the common one.
        assertSame(CommonProxy::class.java, MultiblockMod.proxy.javaClass)
        val renderer = ghostRenderer("geo/two_cubes.geo.json")
        Minecraft.getMinecraft().world = world
        Minecraft.getMinecraft().player = EntityPlayer(world)
        // GeckoLib is not loaded, so rendering records no draws even with a world and player set.
        GeoGhostRenderer.render(renderer, { GhostTile() }, PreviewPlan(origin, MultiblockShape.cube(1)), false, 0f)
        assertTrue(renderer.draws.isEmpty())
        // Put back so later tests see no player, which the selection-box test relies on.
        Minecraft.getMinecraft().player = null
    }

    @Test
    fun `placement reports each non-replaceable cell but the exempt one`() {
        // An L: cells east and south of the master.
        val shape = MultiblockShape.of(listOf(BlockPos(1, 0, 0), BlockPos(0, 0, 1)))
        world.setBlockState(origin, iron.defaultState)
        world.setBlockState(BlockPos(1, 64, 0), iron.defaultState)
        // With origin exempt, only the iron at (1, 64, 0) blocks; (0, 64, 1) is air and
        // replaceable.
        assertEquals(listOf(BlockPos(1, 64, 0)), MultiblockPlacement.blockingPositions(world, origin, shape, origin))
        // Without an exemption the master cell counts as well, and comes first.
        assertEquals(listOf(origin, BlockPos(1, 64, 0)), MultiblockPlacement.blockingPositions(world, origin, shape))
    }

    @Test
    fun `a living entity blocks in a cell of an L but not in its hollow`() {
        val shape = MultiblockShape.of(listOf(BlockPos(1, 0, 0), BlockPos(0, 0, 1)))
        // (1.5, 64, 1.5) lies in cell (1, 64, 1), the hollow of the L, so the volume is clear.
        val entity = EntityLivingBase(world).apply { setPosition(1.5, 64.0, 1.5) }
        world.spawnEntity(entity)
        assertTrue(MultiblockPlacement.isVolumeClearOfEntities(world, origin, shape))
        // Cell (1, 64, 0) is part of the L, so the entity now blocks: the check goes by cells, not
        // the L's bounding box.
        entity.setPosition(1.5, 64.0, 0.5)
        assertFalse(MultiblockPlacement.isVolumeClearOfEntities(world, origin, shape))
    }

    @Test
    fun `the look centre follows the player's octant`() {
        val player = EntityPlayer(world)
        // Distance 2 along the look: yaw -90 faces +x, 350 is near 0 and faces +z, and 45 lies
        // between +z and -x, moving along both. No player gives the origin itself.
        val center = { yaw: Float -> player.rotationYaw = yaw; MultiblockPlacement.lookCenter(origin, player, 2) }
        assertEquals(BlockPos(2, 64, 0), center(-90f))
        assertEquals(BlockPos(0, 64, 2), center(350f))
        assertEquals(BlockPos(-2, 64, 2), center(45f))
        assertEquals(origin, MultiblockPlacement.lookCenter(origin, null, 2))
    }

    @Test
    fun `forming puts a proxy at every turned cell, each naming the master, once`() {
        val master = place<Master>(world, origin, MasterBlock { Master(MultiblockShape.of(listOf(BlockPos(1, 0, 0), BlockPos(2, 0, 1)))) })
        // WEST with mirroring turns offsets (1, 0, 0) and (2, 0, 1) into (0, 0, 1) and (1, 0, 2).
        master.multiblock.facing = EnumFacing.WEST
        master.multiblock.mirrored = true
        assertTrue(master.multiblock.assemble())

        val cells = cells(master)
        assertEquals(setOf(BlockPos(0, 64, 1), BlockPos(1, 64, 2)), cells.toSet())
        // The filtered list equals the full one, so every cell holds a proxy.
        assertEquals(cells, proxiesAt(world, cells))
        cells.forEach {
            assertEquals(origin, MultiblockProxies.viewAt(world, it)!!.masterPos)
            assertSame(master, MultiblockProxies.viewAt(world, it)!!.getMaster())
        }
        // The master's own cell holds no proxy.
        assertNull(MultiblockProxies.viewAt(world, origin))
        // A second assemble is refused, and onStructureFormed stays at one call.
        assertFalse(master.multiblock.assemble())
        assertEquals(1, master.formed)
    }

    @Test
    fun `forming is refused on a client and where a cell is blocked`() {
        val client = World(true)
        // Forming is refused outright in a client world.
        assertFalse(place<Master>(client, origin).multiblock.assemble())

        // Iron in a cube cell makes both canAssemble and assemble refuse, and no cell is left
        // holding a proxy.
        world.setBlockState(BlockPos(1, 65, 1), iron.defaultState)
        val master = place<Master>(world, origin)
        assertFalse(master.multiblock.canAssemble())
        assertFalse(master.multiblock.assemble())
        assertEquals(0, master.formed)
        assertEquals(emptyList<BlockPos>(), proxiesAt(world, cells(master)))
    }

    @Test
    fun `disassembling removes only the structure's own proxies`() {
        val master = formed()
        val other = place<Master>(world, BlockPos(10, 64, 0))
        // This proxy is made to name the other master, so disassembly must leave it.
        val claimed = BlockPos(1, 64, 0)
        (world.getTileEntity(claimed) as TileMultiblockProxy).setMasterPos(other.pos)

        // Only proxies naming this master go; onStructureBroken runs once and formed turns false.
        master.multiblock.disassemble()
        assertEquals(listOf(claimed), proxiesAt(world, cells(master)))
        assertEquals(1, master.broken)
        assertFalse(master.multiblock.formed)
    }

    @Test
    fun `breaking one proxy takes down the whole structure and drops only the master's item`() {
        val block = MasterBlock()
        val master = place<Master>(world, origin, block)
        assertTrue(master.multiblock.assemble())

        // Breaking any proxy removes every proxy and the master; only the master's item drops, no
        // proxy item.
        world.destroyBlock(BlockPos(1, 65, 1), true)
        assertEquals(emptyList<BlockPos>(), proxiesAt(world, cells(master)))
        assertTrue(world.isAirBlock(origin))
        assertEquals(1, master.broken)
        assertEquals(listOf(block.item), world.drops.map { it.item })
    }

    @Test
    fun `a structure's state and a proxy's master survive a save and reach the client`() {
        val master = place<Master>(world, origin)
        master.multiblock.facing = EnumFacing.WEST
        master.multiblock.mirrored = true
        assertTrue(master.multiblock.assemble())
        // A new controller with the same shape takes formed, facing and mirrored from the saved
        // tag.
        val loaded = MultiblockController(master, MultiblockShape.cube(3))
        loaded.readNbt(master.multiblock.writeNbt(NBTTagCompound()))
        assertEquals(listOf(true, EnumFacing.WEST, true), listOf(loaded.formed, loaded.facing, loaded.mirrored))
        loaded.facing = EnumFacing.SOUTH
        // An empty tag leaves facing as it was, SOUTH, rather than resetting it.
        loaded.readNbt(NBTTagCompound())
        assertEquals(EnumFacing.SOUTH, loaded.facing)

        // A proxy's master position survives its own NBT and its update packet to a client tile.
        val saved = (world.getTileEntity(BlockPos(1, 64, 0)) as TileMultiblockProxy).writeToNBT(NBTTagCompound())
        val reloaded = TileMultiblockProxy().apply { readFromNBT(saved) }
        assertEquals(origin, reloaded.masterPos)
        val client = TileMultiblockProxy()
        client.onDataPacket(NetworkManager(), reloaded.updatePacket)
        assertEquals(origin, client.masterPos)

        // A tag saved by a proxy with no master clears the position to null, unlike the
        // controller's empty-tag case.
        reloaded.readFromNBT(TileMultiblockProxy().writeToNBT(NBTTagCompound()))
        assertNull(reloaded.masterPos)
    }

    @Test
    fun `a proxy passes clicks, pick-block, collision and rays to the master's shape`() {
        val block = MasterBlock()
        val master = place<Master>(world, origin, block)
        assertTrue(master.multiblock.assemble())
        val part = BlockPos(1, 64, 0)
        val state = proxy.defaultState
        val player = EntityPlayer(world)

        // The click reaches MasterBlock, which reports it handled and counts one.
        assertTrue(proxy.onBlockActivated(world, part, state, player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5f, 1f, 0.5f))
        assertEquals(1, block.clicks)
        // Pick-block on a proxy gives the master block's item.
        assertSame(block.item, proxy.getPickBlock(state, RayTraceResult(Vec3d(1.5, 65.0, 0.5), EnumFacing.UP, part), world, part, player).item)

        val boxes = mutableListOf<AxisAlignedBB>()
        // The proxy adds one box, the whole structure's render bounding box, not its own cell.
        proxy.addCollisionBoxToList(state, world, part, AxisAlignedBB(part), boxes, null, false)
        assertEquals(listOf(corners(master.multiblock.renderBoundingBox())), boxes.map { corners(it) })

        // The ray runs along x from 5 toward 0 at height 64.5; the cube's outer east face is at x
        // 2, so the hit is there, reported at part.
        val hit = proxy.collisionRayTrace(state, world, part, Vec3d(5.0, 64.5, 0.5), Vec3d(0.0, 64.5, 0.5))!!
        assertEquals(part, hit.blockPos)
        assertEquals(2.0, hit.hitVec.x)
        assertEquals(EnumFacing.EAST, hit.sideHit)
    }

    @Test
    fun `the selection box is the part looked at, else the whole structure`() {
        val parts = listOf(AxisAlignedBB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0), AxisAlignedBB(2.0, 0.0, 0.0, 3.0, 1.0, 1.0))
        // One cell at (2, 0, 0) but two part boxes, one over the master and one over that cell.
        val master = formed(MultiblockShape(listOf(BlockPos(2, 0, 0)), parts))
        val cell = BlockPos(2, 64, 0)
        // With no player to trace from, the selection is the whole structure's box.
        assertEquals(corners(master.multiblock.renderBoundingBox()), corners(proxy.getSelectedBoundingBox(proxy.defaultState, world, cell)))

        // Standing south of the cell, facing north and looking down, so the selection becomes that
        // cell's box, grown slightly.
        val player = EntityPlayer(world).apply { setPosition(2.5, 64.0, 3.0); rotationYaw = 180f; rotationPitch = 30f }
        Minecraft.getMinecraft().player = player
        val selected = proxy.getSelectedBoundingBox(proxy.defaultState, world, cell)
        // Put back so other tests see no player.
        Minecraft.getMinecraft().player = null
        assertEquals(corners(AxisAlignedBB(cell).grow(0.0020000000949949026)), corners(selected))
    }

    @Test
    fun `a stray proxy is removed on the server when touched, unless its master's chunk is unloaded`() {
        val stray = BlockPos(5, 64, 5)
        val above = BlockPos(5, 65, 5)
        // In a client world the stray proxy stays when a neighbour changes.
        World(true).let { client ->
            client.setBlockState(stray, proxy.defaultState)
            client.setBlockState(above, iron.defaultState)
            assertSame(proxy, client.getBlockState(stray).block)
        }
        world.setBlockState(stray, proxy.defaultState)
        world.setBlockState(above, iron.defaultState)
        // On the server, setting the block above makes the proxy with no master remove itself.
        assertTrue(world.isAirBlock(stray))

        world.setBlockState(stray, proxy.defaultState)
        // A click on a stray proxy reports unhandled and removes it.
        assertFalse(proxy.onBlockActivated(world, stray, proxy.defaultState, EntityPlayer(world), EnumHand.MAIN_HAND, EnumFacing.UP, 0f, 0f, 0f))
        assertTrue(world.isAirBlock(stray))

        // This stray names (40, 64, 40), in chunk (2, 2), which is then unloaded; the neighbour
        // change leaves it standing.
        world.setBlockState(stray, proxy.defaultState)
        (world.getTileEntity(stray) as TileMultiblockProxy).setMasterPos(BlockPos(40, 64, 40))
        world.unloadChunk(2, 2)
        world.setBlockToAir(above)
        assertSame(proxy, world.getBlockState(stray).block)
    }

    @Test
    fun `a proxy answers capabilities with the master's answer for its own position`() {
        formed()
        // (-1, 66, 1) is offset (-1, 2, 1), a top-layer corner of the cube.
        val tile = world.getTileEntity(BlockPos(-1, 66, 1)) as TileMultiblockProxy
        assertTrue(tile.hasCapability(Master.CELL, null))
        // The answer names the proxy's own position, whatever the side.
        assertEquals("cell (-1, 66, 1)", tile.getCapability(Master.CELL, EnumFacing.UP))
        // Any other capability gives false and null.
        assertFalse(tile.hasCapability(Capability<Int>(), null))
        assertNull(tile.getCapability(Capability<Int>(), null))
    }
}
