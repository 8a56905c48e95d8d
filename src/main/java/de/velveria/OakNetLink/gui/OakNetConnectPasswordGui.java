/*
 * Asks for the password of the OakNet server passed in. Connect packs the encoded password and
 * server name into one payload for a PasswordPacketOut. render polls two static flags set outside
 * this screen. canConnect opens a ConnectingScreen to server and opens a 60 second reconnect
 * window in OakNetEventHandler, and canClose shows a "Wrong Password" message. tick leaves for a
 * main menu message once ClientHandler.isConnected is false.
 */
package de.velveria.OakNetLink.gui;

import de.velveria.OakNetLink.handler.OakNetEventHandler;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.network.out.PasswordPacketOut;
import de.velveria.OakNetLink.utils.McPacketOutEncoder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.ConnectingScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.StringTextComponent;

public class OakNetConnectPasswordGui extends Screen {
	Screen parentScreen;
	TextFieldWidget passField;
	public static ServerData server;
	public static boolean canConnect = false;
	public static boolean canClose = false;

	public OakNetConnectPasswordGui(Screen parentScreen, ServerData server) {
		super(new StringTextComponent(""));
		this.parentScreen = parentScreen;
		// server is static, so each new instance replaces the server that render connects to.
		this.server = server;
	}

	@Override
	public void init() {
		this.addButton(new AbstractButton(this.width / 2 + 2, this.height - 30, 150, 20, I18n.func_135052_a("gui.cancel")) {
			@Override
			public void onPress() {
				Minecraft.func_71410_x().func_147108_a(parentScreen);
			}

		});
		this.addButton(new AbstractButton(this.width / 2 - 152, this.height - 30, 150, 20, "Connect") {
			@Override
			public void onPress() {
				// packet payload: encoded password followed by the encoded server name
				byte[] packetData = new byte[McPacketOutEncoder.encodeString(passField.func_146179_b()).length + McPacketOutEncoder.encodeString(server.field_78847_a).length];
				System.arraycopy(McPacketOutEncoder.encodeString(passField.func_146179_b()), 0, packetData, 0, McPacketOutEncoder.encodeString(passField.func_146179_b()).length);
				System.arraycopy(McPacketOutEncoder.encodeString(server.field_78847_a), 0, packetData, McPacketOutEncoder.encodeString(passField.func_146179_b()).length, McPacketOutEncoder.encodeString(server.field_78847_a).length);
				// The packet is built from the payload; this screen keeps no reference to it.
				new PasswordPacketOut(packetData);
			}

		});
		this.passField = new TextFieldWidget(this.font, this.width / 2 - 100, this.height / 2, 200, 30, "");
		this.passField.func_146205_d(false);
		this.passField.func_146195_b(true);
		super.init();
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {

		// Each flag is reset before it acts, so one setting triggers one screen change.
		if (canConnect) {
			canConnect = false;
			minecraft.func_147108_a(new ConnectingScreen(OakNetServerListGui.getOakNetServerListGui(), this.minecraft, server));
			OakNetEventHandler.shouldTryToConnectAgain = true;
			// The reconnect flag stays set for 60 seconds after the connect attempt, then this
			// background thread clears it, unless a later connect set it again.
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
			// The sleeping thread compares itself to this field, so only the newest of overlapping
			// timers clears the flag.
			OakNetEventHandler.reconnectWindow = t;
			t.start();
		}
		// Checked after canConnect in the same frame; when both are set, this message screen is
		// the one opened last.
		if (canClose) {
			canClose = false;
			Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(OakNetServerListGui.getOakNetServerListGui(), "Wrong Password", true));
		}
		renderBackground();
		this.drawCenteredString(this.font, "Enter Password", this.width / 2, 50, 0xFFFFFFFF);
		passField.render(mouseX, mouseY, partialTicks);
		super.render(mouseX, mouseY, partialTicks);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
		passField.mouseClicked(mouseX, mouseY, mouseButton);
		return super.mouseClicked(mouseX, mouseY, mouseButton);
	}

	@Override
	public boolean keyPressed(int key, int scanCode, int modifiers) {
		passField.keyPressed(key, scanCode, modifiers);
		return super.keyPressed(key, scanCode, modifiers);
	}

	@Override
	public boolean charTyped(char codePoint, int modifiers) {
		passField.charTyped(codePoint, modifiers);
		return super.charTyped(codePoint, modifiers);
	}

	@Override
	public void tick() {
		// Checked every tick, so losing the master connection replaces this screen with a message
		// that leads back to a new main menu.
		if (!ClientHandler.isConnected) {
			Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(new OakNetMainMenuGui(), "Lost connection to the OakNet-Link MasterServer", true));
		}
		passField.func_146178_a();
		super.tick();
	}

}
