// Stand-in for Minecraft 1.12.2's Item (host not served by any registry).
package net.minecraft.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;

public class Item {
    /**
     * A block with no item gives null here; Minecraft 1.12.2 gives Items.AIR.
     */
    static final Map<Block, Item> BLOCK_TO_ITEM = new HashMap<>();

    /** The item made for block by an ItemBlock, or null when none was. */
    public static Item getItemFromBlock(Block block) { return BLOCK_TO_ITEM.get(block); }
}
