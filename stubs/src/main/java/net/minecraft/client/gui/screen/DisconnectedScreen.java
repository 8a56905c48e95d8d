/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.screen;

import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public class DisconnectedScreen extends Screen {
	private final Screen parent;
	private final ITextComponent reason;

	public DisconnectedScreen(Screen parent, String titleKey, ITextComponent reason) {
		super(new StringTextComponent(I18n.func_135052_a(titleKey)));
		this.parent = parent;
		this.reason = reason;
	}

	@Override
	protected void init() {
		addButton(new AbstractButton(width / 2 - 100, height / 2 + 30, 200, 20, "Back") {
			@Override
			public void onPress() {
				minecraft.func_147108_a(parent);
			}
		});
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		drawCenteredString(font, title.getFormattedText(), width / 2, height / 2 - 30, -1);
		// The reason stays one unwrapped line here; the real screen wraps it to the width.
		drawCenteredString(font, reason.getFormattedText(), width / 2, height / 2, -1);
		super.render(mouseX, mouseY, partialTicks);
	}
}
