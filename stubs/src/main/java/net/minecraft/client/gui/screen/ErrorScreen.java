/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.screen;

import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.util.text.ITextComponent;

public class ErrorScreen extends Screen {
	private final String message;

	public ErrorScreen(ITextComponent title, String message) {
		super(title);
		this.message = message;
	}

	@Override
	protected void init() {
		// The button reads Back here; the real one takes its label from gui.cancel.
		addButton(new AbstractButton(width / 2 - 100, 140, 200, 20, "Back") {
			@Override
			public void onPress() {
				minecraft.func_147108_a(null);
			}
		});
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		drawCenteredString(font, title.getFormattedText(), width / 2, 90, -1);
		drawCenteredString(font, message, width / 2, 110, -1);
		super.render(mouseX, mouseY, partialTicks);
	}
}
