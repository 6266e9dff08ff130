package gg.selleria.multiblock.integration.hwyla

import gg.selleria.multiblock.tile.TileMultiblockProxy
import mcp.mobius.waila.api.IWailaConfigHandler
import mcp.mobius.waila.api.IWailaDataAccessor
import mcp.mobius.waila.api.IWailaDataProvider
import net.minecraft.item.ItemStack

/**
 * Body provider that appends the master's proxy tooltip lines to a proxy block's
 * tooltip. Adds nothing when the proxy has no master.
 */
class ProxyWailaProvider : IWailaDataProvider {
    override fun getWailaBody(
        itemStack: ItemStack,
        tooltip: MutableList<String>,
        accessor: IWailaDataAccessor,
        config: IWailaConfigHandler
    ): List<String> {
        // Any other tile entity type returns the tooltip unchanged.
        val tile = accessor.tileEntity as? TileMultiblockProxy
            ?: return tooltip
        // A null master or null line list becomes an empty list, so addAll adds nothing.
        val lines = tile.masterOrNull()?.proxyTooltipLines(tile.pos).orEmpty()
        tooltip.addAll(lines)
        // The same mutable list that was passed in is returned after lines are appended.
        return tooltip
    }
}
