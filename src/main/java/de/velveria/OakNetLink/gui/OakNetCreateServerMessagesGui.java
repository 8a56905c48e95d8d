/*
 * Follows the creation and start of a server and shows msg as a caption near the bottom. While
 * OakNetServerHandler reports the server as started, render draws a scrollable console with a
 * command field; it reads serverMsgs one slot per row. While the static forgeLog is set, it draws
 * a wrapped log overlay on top. tick polls the static canConnect to join the server on
 * localhost:25565. It tracks whether the server ever ran so a later stop can be reported as a
 * failed start. It also leaves for a message screen when the master connection drops.
 */
package de.velveria.OakNetLink.gui;

import de.velveria.OakNetLink.handler.OakNetEventHandler;
import de.velveria.OakNetLink.handler.OakNetServerHandler;
import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.network.ClientHandler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.ConnectingScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.util.text.StringTextComponent;

public class OakNetCreateServerMessagesGui extends Screen {
	Screen parent;
	TextFieldWidget consoleField;
	/**
	 * Drawn centred 30 pixels above the bottom; tick compares it with "Starting Server..." to
	 * decide whether a stopped server means a failed start.
	 */
	public String msg = "missingNo";
	public static int port;
	public static boolean canConnect = false;
	/**
	 * Static and set outside this screen; while true, render draws the wrapped log overlay.
	 */
	public static boolean forgeLog = false;
	/**
	 * Set once the server has been seen running, so that not-yet-started is not mistaken for
	 * stopped.
	 */
	private boolean serverWasStarted = false;
	int startlog = 0;
	int currentCommand = -1;

	public OakNetCreateServerMessagesGui(Screen parentScreenIn) {
		super(new StringTextComponent(""));
		this.parent = parentScreenIn;
	}

	@Override
	public void init() {
		consoleField = new TextFieldWidget(font, 9, 180, this.width - 18, 12, "");
		consoleField.func_146203_f(256);
		consoleField.func_146185_a(false);
		consoleField.func_146195_b(false);
		consoleField.func_146205_d(true);

		super.init();
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
		consoleField.mouseClicked(mouseX, mouseY, mouseButton);
		return super.mouseClicked(mouseX, mouseY, mouseButton);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
		// Same clamped step as the chat console. startlog is an int, so += truncates the sum: from
		// 3, a delta of 0.5 leaves 3 and -0.5 gives 2.
		boolean flag = super.mouseScrolled(mouseX, mouseY, delta);
		if (delta != 0) {
			if(delta>1) {
				delta=1;
			}
			if(delta<-1) {
				delta=-1;
			}
			if (startlog == 0 && delta<0) {
				startlog = 0;
			} else if(startlog == 283 && delta>0) {
				startlog = 283;
			} else {
				startlog += delta;
			}
		}

		return flag;
	}

	@Override
	public boolean charTyped(char codePoint, int modifiers) {
		// Characters go to consoleField whether or not it has focus, and the screen also gets
		// them.
		consoleField.charTyped(codePoint, modifiers);
		return super.charTyped(codePoint, modifiers);
	}

