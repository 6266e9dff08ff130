// Stand-in for Minecraft 1.12.2's EnumPushReaction (host not served by any registry).
package net.minecraft.block.material;

public enum EnumPushReaction { NORMAL, BLOCK }
