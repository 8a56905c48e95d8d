/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.screen;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.ITextComponent;

public class ConfirmScreen extends Screen {
	private final BooleanConsumer callback;
	private final ITextComponent message;

	public ConfirmScreen(BooleanConsumer callback, ITextComponent title, ITextComponent message) {
		super(title);
		this.callback = callback;
		this.message = message;
	}

	@Override
	protected void init() {
		addButton(new AbstractButton(width / 2 - 155, height / 6 + 96, 150, 20, I18n.func_135052_a("gui.yes")) {
			@Override
			public void onPress() {
				callback.accept(true);
			}
		});
		addButton(new AbstractButton(width / 2 + 5, height / 6 + 96, 150, 20, I18n.func_135052_a("gui.no")) {
			@Override
			public void onPress() {
				callback.accept(false);
			}
		});
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		drawCenteredString(font, title.getFormattedText(), width / 2, 70, -1);
		// The message is drawn as one unwrapped line here; the real screen wraps it to the window
		// width.
		drawCenteredString(font, message.getFormattedText(), width / 2, 90, -1);
		super.render(mouseX, mouseY, partialTicks);
	}
}
