// Stand-in for Minecraft 1.12.2's EnumBlockRenderType (host not served by any registry).
package net.minecraft.util;

public enum EnumBlockRenderType { INVISIBLE, MODEL }
