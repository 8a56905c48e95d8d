/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.screen;

import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.StringTextComponent;

public class MultiplayerScreen extends Screen {
	private final Screen parent;

	public MultiplayerScreen(Screen parent) {
		super(new StringTextComponent(I18n.func_135052_a("menu.multiplayer")));
		this.parent = parent;
	}

	@Override
	protected void init() {
		// Only Cancel exists here; the real screen also lists saved servers to join.
		addButton(new AbstractButton(width / 2 - 75, height - 28, 150, 20, I18n.func_135052_a("gui.cancel")) {
			@Override
			public void onPress() {
				minecraft.func_147108_a(parent);
			}
		});
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		drawCenteredString(font, title.getFormattedText(), width / 2, 20, -1);
		super.render(mouseX, mouseY, partialTicks);
	}
}
