/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.ResourceLocation;

public abstract class Widget extends AbstractGui {
	public static final ResourceLocation WIDGETS_LOCATION = new ResourceLocation("textures/gui/widgets.png");
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean active = true;
	public boolean visible = true;
	private String message;

	public Widget(int x, int y, int width, int height, String message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Ignores mouseOver: the game gives 2 for a hovered active widget, while this stays at 1.
	 */
	protected int getYImage(boolean mouseOver) {
		return active ? 1 : 0;
	}

	/** draws the label as [label], marked when inactive */
	public void render(int mouseX, int mouseY, float partialTicks) {
		if (visible) {
			Minecraft mc = Minecraft.func_71410_x();
			renderBg(mc, mouseX, mouseY);
			drawCenteredString(mc.field_71466_p, "[" + message + "]" + (active ? "" : " (inactive)"), x + width / 2, y + (height - 8) / 2, -1);
		}
	}

	protected void renderBg(Minecraft mc, int mouseX, int mouseY) {
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	public void onClick(double mouseX, double mouseY) {
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Plays no press sound, unlike the game's widget.
		if (button == 0 && isMouseOver(mouseX, mouseY)) {
			onClick(mouseX, mouseY);
			return true;
		}
		return false;
	}

	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		return button == 0;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
		return false;
	}

	public boolean keyPressed(int key, int scanCode, int modifiers) {
		return false;
	}

	public boolean charTyped(char c, int modifiers) {
		return false;
	}
}
