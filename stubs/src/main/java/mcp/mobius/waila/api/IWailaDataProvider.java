// Stand-in for Hwyla's IWailaDataProvider (host not served by any registry).
package mcp.mobius.waila.api;

import java.util.List;
import net.minecraft.item.ItemStack;

public interface IWailaDataProvider {
    default List<String> getWailaBody(ItemStack itemStack, List<String> tooltip, IWailaDataAccessor accessor,
                                      IWailaConfigHandler config) {
        return tooltip;
    }
}
