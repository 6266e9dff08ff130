package gg.selleria.multiblock.proxy

/**
 * Mirrors Forge's proxy lifecycle. The client proxy overrides the client-only parts;
 * the common path is empty.
 */
open class CommonProxy {
    /**
     * Every hook defaults to a no-op, so subclasses override only what they need.
     */
    open fun preInit() {}
    open fun init() {}
    open fun postInit() {}
    open fun serverStarting(event: Any) {}
}
