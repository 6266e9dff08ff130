// Stand-in for Forge's Event (host not served by any registry).
package net.minecraftforge.fml.common.eventhandler;

public class Event {
}
