/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class NewChatGui {
	/** the lines the player sent */
	public final List<String> sent = new ArrayList<>();

	/** records a sent line */
	public void func_146239_a(String line) {
		sent.add(line);
	}
}
