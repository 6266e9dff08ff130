// Stand-in for Forge's Capability (host not served by any registry): a key, compared by identity.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
