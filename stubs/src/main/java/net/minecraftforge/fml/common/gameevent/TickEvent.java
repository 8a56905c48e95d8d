/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
	public static class PlayerTickEvent extends TickEvent {
	}
}
