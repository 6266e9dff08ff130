// Stand-in for Minecraft 1.12.2's ItemStack (host not served by any registry): one item, no count.
package net.minecraft.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    public boolean isEmpty() { return item == null; }

    public Item getItem() { return item; }
}
