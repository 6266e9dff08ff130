// Stand-in for Hwyla's IWailaPlugin (host not served by any registry).
package mcp.mobius.waila.api;

public interface IWailaPlugin {
    void register(IWailaRegistrar registrar);
}
