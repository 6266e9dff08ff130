package gg.selleria.multiblock.api.preview

import java.util.concurrent.ConcurrentHashMap

import net.minecraft.item.Item
import net.minecraft.item.ItemStack

/**
 * The registry mapping a held item to the [MultiblockPreviewProvider] which draws its
 * ghost.
 *
 * Registered at runtime, with thread safety.
 */
object MultiblockPreviews {

    /**
     * Concurrent map so registration and lookups from the render thread can interleave without
     * external locking.
     */
    private val providers = ConcurrentHashMap<Item, MultiblockPreviewProvider>()

    /**
     * Registers [provider] to draw the ghost for a held [item].
     *
     * Only one provider per item. The latest registration takes precedence.
     */
    @JvmStatic
    fun register(item: Item, provider: MultiblockPreviewProvider) {
        // Replaces any earlier provider for the same item without warning.
        providers[item] = provider
    }

    /**
     * The provider for the held [stack], or null when the stack is empty or has none.
     */
    @JvmStatic
    fun providerFor(stack: ItemStack): MultiblockPreviewProvider? =
        if (stack.isEmpty()) null else providers[stack.item]

    /**
     * True when no provider is registered.
     */
    @JvmStatic
    fun isEmpty(): Boolean = providers.isEmpty()

}
