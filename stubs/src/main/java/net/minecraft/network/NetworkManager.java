// Stand-in for Minecraft 1.12.2's NetworkManager (host not served by any registry): a connection, as a type.
package net.minecraft.network;

public class NetworkManager {
}
