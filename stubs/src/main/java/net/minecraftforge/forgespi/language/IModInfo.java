/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraftforge.forgespi.language;

public interface IModInfo {
	/** its toString is the version */
	Object getVersion();
}
