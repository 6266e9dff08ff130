package gg.selleria.multiblock.registry

import gg.selleria.multiblock.MultiblockMod
import gg.selleria.multiblock.block.BlockMultiblockProxy
import gg.selleria.multiblock.tile.TileMultiblockProxy
import net.minecraft.block.Block
import net.minecraft.util.ResourceLocation
import net.minecraftforge.event.RegistryEvent
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent
import net.minecraftforge.fml.common.registry.GameRegistry

/**
 * Block and TileEntity registration entry points for the proxy block and its TE.
 *
 * The TileEntity is registered with an explicit, fixed id.
 */
object MultiblockRegistrar {

    /** Stable NBT id for [TileMultiblockProxy]. Do not rename. */
    const val TILE_NAME = "tile_multiblock_proxy"

    /**
     * Builds one block instance per registry event and stores it in MultiblockBlocks so other code
     * can reach it after registration.
     */
    @SubscribeEvent
    fun onRegisterBlocks(event: RegistryEvent.Register<Block>) {
        val proxy = BlockMultiblockProxy()
        event.registry.register(proxy)
        MultiblockBlocks.proxy = proxy
    }

    /**
     * Registers the TE under `borealis_multiblock:[TILE_NAME]`.
     */
    fun registerTileEntity() {
        // The id is borealis_multiblock:tile_multiblock_proxy; saved tile entities are looked up
        // by it on load, so changing it stops existing ones from loading.
        GameRegistry.registerTileEntity(
            TileMultiblockProxy::class.java,
            ResourceLocation(MultiblockMod.MOD_ID, TILE_NAME)
        )
    }
}
