// Stand-in for Minecraft 1.12.2's EnumHand (host not served by any registry).
package net.minecraft.util;

public enum EnumHand { MAIN_HAND, OFF_HAND }
