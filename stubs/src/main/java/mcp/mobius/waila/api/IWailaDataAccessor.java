// Stand-in for Hwyla's IWailaDataAccessor (host not served by any registry): what the player looks at.
package mcp.mobius.waila.api;

import net.minecraft.tileentity.TileEntity;

public interface IWailaDataAccessor {
    TileEntity getTileEntity();
}
