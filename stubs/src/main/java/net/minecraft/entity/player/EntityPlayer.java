// Stand-in for Minecraft 1.12.2's EntityPlayer (host not served by any registry): a body with two hands.
package net.minecraft.entity.player;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase {
    private final Map<EnumHand, ItemStack> hands = new EnumMap<>(EnumHand.class);

    public EntityPlayer(World world) { super(world); }

    public ItemStack getHeldItem(EnumHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }

    public void setHeldItem(EnumHand hand, ItemStack stack) { hands.put(hand, stack); }
}
