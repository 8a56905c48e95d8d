/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.util.text;

public class Style {
	TextFormatting color;

	/** sets the colour */
	public Style func_150238_a(TextFormatting color) {
		this.color = color;
		return this;
	}
}
