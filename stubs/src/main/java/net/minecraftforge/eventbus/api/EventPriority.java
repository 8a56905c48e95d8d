/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraftforge.eventbus.api;

/** in the order the listeners are called */
public enum EventPriority {
	HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
