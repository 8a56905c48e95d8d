/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client;

public class GameSettings {
	/** touchscreen mode */
	public boolean field_85185_A = false;
}
