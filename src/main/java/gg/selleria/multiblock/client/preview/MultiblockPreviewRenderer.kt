package gg.selleria.multiblock.client.preview

import gg.selleria.multiblock.api.MultiblockPlacement
import gg.selleria.multiblock.api.preview.MultiblockPreviewProvider
import gg.selleria.multiblock.api.preview.MultiblockPreviews
import gg.selleria.multiblock.api.preview.PreviewPlan
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.GlStateManager
import net.minecraft.entity.player.EntityPlayer
import net.minecraft.item.Item
import net.minecraft.item.ItemStack
import net.minecraft.util.EnumFacing
import net.minecraft.util.EnumHand
import net.minecraft.util.math.BlockPos
import net.minecraft.util.math.RayTraceResult
import net.minecraft.world.World
import net.minecraftforge.client.event.RenderWorldLastEvent
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent
import org.lwjgl.opengl.GL11

/**
 * Client-only renderer for the multiblock placement preview.
 *
 * For the held multiblock item it uses [MultiblockPreviews.providerFor] and
 * asks the provider for a [PreviewPlan], then draws:
 *  - a **wireframe outline** of the whole footprint (every `[bounds]` box);
 *  - a **translucent red shell** over every blocking cell;
 *  - the provider's optional ghost model.
 *
 * GL state is restored after each pass so translucency does not leak into the
 * rest of the world render.
 */
object MultiblockPreviewRenderer {

    private const val LINE_WIDTH = 2.0f
    private const val WIRE_ALPHA = 0.8f
    private const val CUBE_INSET = 0.1

    /** Alpha of the red shell drawn over each blocking cell. */
    private const val BLOCKED_ALPHA = 0.35f

    // Memoized plan: rebuilt only when the anchor cell, held item, facing, or
    // world tick changes.
    private var memoWorld: World? = null
    /**
     * Reset to null when the world changes, so a plan from another world is never reused.
     */
    private var memoKey: Key? = null
    private var memoPlan: PreviewPlan? = null
    private var memoBlocking: List<BlockPos> = emptyList()
    private var memoBlocked = false

    /**
     * The tick is part of the key, so the plan is rebuilt at most once per world tick even when
     * nothing else changes.
     */
    private data class Key(val item: Item, val anchor: BlockPos, val facing: EnumFacing, val tick: Long)

    @SubscribeEvent
    fun onRenderWorldLast(event: RenderWorldLastEvent) {
        // Fast path: no provider declares a preview.
        if (MultiblockPreviews.isEmpty()) return

        val mc = Minecraft.getMinecraft()
        val world = mc.world
        // Compared by identity; a change of world, including leaving it (null), clears the memo
        // before anything else runs.
        if (world !== memoWorld) {
            memoWorld = world
            invalidate()
        }
        if (world == null) return
        val player = mc.player ?: return
        // With no hand holding an item that has a provider, nothing is drawn and the memo stays as
        // it is.
        val (stack, provider) = heldPreview(player) ?: return

        // The preview only shows while the cursor is on a block.
        val hit = mc.objectMouseOver
        // Returns here when the cursor points at an entity, at nothing, or at a miss.
        if (hit == null || hit.typeOfHit != RayTraceResult.Type.BLOCK) return
        val hitPos = hit.blockPos ?: return
        // The hit block if it is replaceable (snow, tall grass, ...), otherwise
        // the one adjacent to the hit face, the way vanilla places a block.
        val anchor = if (world.getBlockState(hitPos).block.isReplaceable(world, hitPos)) hitPos
            else hitPos.offset(hit.sideHit)
        val partialTicks = event.partialTicks
        refresh(world, player, stack, provider, anchor)
        val plan = memoPlan ?: return
        // Uses the memo, which may come from an earlier frame of the same tick when the key has
        // not changed.
        drawPlan(player, plan, memoBlocking, memoBlocked, partialTicks)
        drawGhost(provider, plan, memoBlocked, partialTicks)
    }

    /**
     * The item in either hand whose provider declares a preview. Checking the
     * **off-hand** too means the preview shows whether the multiblock is held
     * in the main or off hand; when both declare one, the main hand wins.
     */
    private fun heldPreview(player: EntityPlayer): Pair<ItemStack, MultiblockPreviewProvider>? {
        // EnumHand lists the main hand first, so the first match is the main hand.
        for (hand in EnumHand.values()) {
            val stack = player.getHeldItem(hand)
            MultiblockPreviews.providerFor(stack)?.let { return stack to it }
        }
        return null
    }

