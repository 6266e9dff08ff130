// Stand-in for Hwyla's registrar (host not served by any registry): keeps the body providers and builds
// a looked-at block's body from those registered for its class.
package mcp.mobius.waila.api.impl;

import java.util.ArrayList;
import java.util.List;
import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;
import mcp.mobius.waila.api.IWailaDataProvider;
import mcp.mobius.waila.api.IWailaRegistrar;
import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

public class ModuleRegistrar implements IWailaRegistrar {
    private final List<Class<?>> blocks = new ArrayList<>();
    private final List<IWailaDataProvider> providers = new ArrayList<>();
    private final IWailaConfigHandler config = new IWailaConfigHandler() {};

    @Override
    public void registerBodyProvider(IWailaDataProvider provider, Class<?> block) {
        blocks.add(block);
        providers.add(provider);
    }

    /** The body shown for block: tooltip, passed through each provider registered for its class. */
    public List<String> getBody(Block block, ItemStack stack, List<String> tooltip, IWailaDataAccessor accessor) {
        for (int i = 0; i < providers.size(); i++) {
            if (blocks.get(i).isInstance(block)) tooltip = providers.get(i).getWailaBody(stack, tooltip, accessor, config);
        }
        return tooltip;
    }
}
