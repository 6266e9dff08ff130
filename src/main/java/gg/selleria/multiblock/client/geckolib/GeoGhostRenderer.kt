package gg.selleria.multiblock.client.geckolib

import gg.selleria.multiblock.api.preview.PreviewPlan
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.GlStateManager
import net.minecraft.tileentity.TileEntity
import net.minecraft.util.EnumFacing
import net.minecraftforge.fml.common.Loader
import org.lwjgl.opengl.GL11
import software.bernie.geckolib3.core.IAnimatable
import software.bernie.geckolib3.geo.render.built.GeoModel
import software.bernie.geckolib3.renderers.geo.GeoBlockRenderer
import kotlin.math.sin

/**
 * Renders a translucent "ghost" GeckoLib model for multiblock placement previews.
 *
 * Drives GeckoLib 3 directly, without a block entity placed in the world: the
 * consumer supplies a [GhostTileFactory] that builds a plain, unplaced instance
 * of its block entity. That object is only read for model, texture and
 * animation lookups -- it is never ticked or placed.
 *
 * Rendering only proceeds after [isAvailable] confirms GeckoLib is loaded.
 */
object GeoGhostRenderer {
    /** Mod id of GeckoLib 3. */
    const val GECKOLIB_MOD_ID = "geckolib3"

    /** Base, amplitude and speed of the pulsing ghost tint. */
    private const val PULSE_BASE = 0.7f
    private const val PULSE_AMPLITUDE = 0.2f
    private const val PULSE_SPEED = 0.1f

    /** Colour and alpha of the flat red wash drawn over a blocked ghost (see [renderRedWash]). */
    private const val WASH_RED = 1f
    private const val WASH_GREEN = 0.25f
    private const val WASH_BLUE = 0.25f
    private const val WASH_ALPHA = 0.6f

    /** Alpha-test cutoff vanilla and GeckoLib expect; restored after the ghost pass. */
    private const val VANILLA_ALPHA_CUTOFF = 0.1f

    /**
     * Alpha-test cutoff while drawing the ghost, low enough that faint,
     * partially transparent pixels of the model are not discarded.
     */
    private const val GHOST_ALPHA_CUTOFF = 0.01f

    @JvmStatic
    fun isAvailable(): Boolean = Loader.isModLoaded(GECKOLIB_MOD_ID)

    /**
     * Draws a pulsing ghost of [factory]'s model on [plan]'s master tile. When
     * [blocked], a flat red wash is drawn over it (depth `GL_EQUAL`, untextured).
     * [facing] rotates the model about its centre; `NORTH` leaves it as authored.
     *
     * No-ops when GeckoLib is absent, the world/player is null, or the model fails
     * to resolve.
     */
    @JvmStatic
    @JvmOverloads
    fun <T> render(
        renderer: GeoBlockRenderer<T>,
        factory: GhostTileFactory<T>,
        plan: PreviewPlan,
        blocked: Boolean,
        partialTicks: Float,
        facing: EnumFacing = EnumFacing.NORTH,
    ) where T : TileEntity, T : IAnimatable {
        // Checked before any GeckoLib call, so an install without GeckoLib returns here and never
        // reaches the GeckoLib types used below.
        if (!isAvailable()) return
        val mc = Minecraft.getMinecraft()
        val world = mc.world ?: return
        val player = mc.player ?: return

        // A new instance is built on every call, so nothing carries over between frames; world and
        // position are set so lookups that read them see the preview's master cell.
        val tile = factory.create()
        tile.setWorld(world)
        tile.setPos(plan.master)

        val provider = renderer.getGeoModelProvider()
        // A null model ends the call before any matrix push, so no GL state needs restoring on
        // this path.
        val model = provider.getModel(provider.getModelLocation(tile)) ?: return
        // Animation state is keyed by the renderer's unique id for this tile, so the ghost
        // animates like a placed block of the same type.
        provider.setLivingAnimations(tile, renderer.getUniqueID(tile))

        // Master position relative to the interpolated camera.
        val camX = plan.master.x - interpolate(player.lastTickPosX, player.posX, partialTicks)
        // The camera offset uses the same partial tick as the rest of the frame; using the current
        // position alone would make the ghost jitter while the player moves.
        val camY = plan.master.y - interpolate(player.lastTickPosY, player.posY, partialTicks)
        val camZ = plan.master.z - interpolate(player.lastTickPosZ, player.posZ, partialTicks)

        // Sinusoidal pulse synced to world time so the ghost reads as a
        // placement preview.
        val pulse = PULSE_BASE + sin((world.totalWorldTime + partialTicks).toDouble() * PULSE_SPEED).toFloat() * PULSE_AMPLITUDE

        // Every translate and rotate below is undone by the matching popMatrix at the end of this
        // method.
        GlStateManager.pushMatrix()
        // Lift slightly above the master cell to avoid z-fighting, then move to
        // the block centre so the rotation turns the model in place.
        GlStateManager.translate(camX, camY, camZ)
        // Move up first, then to the block centre; rotation happens after both, so it turns the
        // model about the centre of the cell and not its corner.
        GlStateManager.translate(0f, 0.01f, 0f)
        GlStateManager.translate(0.5, 0.0, 0.5)
        rotateBlock(facing) // spin any non-NORTH ghost about its centre
        mc.renderEngine.bindTexture(renderer.getTextureLocation(tile))

        // Full-bright pulsing tint, then a red wash only when blocked.
        GlStateManager.enableAlpha()
        // GeckoLib/vanilla test at 0.1; drop it for the ghost so faint pixels
        // of the model still draw.
        GlStateManager.alphaFunc(GL11.GL_GREATER, GHOST_ALPHA_CUTOFF)
        // 0xF000F0 is the full-bright packed lightmap value, so the ghost ignores the light level
        // around it. Colour is the pulse on all three channels with alpha 1, e.g. pulse between
        // 0.5 and 0.9.
        renderer.render(
            model, tile, partialTicks,
            0xF000F0, pulse, pulse, pulse, 1f,
        )

        // The wash depends on the depth the ghost pass just wrote, so it must come after it.
        if (blocked) {
            renderRedWash(renderer, model, tile, partialTicks)
        }

        // These reset state the GeckoLib render may have changed, so later draws see culling on and
        // normal rescale off.
        GlStateManager.enableCull()
        GlStateManager.disableRescaleNormal()
        // Leave the alpha test where GeckoLib/vanilla expect it for any later draw.
        GlStateManager.alphaFunc(GL11.GL_GREATER, VANILLA_ALPHA_CUTOFF)
        // Reset the colour so the last pulse or wash colour does not tint the next draw.
        GlStateManager.color(1f, 1f, 1f, 1f)
        GlStateManager.popMatrix()
    }

