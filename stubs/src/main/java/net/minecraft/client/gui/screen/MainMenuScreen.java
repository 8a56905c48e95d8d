/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.screen;

import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.StringTextComponent;

public class MainMenuScreen extends Screen {
	public MainMenuScreen() {
		super(new StringTextComponent("Main Menu"));
	}

	@Override
	protected void init() {
		int top = height / 4 + 48;
		// Singleplayer does nothing here; the real menu opens world selection.
		addButton(new AbstractButton(width / 2 - 100, top, 200, 20, "Singleplayer") {
			@Override
			public void onPress() {
			}
		});
		addButton(new AbstractButton(width / 2 - 100, top + 24, 200, 20, I18n.func_135052_a("menu.multiplayer")) {
			@Override
			public void onPress() {
				minecraft.func_147108_a(new MultiplayerScreen(MainMenuScreen.this));
			}
		});
		addButton(new AbstractButton(width / 2 - 100, top + 84, 200, 20, "Quit Game") {
			@Override
			public void onPress() {
				System.exit(0);
			}
		});
	}
}
