/*
 * Adds a server console panel to the chat screen that slides down from the top edge. render draws
 * the panel shifted up by anim and fills it with wrapped lines from
 * OakNetServerHandler.serverMsgs, then moves anim toward 0 or 200 depending on expanded.
 * mouseClicked toggles expanded through a tab, and mouseScrolled moves the startlog window.
 * keyPressed sends consoleField's text to dispatchServerCommand, or walks
 * OakNetServerHandler.serverCmds through currentCommand.
 */
package de.velveria.OakNetLink.gui;

import de.velveria.OakNetLink.handler.OakNetServerHandler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.ChatScreen;
import net.minecraft.client.gui.widget.TextFieldWidget;

public class OakNetChatGui extends ChatScreen {
	TextFieldWidget consoleField;
	/**
	 * Static, like anim, so the open state and the slide position carry over to each new instance
	 * of this screen.
	 */
	static boolean expanded = false;
	/**
	 * 200 means fully hidden and 0 fully shown; every drawn y is shifted up by this value.
	 */
	static int anim = 200;
	int startlog = 0;
	/**
	 * Index into serverCmds currently shown in the field; -1 means no history entry is shown.
	 */
	int currentCommand = -1;

	public OakNetChatGui(String defaultText) {
		super(defaultText);
	}

	@Override
	public void init() {
		consoleField = new TextFieldWidget(font, 9, 180, this.width - 18, 12, "");
		consoleField.func_146203_f(256);
		consoleField.func_146185_a(false);
		consoleField.func_146195_b(false);
		consoleField.func_146205_d(true);

		super.init();
		field_146415_a.func_146205_d(true);
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		// At anim 200 this fill has zero height and the tab sits at y 0 to 25, where mouseClicked
		// looks for it while collapsed; at anim 0 the tab sits at y 200 to 225.
		fill(0, 0, width, 200 - anim, Color.BLUE.getRGB());
		fill(5, 5 - anim, width - 5, 195 - anim, Color.BLACK.getRGB());
		fill(0, 170 - anim, width, 175 - anim, Color.BLUE.getRGB());
		fill(width - 80, 200 - anim, width, 225 - anim, Color.BLUE.getRGB());
		fill(width - 75, 200 - anim, width - 5, 220 - anim, Color.BLACK.getRGB());
		if (expanded) {
			drawString(font, "Close", width - 55, 206 - anim, 0xFFFFFFFF);
		} else {
			drawString(font, "Expand", width - 57, 206 - anim, 0xFFFFFFFF);
		}
		// wrap every server message to the screen width, last wrapped line first
		List<String> list = new ArrayList<String>();
		for (String s : OakNetServerHandler.serverMsgs) {
			List<String> shortedStrings = Minecraft.func_71410_x().field_71466_p.func_78271_c(s, Minecraft.func_71410_x().field_71462_r.width - 15);
			// Entries are drawn bottom-up, so adding a message's pieces in reverse puts its first
			// piece above its later ones.
			for (int i = shortedStrings.size(); i > 0; i--) {
				list.add(shortedStrings.get(i - 1));
			}
		}
		// Sixteen entries from startlog are drawn: the first at y 160, each next one 10 pixels
		// higher, the last at y 10, all before subtracting anim.
		for (int i = startlog; i < 16 + startlog; i++) {
			drawString(font, list.get(i), 10, 160 - (i - startlog) * 10 - anim, 0xFFFFFFFF);
		}

		consoleField.render(mouseX, mouseY, partialTicks);
		super.render(mouseX, mouseY, partialTicks);
		// slide the console in or out
		if (expanded && anim > 0) {
			// Steps of 4 from 200 land exactly on 0 and 200, so a full slide takes 50 frames.
			anim -= 4;
		}
		if (!expanded && anim < 200) {
			anim += 4;
		}
	}

	@Override
	public void tick() {
		super.tick();
		consoleField.func_146178_a();
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
		if (expanded) {
			consoleField.mouseClicked(mouseX, mouseY, mouseButton);
			if (mouseX >= width - 80 && mouseX <= width && mouseY >= 200 && mouseY <= 225) {
				expanded = false;
			}
		} else if (mouseX >= width - 80 && mouseX <= width && mouseY >= 0 && mouseY <= 25) {
			expanded = true;
		}
		consoleField.func_146184_c(expanded);
		return super.mouseClicked(mouseX, mouseY, mouseButton);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
		if (expanded) {
			boolean flag = super.mouseScrolled(mouseX, mouseY, delta);
			if (delta != 0) {
				if (delta > 1) {
					delta = 1;
				}
				if (delta < -1) {
					delta = -1;
				}
				
				
				// Scrolling stops at 0 and 283. Because startlog is an int, += truncates the
				// double sum: from 3, a delta of 0.5 leaves 3, while -0.5 gives 2.
				if (startlog == 0 && delta < 0) {
					startlog = 0;
				} else if (startlog == 283 && delta > 0) {
					startlog = 283;
				} else {
					startlog += delta;
				}
			}

			return flag;
		} else {
			return super.mouseScrolled(mouseX, mouseY, delta);
		}

	}

	@Override
	public boolean charTyped(char codePoint, int modifiers) {
		// A focused console takes the character, so it does not also reach the chat input.
		if (consoleField.isFocused()) {
			consoleField.charTyped(codePoint, modifiers);
			return true;
		} else {
			return super.charTyped(codePoint, modifiers);
		}

	}

	@Override
	public boolean keyPressed(int key, int scanCode, int modifiers) {
		if (consoleField.isFocused()) {
			consoleField.keyPressed(key, scanCode, modifiers);
			// Key 257 sends the text and resets browsing, 265 steps further into serverCmds, 264
			// steps back and clears the field at -1, and 256 goes to the chat screen; any other
			// key is consumed.
			if (key == 257) {
				OakNetServerHandler.dispatchServerCommand(consoleField.func_146179_b());
				currentCommand = -1;
				consoleField.func_146180_a("");
			} else if (key == 265) {
				// The index stops at 49. If reading the slot throws, it steps back one and shows
				// the previous slot. From -1, the first press shows serverCmds[0].
				if (currentCommand < 49) {
					currentCommand++;

				}
				try {
					consoleField.func_146180_a(OakNetServerHandler.serverCmds[currentCommand]);
				} catch (Exception e) {
					currentCommand--;
					consoleField.func_146180_a(OakNetServerHandler.serverCmds[currentCommand]);
				}
			} else if (key == 264) {
				if (currentCommand > -1) {
					currentCommand--;

				}
				if (currentCommand == -1) {
					consoleField.func_146180_a("");
				} else {
					try {
						consoleField.func_146180_a(OakNetServerHandler.serverCmds[currentCommand]);
					} catch (Exception e) {
						consoleField.func_146180_a("");
					}
				}
			} else if (key == 256) {
				return super.keyPressed(key, scanCode, modifiers);
			}
			return true;

		} else {
			return super.keyPressed(key, scanCode, modifiers);
		}
	}

}