    /**
     * Draws [model] a second time as a flat red wash for a blocked placement:
     *
     *  - blended, with textures disabled so every part lays a red fill;
     *  - at depth `GL_EQUAL` with depth writes off, so it only covers pixels the
     *    ghost pass just drew and is not culled by the depth it laid down.
     */
    private fun <T> renderRedWash(
        renderer: GeoBlockRenderer<T>,
        model: GeoModel,
        tile: T,
        partialTicks: Float,
    ) where T : TileEntity, T : IAnimatable {
        GlStateManager.enableBlend()
        // The colour blends by source alpha; destination alpha is written as the source alpha, so
        // the framebuffer keeps the wash alpha.
        GlStateManager.tryBlendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ZERO,
        )
        GlStateManager.depthMask(false)
        // Only pixels whose depth equals the ghost's pass the test, so the wash covers the ghost
        // and nothing behind or in front of it.
        GlStateManager.depthFunc(GL11.GL_EQUAL)
        GlStateManager.disableTexture2D()
        GlStateManager.color(WASH_RED, WASH_GREEN, WASH_BLUE, WASH_ALPHA)

        // Full-bright lightmap, wash colour.
        renderer.render(model, tile, partialTicks, 0xF000F0, WASH_RED, WASH_GREEN, WASH_BLUE, WASH_ALPHA)

        // Restored in reverse order to the default state: texturing on, depth test LEQUAL, depth
        // writes on, blending off.
        GlStateManager.enableTexture2D()
        GlStateManager.depthFunc(GL11.GL_LEQUAL)
        GlStateManager.depthMask(true)
        GlStateManager.disableBlend()
    }

    /**
     * Rotates the model for [facing] about the current origin (the block
     * centre). `NORTH` is a no-op.
     */
    private fun rotateBlock(facing: EnumFacing) {
        when (facing) {
            // Each horizontal facing is a turn about Y; UP and DOWN tip the model about X in
            // opposite directions.
            EnumFacing.SOUTH -> GlStateManager.rotate(180f, 0f, 1f, 0f)
            EnumFacing.WEST -> GlStateManager.rotate(90f, 0f, 1f, 0f)
            EnumFacing.EAST -> GlStateManager.rotate(270f, 0f, 1f, 0f)
            EnumFacing.UP -> GlStateManager.rotate(90f, 1f, 0f, 0f)
            EnumFacing.DOWN -> GlStateManager.rotate(90f, -1f, 0f, 0f)
            else -> {} // NORTH -> authored forward, no rotation
        }
    }

    /**
     * partialTicks runs from 0 to 1, e.g. last 10, current 12, 0.25 gives 10.5.
     */
    private fun interpolate(last: Double, current: Double, partialTicks: Float): Double =
        last + (current - last) * partialTicks

    /**
     * Builds a fresh, unplaced instance of the consumer's block entity to drive
     * GeckoLib's model/animation lookups. Its world and position are set before rendering.
     */
    fun interface GhostTileFactory<out T : TileEntity> {
        fun create(): T
    }
}
