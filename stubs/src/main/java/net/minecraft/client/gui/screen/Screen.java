/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;

public abstract class Screen extends AbstractGui {
	protected final ITextComponent title;
	public final List<Widget> buttons = new ArrayList<>();
	protected final List<Widget> children = new ArrayList<>();
	public int width;
	public int height;
	protected Minecraft minecraft;
	protected FontRenderer font;
	private Widget focused;

	protected Screen(ITextComponent title) {
		this.title = title;
	}

	public void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.field_71466_p;
		this.width = width;
		this.height = height;
		buttons.clear();
		children.clear();
		focused = null;
		init();
	}

	protected void init() {
	}

	protected <T extends Widget> T addButton(T button) {
		buttons.add(button);
		children.add(button);
		return button;
	}

	/** the child that gets the keys and characters */
	protected void setFocused(Widget widget) {
		focused = widget;
	}

	public void render(int mouseX, int mouseY, float partialTicks) {
		for (Widget button : buttons) {
			button.render(mouseX, mouseY, partialTicks);
		}
	}

	public void tick() {
	}

	public void removed() {
	}

	public boolean shouldCloseOnEsc() {
		return true;
	}

	public void onClose() {
		minecraft.func_147108_a(null);
	}

	public void renderBackground() {
	}

	public void renderTooltip(List<String> lines, int x, int y) {
		for (int i = 0; i < lines.size(); i++) {
			// The lines are evenly spaced and may run off the window; the real tooltip leaves
			// extra room under the first line and shifts to stay on screen.
			font.func_211126_b(lines.get(i), x + 12, y - 12 + i * 10, -1);
		}
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		for (Widget child : children) {
			if (child.mouseClicked(mouseX, mouseY, button)) {
				focused = child;
				return true;
			}
		}
		return false;
	}

	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		for (Widget child : children) {
			if (child.isMouseOver(mouseX, mouseY)) {
				return child.mouseReleased(mouseX, mouseY, button);
			}
		}
		return false;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
		for (Widget child : children) {
			if (child.isMouseOver(mouseX, mouseY)) {
				return child.mouseScrolled(mouseX, mouseY, delta);
			}
		}
		return false;
	}

	public boolean keyPressed(int key, int scanCode, int modifiers) {
		if (key == 256 && shouldCloseOnEsc()) {
			onClose();
			return true;
		}
		// Tab (258) moves no focus here, unlike the real screen, which cycles focus through the
		// children.
		return focused != null && focused.keyPressed(key, scanCode, modifiers);
	}

	public boolean charTyped(char c, int modifiers) {
		return focused != null && focused.charTyped(c, modifiers);
	}
}
