/*
 * Registers the preview renderer on Forge's event bus at preInit, leaving other lifecycle hooks as
 * inherited no-ops.
 */
package gg.selleria.multiblock.client.proxy

import gg.selleria.multiblock.client.preview.MultiblockPreviewRenderer
import gg.selleria.multiblock.proxy.CommonProxy
import net.minecraftforge.common.MinecraftForge

class ClientProxy : CommonProxy() {

    override fun preInit() {
        MinecraftForge.EVENT_BUS.register(MultiblockPreviewRenderer)
    }
}
