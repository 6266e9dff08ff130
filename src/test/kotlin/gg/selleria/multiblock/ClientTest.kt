/*
 * Tests the client side of the mod when GeckoLib is loaded: its registrations, the placement
 * preview drawn on each RenderWorldLastEvent for a held item registered with MultiblockPreviews,
 * and the GeckoLib ghost. Wand is the one preview provider and records each anchor it is asked to
 * plan for and each blocked flag its ghost gets. Each test aims the cursor and posts a render
 * event through frame, then reads the draws in Tessellator.DRAWN and Wand's records. Registration
 * runs once for the class, while aim resets the world, the hand and Wand's records before every
 * test, since Wand outlives each test.
 */
package gg.selleria.multiblock

import gg.selleria.multiblock.api.MultiblockShape
import gg.selleria.multiblock.api.preview.MultiblockPreviewProvider
import gg.selleria.multiblock.api.preview.MultiblockPreviews
import gg.selleria.multiblock.api.preview.PreviewPlan
import gg.selleria.multiblock.client.geckolib.GeoGhostRenderer
import gg.selleria.multiblock.client.proxy.ClientProxy
import gg.selleria.multiblock.registry.MultiblockBlocks
import gg.selleria.multiblock.tile.TileMultiblockProxy
import net.minecraft.block.Block
import net.minecraft.block.material.Material
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.GlStateManager
import net.minecraft.client.renderer.Tessellator
import net.minecraft.entity.player.EntityPlayer
import net.minecraft.item.Item
import net.minecraft.item.ItemStack
import net.minecraft.util.EnumFacing
import net.minecraft.util.EnumHand
import net.minecraft.util.ResourceLocation
import net.minecraft.util.math.BlockPos
import net.minecraft.util.math.RayTraceResult
import net.minecraft.util.math.Vec3d
import net.minecraft.world.World
import net.minecraftforge.client.event.RenderWorldLastEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.fml.common.Loader
import net.minecraftforge.fml.common.registry.ForgeRegistries
import net.minecraftforge.fml.common.registry.GameRegistry
import net.minecraftforge.fml.relauncher.Side
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.lwjgl.opengl.GL11

/** A client that loaded the mod beside GeckoLib: the mod's start, the placement preview and the ghost. */
class ClientTest {
    /**
     * Minecraft's single instance is shared by every test; aim points it at this test's world and
     * player.
     */
    private val mc = Minecraft.getMinecraft()
    private val world = World(true)
    private val player = EntityPlayer(world)
    private val iron = Block(Material.IRON)

    /** Plans a two-cell shape at the anchor; its ghost changes the GL state, then may throw. */
    private object Wand : MultiblockPreviewProvider {
        val item = Item()
        // One entry per plan call, so its size counts how often the preview asked for a plan.
        val anchors = mutableListOf<BlockPos>()
        // One entry per ghost render, holding whether the plan was blocked then.
        val ghosts = mutableListOf<Boolean>()
        // Turned on only by the throwing-ghost test, which must reset it because the object is
        // shared.
        var failing = false

        override fun plan(world: World, anchor: BlockPos, player: EntityPlayer, stack: ItemStack): PreviewPlan {
            anchors += anchor
            // One offset east of the anchor, so an anchor of (0, 65, 0) covers that cell and (1,
            // 65, 0).
            return PreviewPlan(anchor, MultiblockShape.of(listOf(BlockPos(1, 0, 0))))
        }

        override fun renderGhost(plan: PreviewPlan, blocked: Boolean, partialTicks: Float) {
            ghosts += blocked
            // Each of these four changes differs from what the throwing test expects afterwards:
            // depth test on, blending off, textures on and depth function GL_LEQUAL.
            GlStateManager.disableDepth()
            GlStateManager.enableBlend()
            GlStateManager.disableTexture2D()
            GlStateManager.depthFunc(GL11.GL_EQUAL)
            // Throws IllegalStateException only after the GL state was changed, so the preview
            // must undo what a failing ghost left.
            check(!failing) { "ghost failed" }
        }
    }

