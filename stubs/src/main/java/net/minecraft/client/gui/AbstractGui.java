/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui;

import net.minecraft.util.ResourceLocation;

/** Fills and textures draw nothing here; strings go to the FontRenderer. */
public abstract class AbstractGui {
	public static final ResourceLocation GUI_ICONS_LOCATION = new ResourceLocation("textures/gui/icons.png");

	public static void fill(int x1, int y1, int x2, int y2, int colour) {
	}

	public static void blit(int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
	}

	public void blit(int x, int y, int u, int v, int width, int height) {
	}

	public void drawString(FontRenderer font, String text, int x, int y, int colour) {
		font.func_211126_b(text, x, y, colour);
	}

	public void drawCenteredString(FontRenderer font, String text, int x, int y, int colour) {
		font.func_211126_b(text, x - font.func_78256_a(text) / 2, y, colour);
	}
}
