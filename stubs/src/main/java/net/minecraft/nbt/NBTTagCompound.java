// Stand-in for Minecraft 1.12.2's NBTTagCompound (host not served by any registry).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds numeric tags only; a missing key reads as 0, as in the game.
 */
public class NBTTagCompound {
    private final Map<String, Number> tags = new HashMap<>();

    public void setBoolean(String key, boolean value) { setByte(key, (byte) (value ? 1 : 0)); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public void setByte(String key, byte value) { tags.put(key, value); }
    public byte getByte(String key) { return tags.containsKey(key) ? tags.get(key).byteValue() : 0; }
    public void setLong(String key, long value) { tags.put(key, value); }
    public long getLong(String key) { return tags.containsKey(key) ? tags.get(key).longValue() : 0; }
    public boolean hasKey(String key) { return tags.containsKey(key); }
}