    companion object {
        @JvmStatic
        @BeforeAll
        fun start() {
            // The GeckoLib mod id makes GeoGhostRenderer's path live; the client side makes the
            // mod choose its client proxy.
            Loader.start(MultiblockMod::class.java, Side.CLIENT, GeoGhostRenderer.GECKOLIB_MOD_ID)
            // The preview runs only for a held item registered here.
            MultiblockPreviews.register(Wand.item, Wand)
        }
    }

    @BeforeEach
    fun aim() {
        mc.world = world
        mc.player = player
        player.setHeldItem(EnumHand.OFF_HAND, ItemStack(Wand.item))
        // The iron block is what frame's default ray hits.
        world.setBlockState(BlockPos(0, 64, 0), iron.defaultState)
        Wand.anchors.clear()
        Wand.ghosts.clear()
    }

    /**
     * By default the ray hits the iron block's top face at (0.5, 65, 0.5); a null hit leaves
     * nothing under the cursor. DRAWN is cleared first, so it holds only this frame's draws.
     */
    private fun frame(hit: BlockPos? = BlockPos(0, 64, 0), face: EnumFacing = EnumFacing.UP) {
        mc.objectMouseOver = hit?.let { RayTraceResult(Vec3d(0.5, 65.0, 0.5), face, it) }
        Tessellator.DRAWN.clear()
        MinecraftForge.EVENT_BUS.post(RenderWorldLastEvent(0.5f))
    }

    @Test
    fun `loading registers the proxy block and tile entity and puts the preview on the render bus`() {
        val block = ForgeRegistries.BLOCKS.getValue(ResourceLocation("borealis_multiblock", "multiblock_proxy"))
        assertNotNull(block)
        assertSame(MultiblockBlocks.proxy, block)
        assertSame(TileMultiblockProxy::class.java, GameRegistry.TILE_ENTITIES[ResourceLocation("borealis_multiblock", "tile_multiblock_proxy")])
        assertSame(ClientProxy::class.java, MultiblockMod.proxy.javaClass)
        frame()
        // Iron is not replaceable, so the anchor is the cell above the hit top face.
        assertEquals(listOf(BlockPos(0, 65, 0)), Wand.anchors)
    }

    @Test
    fun `a frame outlines the plan, reddens it and covers each blocking cell`() {
        frame()
        // The outline is one GL_LINES draw of 24 positions, two for each of a box's 12 edges.
        assertEquals(listOf(GL11.GL_LINES), Tessellator.DRAWN.map { it.mode })
        assertEquals(24, Tessellator.DRAWN[0].positions.size)
        // White at 0.8 alpha while nothing blocks.
        assertArrayEquals(floatArrayOf(1f, 1f, 1f, 0.8f), Tessellator.DRAWN[0].colors[0])
        assertEquals(listOf(false), Wand.ghosts)

        // Fills the plan's second cell, (1, 65, 0).
        world.setBlockState(BlockPos(1, 65, 0), iron.defaultState)
        // Starts a new tick, since the once-a-tick test shows the plan is asked at most once per
        // tick.
        world.totalWorldTime = 1
        frame()
        // The blocking cell adds one GL_QUADS draw after the outline, its 24 positions four for
        // each of six faces.
        assertEquals(listOf(GL11.GL_LINES, GL11.GL_QUADS), Tessellator.DRAWN.map { it.mode })
        assertArrayEquals(floatArrayOf(1f, 0.2f, 0.2f, 0.8f), Tessellator.DRAWN[0].colors[0])
        assertEquals(24, Tessellator.DRAWN[1].positions.size)
        // Its first corner lies 0.1 inside the blocked cell's lower corner (1, 65, 0) on every
        // axis.
        assertEquals(Vec3d(1.1, 65.1, 0.1).toString(), Tessellator.DRAWN[1].positions[0].toString())
        assertEquals(listOf(false, true), Wand.ghosts)
    }

    @Test
    fun `the anchor is a replaceable hit block, else the block beside the hit face`() {
        // A hit on the iron block's east face anchors at the block beside that face, (1, 64, 0).
        frame(face = EnumFacing.EAST)
        // Vine material is replaceable, so the next hit anchors at the hit block itself.
        world.setBlockState(BlockPos(0, 64, 0), Block(Material.VINE).defaultState)
        frame()
        assertEquals(listOf(BlockPos(1, 64, 0), BlockPos(0, 64, 0)), Wand.anchors)
    }

