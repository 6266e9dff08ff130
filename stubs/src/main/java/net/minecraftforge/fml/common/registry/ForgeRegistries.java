// Stand-in for Forge's ForgeRegistries (host not served by any registry): the block registry alone.
package net.minecraftforge.fml.common.registry;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<Block>() {
        private final Map<ResourceLocation, Block> blocks = new HashMap<>();

        @Override
        public void register(Block block) { blocks.put(block.getRegistryName(), block); }

        @Override
        public Block getValue(ResourceLocation key) { return blocks.get(key); }
    };
}
