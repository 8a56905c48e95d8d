/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui;

public class IngameGui {
	private final NewChatGui chat = new NewChatGui();

	/** the chat GUI */
	public NewChatGui func_146158_b() {
		return chat;
	}
}
