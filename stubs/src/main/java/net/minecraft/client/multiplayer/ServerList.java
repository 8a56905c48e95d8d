/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class ServerList {
	public ServerList(Minecraft minecraft) {
	}

	/** loads the saved servers: there are none here */
	public void func_78853_a() {
	}
}
