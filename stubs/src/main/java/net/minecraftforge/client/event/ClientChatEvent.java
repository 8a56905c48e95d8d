/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientChatEvent extends Event {
	private final String originalMessage;

	public ClientChatEvent(String message) {
		this.originalMessage = message;
	}

	public String getOriginalMessage() {
		return originalMessage;
	}
}