    @Test
    fun `the plan is asked once a tick, not once a frame`() {
        frame()
        frame()
        world.totalWorldTime = 1
        frame()
        // Two frames in tick 0 ask once and the frame in tick 1 asks again, so 2 anchors, while
        // the ghost is drawn on all 3 frames.
        assertEquals(2, Wand.anchors.size)
        assertEquals(3, Wand.ghosts.size)
    }

    @Test
    fun `nothing is drawn for an empty hand or a cursor on no block`() {
        frame(hit = null)
        // A MISS result still carries a block position, so the preview has to go by the hit type.
        mc.objectMouseOver = RayTraceResult(Vec3d(0.0, 0.0, 0.0), EnumFacing.UP, BlockPos(0, 64, 0)).apply {
            typeOfHit = RayTraceResult.Type.MISS
        }
        // Posted directly, so frame does not replace the MISS result.
        MinecraftForge.EVENT_BUS.post(RenderWorldLastEvent(0.5f))
        player.setHeldItem(EnumHand.OFF_HAND, ItemStack.EMPTY)
        frame()
        // DRAWN holds only the last frame, since frame clears it, but the empty anchor list shows
        // no plan was asked in any of the three posts.
        assertEquals(emptyList<Any>(), Tessellator.DRAWN)
        assertEquals(emptyList<BlockPos>(), Wand.anchors)
    }

    @Test
    fun `a ghost that throws leaves the GL state as it found it`() {
        Wand.failing = true
        try {
            // The ghost's exception passes out of the event post.
            assertThrows<IllegalStateException> { frame() }
        } finally {
            // Reset in finally, so other tests meet a working Wand even if the assertion fails.
            Wand.failing = false
        }
        // After the throw the matrix stack is back at depth 0 and each flag Wand changed has its
        // earlier value again.
        assertEquals(0, GlStateManager.matrixDepth)
        assertTrue(GlStateManager.depth && GlStateManager.depthMask && GlStateManager.texture2D && !GlStateManager.blend)
        assertEquals(GL11.GL_LEQUAL, GlStateManager.depthFunc)
    }

    /**
     * Renders a one-cell cube plan at (0, 65, 0) facing EAST through a renderer for the given
     * model and returns that renderer's draws, read here as RGBA arrays.
     */
    private fun ghost(model: String, blocked: Boolean) = ghostRenderer(model).also {
        GeoGhostRenderer.render(it, { GhostTile() }, PreviewPlan(BlockPos(0, 65, 0), MultiblockShape.cube(1)), blocked, 0f, EnumFacing.EAST)
    }.draws

    @Test
    fun `the GeckoLib ghost pulses, washes red when blocked and restores the GL state`() {
        val clear = ghost("geo/two_cubes.geo.json", false).single()
        // Red lies between 0.5 and 0.9, green and blue equal it and alpha is 1: a grey whose level
        // pulses.
        assertTrue(clear[0] in 0.5f..0.9f)
        assertArrayEquals(floatArrayOf(clear[0], clear[0], 1f), floatArrayOf(clear[1], clear[2], clear[3]))

        val blocked = ghost("geo/two_cubes.geo.json", true)
        // Blocked adds a second draw, a red wash at 0.6 alpha.
        assertEquals(2, blocked.size)
        assertArrayEquals(floatArrayOf(1f, 0.25f, 0.25f, 0.6f), blocked[1])
        // Afterwards the alpha test, colour and matrix depth are back at GL_GREATER with 0.1,
        // white and 0.
        assertEquals(listOf(GL11.GL_GREATER, 0.1f), listOf(GlStateManager.alphaFunc, GlStateManager.alphaRef))
        assertArrayEquals(floatArrayOf(1f, 1f, 1f, 1f), GlStateManager.color)
        assertEquals(0, GlStateManager.matrixDepth)

        // A model with no resource draws nothing rather than throwing.
        assertEquals(emptyList<FloatArray>(), ghost("geo/absent.geo.json", false))
    }
}
