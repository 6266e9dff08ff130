/*
 * Binds the proxy tooltip body provider to the proxy block when HWYLA loads this plugin.
 */
package gg.selleria.multiblock.integration.hwyla

import gg.selleria.multiblock.block.BlockMultiblockProxy
import mcp.mobius.waila.api.IWailaPlugin
import mcp.mobius.waila.api.IWailaRegistrar
import mcp.mobius.waila.api.WailaPlugin

/**
 * HWYLA plugin entry point, discovered by the [WailaPlugin] annotation.
 */
@WailaPlugin
class MultiblockWailaPlugin : IWailaPlugin {
    override fun register(registrar: IWailaRegistrar) {
        // One provider instance, keyed by block class, supplies the tooltip body for
        // BlockMultiblockProxy blocks.
        registrar.registerBodyProvider(ProxyWailaProvider(), BlockMultiblockProxy::class.java)
    }
}