	@Override
	public boolean keyPressed(int key, int scanCode, int modifiers) {
		if (consoleField.isFocused()) {
			consoleField.keyPressed(key, scanCode, modifiers);
			// Every key press is logged while the console has focus.
			OakNetLink.getLogger().info("Keycode: "+key);
			// Key 257 sends the text and resets browsing, 265 and 264 walk serverCmds up to slot
			// 49 or back to -1, and 256 goes to the screen; any other key is consumed.
			if (key == 257) {
				OakNetServerHandler.dispatchServerCommand(consoleField.func_146179_b());
				currentCommand = -1;
				consoleField.func_146180_a("");
			}else if (key == 265) {
				if(currentCommand<49) {
					currentCommand++;
					
				}
				try {
					consoleField.func_146180_a(OakNetServerHandler.serverCmds[currentCommand]);
				}catch(Exception e) {
					currentCommand--;
					consoleField.func_146180_a(OakNetServerHandler.serverCmds[currentCommand]);
				}
			}else if (key == 264) {
				if(currentCommand>-1) {
					currentCommand--;
					
				}
				if(currentCommand==-1) {
					consoleField.func_146180_a("");
				}else {
					try {
						consoleField.func_146180_a(OakNetServerHandler.serverCmds[currentCommand]);
					}catch(Exception e) {
						consoleField.func_146180_a("");
					}
				}
			}else if (key == 256) {
				return super.keyPressed(key, scanCode, modifiers);
			}
			return true;

		} else {
			return super.keyPressed(key, scanCode, modifiers);
		}
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		renderBackground();
		this.drawCenteredString(this.font, msg, this.width / 2, height - 30, 0xFFFFFFFF);
		if (OakNetServerHandler.isServerStarted()) {
			fill(0, 0, width, 200, Color.BLUE.getRGB());
			fill(5, 5, width - 5, 195, Color.BLACK.getRGB());
			fill(0, 170, width, 175, Color.BLUE.getRGB());
			// Rows come straight from serverMsgs without wrapping, slot startlog at y 160 and each
			// next slot 10 pixels higher.
			for (int i = startlog; i < 16 + startlog; i++) {
				drawString(font, OakNetServerHandler.serverMsgs[i], 10, 160 - (i - startlog) * 10, 0xFFFFFFFF);
			}

			consoleField.render(mouseX, mouseY, partialTicks);
		}
		// Drawn after the console, so it covers the console's log rows while the field at y 180
		// stays below its edge at 175.
		if (forgeLog) {
			fill(0, 0, width, 175, Color.BLUE.getRGB());
			fill(5, 5, width - 5, 170, Color.BLACK.getRGB());
			// wrap every server message to the screen width, last wrapped line first
			List<String> list = new ArrayList<String>();
			for (String s : OakNetServerHandler.serverMsgs) {
				List<String> shortedStrings = Minecraft.func_71410_x().field_71466_p.func_78271_c(s, Minecraft.func_71410_x().field_71462_r.width - 15);
				// Pieces are added in reverse because rows are drawn upward, so each message still
				// reads top-down.
				for (int i = shortedStrings.size(); i > 0; i--) {
					list.add(shortedStrings.get(i - 1));
				}
			}
			for (int i = startlog; i < 16 + startlog; i++) {
				drawString(font, list.get(i), 10, 160 - (i - startlog) * 10, 0xFFFFFFFF);
			}
		}

		super.render(mouseX, mouseY, partialTicks);
	}

	/**
	 * Integer scroll step with the same rule: delta is clamped to -1..1, and startlog moves by it
	 * unless it is already at 0 or 283 in that direction.
	 */
	public void mouseScrolled(int delta) {
		if (delta != 0) {
			if (delta > 1) {
				delta = 1;
			}
			if (delta < -1) {
				delta = -1;
			}
			if (startlog == 0 && delta<0) {
				startlog = 0;
			} else if(startlog == 283 && delta>0) {
				startlog = 283;
			} else {
				startlog += delta;
			}
		}
	}

	@Override
	public void tick() {
		// canConnect is set outside this screen and is reset first, so one setting leads to one
		// connect.
		if (canConnect) {
			canConnect = false;
			OakNetServerHandler.isOnOakNetLinkServer = true;
			minecraft.func_147108_a(new ConnectingScreen(OakNetServerListGui.getOakNetServerListGui(), this.minecraft, new ServerData("Localhost", "localhost:25565", false)));
			OakNetEventHandler.shouldTryToConnectAgain = true;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(60000);
						if (OakNetEventHandler.reconnectWindow == Thread.currentThread())
							OakNetEventHandler.shouldTryToConnectAgain = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			// Only the newest timer clears shouldTryToConnectAgain, since the sleeping thread
			// checks that it is still reconnectWindow.
			OakNetEventHandler.reconnectWindow = t;
			t.start();
		}
		if(OakNetServerHandler.isServerStarted()&&!serverWasStarted){
			serverWasStarted=true;
		}
		// Reports a failure only when the server ran and has stopped while the caption still says
		// it is starting; before the first start, a stopped server is ignored.
		if(serverWasStarted&&!OakNetServerHandler.isServerStarted()&&msg=="Starting Server...") {
			OakNetLink.getLogger().error("Server is unable to start. Check your log and try again!");
			Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(OakNetServerListGui.oakNetServerListGui, "Server is unable to start. Check your log and try again!", true));
		}
		// Checked every tick, so losing the master connection replaces this screen with a message
		// leading back to a new main menu.
		if (!ClientHandler.isConnected) {
			Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(new OakNetMainMenuGui(), "Lost connection to the OakNet-Link MasterServer", true));
		}
		super.tick();
	}

}