    /**
     * Rebuild the plan only when the [anchor] (the adjusted placement
     * position), the held item, the player's [EnumFacing], or the world tick changed.
     */
    private fun refresh(world: World, player: EntityPlayer, stack: ItemStack, provider: MultiblockPreviewProvider, anchor: BlockPos) {
        val key = Key(stack.item, anchor, player.horizontalFacing, world.totalWorldTime)
        // An equal key keeps the earlier plan, blocking list and flag unchanged.
        if (key == memoKey) return
        memoKey = key
        val plan = provider.plan(world, anchor, player, stack)
        memoPlan = plan
        // With no plan there is nothing to check, so the memo is cleared to a not-blocked state.
        if (plan == null) { memoBlocking = emptyList(); memoBlocked = false; return }
        // Blocked when any cell is obstructed or an entity overlaps the volume.
        // No ignored position here.
        memoBlocking = MultiblockPlacement.blockingPositions(world, plan.master, plan.shape, null)
        // An entity inside the volume blocks placement even when every cell is free, so the
        // outline can turn red with no red cells shown.
        memoBlocked = memoBlocking.isNotEmpty() ||
            !MultiblockPlacement.isVolumeClearOfEntities(world, plan.master, plan.shape)
    }

    private fun invalidate() { memoKey = null; memoPlan = null; memoBlocking = emptyList(); memoBlocked = false }

    // ------------------------------------------------------------------------
    // Drawing
    // ------------------------------------------------------------------------

    private fun drawPlan(player: EntityPlayer, plan: PreviewPlan, blocking: List<BlockPos>, blocked: Boolean, partialTicks: Float) {
        val camX = interpolate(player.lastTickPosX, player.posX, partialTicks)
        val camY = interpolate(player.lastTickPosY, player.posY, partialTicks)
        val camZ = interpolate(player.lastTickPosZ, player.posZ, partialTicks)

        GlStateManager.pushMatrix()
        // World coordinates minus the interpolated player position put every box relative to the
        // camera.
        GlStateManager.translate(-camX, -camY, -camZ)
        GlStateManager.disableTexture2D()
        GlStateManager.disableLighting()
        GlStateManager.enableBlend()
        GlStateManager.tryBlendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ZERO,
        )
        GlStateManager.glLineWidth(LINE_WIDTH)

        // 1. Wireframe footprint: union of every occupancy box. A blocked preview
        //    turns the outline red so the whole thing reads as "can't place".
        val wire = if (blocked) 0.2f else 1.0f
        PreviewGeometry.drawWireframe(plan.shape.worldBoxes(plan.master), 1f, wire, wire, WIRE_ALPHA)

        // 2. The cells that'd reject the build, drawn through terrain.
        if (blocking.isNotEmpty()) {
            // With depth off, the blocking cells show through terrain that hides them; depth is
            // turned back on right after so nothing later draws through walls.
            GlStateManager.disableDepth()
            PreviewGeometry.drawCells(blocking, CUBE_INSET, 0.9f, 0.1f, 0.1f, BLOCKED_ALPHA)
            GlStateManager.enableDepth()
        }

        // Restores the line width and colour changed above, then reverses the enables in the
        // opposite order.
        GlStateManager.glLineWidth(1f)
        GlStateManager.color(1f, 1f, 1f, 1f)
        GlStateManager.disableBlend()
        GlStateManager.enableLighting()
        GlStateManager.enableTexture2D()
        GlStateManager.popMatrix()
    }

    /**
     * Draw the provider's optional ghost and restore every touched global.
     * A provider that throws must not leave translucent depth, texture,
     * lighting, culling, or colour state behind for the rest of the world render.
     */
    private fun drawGhost(provider: MultiblockPreviewProvider, plan: PreviewPlan, blocked: Boolean, partialTicks: Float) {
        // The finally block runs even when the provider throws, so the matrix stack stays balanced
        // and the state reset always happens.
        GlStateManager.pushMatrix()
        try {
            provider.renderGhost(plan, blocked, partialTicks)
        } finally {
            GlStateManager.popMatrix()
            GlStateManager.color(1f, 1f, 1f, 1f)
            GlStateManager.enableTexture2D()
            GlStateManager.enableDepth()
            GlStateManager.depthMask(true)
            // LEQUAL is reset here too, in case a provider's wash pass left EQUAL on before
            // throwing.
            GlStateManager.depthFunc(GL11.GL_LEQUAL)
            GlStateManager.disableBlend()
            GlStateManager.enableCull()
            GlStateManager.enableLighting()
        }
    }

    private fun interpolate(last: Double, current: Double, partialTicks: Float): Double =
        last + (current - last) * partialTicks
}
