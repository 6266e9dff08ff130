// Stand-in for Hwyla's IWailaConfigHandler (host not served by any registry): no options are read.
package mcp.mobius.waila.api;

public interface IWailaConfigHandler {
}
