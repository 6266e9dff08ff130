// Stand-in for Forge's Side (host not served by any registry).
package net.minecraftforge.fml.relauncher;

public enum Side { CLIENT, SERVER }
