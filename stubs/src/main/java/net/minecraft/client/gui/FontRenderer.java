/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/** Draws nothing: each string is recorded with its place, so that a screen can be read. */
public class FontRenderer {
	private static final int CHAR_WIDTH = 6;

	/** draws a string */
	public int func_211126_b(String text, float x, float y, int colour) {
		List<Object[]> drawn = Minecraft.func_71410_x().drawn;
		synchronized (drawn) {
			drawn.add(new Object[] { (int) x, (int) y, text.replaceAll("\u00a7.", "") });
		}
		return (int) x + func_78256_a(text);
	}

	/** width in pixels */
	public int func_78256_a(String text) {
		return text.replaceAll("\u00a7.", "").length() * CHAR_WIDTH;
	}

	/** wraps the text to the width on word breaks; always at least one line */
	public List<String> func_78271_c(String text, int width) {
		int max = Math.max(1, width / CHAR_WIDTH);
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : text.split(" ", -1)) {
			while (word.length() > max) {
				if (!line.isEmpty()) {
					lines.add(line);
					line = "";
				}
				lines.add(word.substring(0, max));
				word = word.substring(max);
			}
			if (line.isEmpty() || line.length() + 1 + word.length() > max) {
				if (!line.isEmpty()) {
					lines.add(line);
				}
				line = word;
			} else {
				line += " " + word;
			}
		}
		lines.add(line);
		return lines;
	}
}
