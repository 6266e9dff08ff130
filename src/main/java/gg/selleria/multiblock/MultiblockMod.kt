/*
 * Declares the Forge mod entry point: construction registers the registrar, and any dev registrar
 * found by class name, on the Forge event bus. Each lifecycle event handler then forwards to a
 * proxy for the running side. That proxy is picked by class name and built on first access,
 * falling back to the base CommonProxy when the side class is absent.
 */
package gg.selleria.multiblock

import gg.selleria.multiblock.proxy.CommonProxy
import gg.selleria.multiblock.registry.MultiblockRegistrar

import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.fml.common.FMLCommonHandler
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.common.event.FMLInitializationEvent
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent
import net.minecraftforge.fml.common.event.FMLServerStartingEvent
import net.minecraftforge.fml.relauncher.Side

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

@Mod(
    modid = MultiblockMod.MOD_ID,
    name = MultiblockMod.MOD_NAME,
    version = MultiblockMod.VERSION,
    acceptableRemoteVersions = "*"
)
class MultiblockMod {

    init {
        // Registration happens at construction, before any lifecycle event handler runs.
        MinecraftForge.EVENT_BUS.register(MultiblockRegistrar)
        registerDevContent()
    }

    @Mod.EventHandler
    fun preInit(event: FMLPreInitializationEvent) {
        LOG.info("[borealis_multiblock] pre-init")
        MultiblockRegistrar.registerTileEntity()
        proxy.preInit()
    }

    @Mod.EventHandler
    fun init(event: FMLInitializationEvent) {
        proxy.init()
    }

    @Mod.EventHandler
    fun postInit(event: FMLPostInitializationEvent) {
        proxy.postInit()
    }

    @Mod.EventHandler
    fun serverStarting(event: FMLServerStartingEvent) {
        proxy.serverStarting(event)
    }

    private fun registerDevContent() {
        // Optional dev-only registrar: looked up by class name and silently skipped when absent.
        val instance = try {
            // Reads the Kotlin object singleton through its static INSTANCE field; only a missing
            // class is skipped, and other reflection errors propagate out of the constructor.
            Class.forName(DEV_REGISTRAR).getField("INSTANCE").get(null)
        } catch (e: ClassNotFoundException) {
            return
        }
        MinecraftForge.EVENT_BUS.register(instance)
        LOG.info("[borealis_multiblock] dev source set present; registering demo content")
    }

    companion object {
        const val MOD_ID = "borealis_multiblock"
        /**
         * The name carries § formatting codes, and it also names the logger below.
         */
        const val MOD_NAME = "§6Borealis§9 | §bMultiblock"
        const val VERSION = "1.0.0"

        @JvmField
        val LOG: Logger = LogManager.getLogger(MOD_NAME)

        private const val DEV_REGISTRAR = "gg.selleria.multiblock.dev.DevRegistrar"

        val proxy by lazy {
            // The when covers both Side values, so it needs no else branch.
            val sidedProxyClass = when (FMLCommonHandler.instance().side) {
                Side.CLIENT -> "gg.selleria.multiblock.client.proxy.ClientProxy"
                Side.SERVER -> "gg.selleria.multiblock.server.proxy.ServerProxy"
            }
            try {
                // newInstance needs a public no-argument constructor on the side proxy class.
                Class.forName(sidedProxyClass).newInstance() as CommonProxy
            } catch (e: ClassNotFoundException) {
                // No side proxy on the classpath: fall back to the base CommonProxy.
                LOG.info("[borealis_multiblock] no side proxy '$sidedProxyClass' on classpath; falling back to CommonProxy")
                CommonProxy()
            }
        }
    }
}
