/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.widget;

import net.minecraft.client.gui.FontRenderer;

public class TextFieldWidget extends Widget {
	private final FontRenderer font;
	private String text = "";
	private int maxLength = 32;
	private boolean focused;
	private boolean canLoseFocus = true;
	private boolean enabled = true;

	public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, String message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	/** the text */
	public String func_146179_b() {
		return text;
	}

	/** sets the text, cut to the max length */
	public void func_146180_a(String text) {
		this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	/** sets the max length */
	public void func_146203_f(int maxLength) {
		this.maxLength = maxLength;
		func_146180_a(text);
	}

	/** draws the background or not */
	public void func_146185_a(boolean background) {
	}

	/** sets focused */
	public void func_146195_b(boolean focused) {
		this.focused = focused;
	}

	/** sets whether a click outside takes the focus away */
	public void func_146205_d(boolean canLoseFocus) {
		this.canLoseFocus = canLoseFocus;
	}

	/** sets enabled */
	public void func_146184_c(boolean enabled) {
		this.enabled = enabled;
	}

	/** ticks the cursor */
	public void func_146178_a() {
	}

	public boolean isFocused() {
		return focused;
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		if (visible) {
			font.func_211126_b(text, x + 4, y + (height - 8) / 2, -1);
		}
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		boolean inside = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
		if (canLoseFocus) {
			focused = inside;
		}
		return inside && focused;
	}

	@Override
	public boolean keyPressed(int key, int scanCode, int modifiers) {
		if (focused && enabled && key == 259) {
			if (!text.isEmpty()) {
				text = text.substring(0, text.length() - 1);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean charTyped(char c, int modifiers) {
		if (!focused || !enabled) {
			return false;
		}
		if (text.length() < maxLength) {
			text += c;
		}
		return true;
	}
}
