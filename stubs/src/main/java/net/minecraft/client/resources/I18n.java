/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.resources;

import java.util.HashMap;
import java.util.Map;

public class I18n {
	private static final Map<String, String> ENGLISH = new HashMap<>();

	static {
		ENGLISH.put("menu.multiplayer", "Multiplayer");
		ENGLISH.put("gui.cancel", "Cancel");
		ENGLISH.put("selectServer.select", "Join Server");
		ENGLISH.put("selectWorld.title", "Select World");
		ENGLISH.put("selectWorld.unable_to_load", "Unable to load worlds");
		ENGLISH.put("gui.yes", "Yes");
		ENGLISH.put("gui.no", "No");
	}

	/** the English text of a key; unknown keys come back as they are */
	public static String func_135052_a(String key, Object... args) {
		return String.format(ENGLISH.getOrDefault(key, key), args);
	}
}
