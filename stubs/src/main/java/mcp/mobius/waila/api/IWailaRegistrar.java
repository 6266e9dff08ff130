// Stand-in for Hwyla's IWailaRegistrar (host not served by any registry).
package mcp.mobius.waila.api;

public interface IWailaRegistrar {
    void registerBodyProvider(IWailaDataProvider provider, Class<?> block);
}
