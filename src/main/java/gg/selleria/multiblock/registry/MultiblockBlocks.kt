package gg.selleria.multiblock.registry

import gg.selleria.multiblock.block.BlockMultiblockProxy

/**
 * Holds the registered block instances once the registry fires. The setter is
 * `internal` so only the registrar can fill them in; `null` until registration.
 */
object MultiblockBlocks {
    @JvmStatic
    var proxy: BlockMultiblockProxy? = null
        /**
         * Stays null until onRegisterBlocks runs; read it only after block registration.
         */
        internal set
}
