/*
 * Shows one centred line of text. With okayButton true, an Okay button returns to parentScreen.
 * Without it the screen has no buttons and stays until other code opens another screen, so callers
 * such as the connecting message can pass a null parent.
 */
package de.velveria.OakNetLink.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.util.text.StringTextComponent;

public class OakNetMessageGui extends Screen {
	String message = "";
	Screen parentScreen;
	boolean okayButton;

	public OakNetMessageGui(Screen parentScreen, String message, boolean okayButton) {
		super(new StringTextComponent(""));
		this.parentScreen = parentScreen;
		this.message = message;
		this.okayButton = okayButton;
	}

	@Override
	public void init() {
		if(okayButton) {
			this.addButton(new AbstractButton(this.width / 2 - 100, this.height - 30, 200, 20, "Okay") {
				@Override
				public void onPress() {
					Minecraft.func_71410_x().func_147108_a(parentScreen);
				}
			});
		}
		super.init();
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		renderBackground();
		this.drawCenteredString(this.font, this.message, this.width / 2, this.height / 2, 0xFFFFFFFF);
		super.render(mouseX, mouseY, partialTicks);
	}

}
