/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.network;

/** Pings nothing here. */
public class ServerPinger {
	public void func_147223_a() {
	}

	public void func_147226_b() {
	}
}
