/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.screen;

import java.io.IOException;
import java.net.Socket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.StringTextComponent;

/**
 * Connects to host[:port] (25565 when none) on its own thread; the result reaches the client thread,
 * and counts only while this screen is still shown.
 */
public class ConnectingScreen extends Screen {
	private final Screen parent;

	public ConnectingScreen(Screen parent, Minecraft minecraft, ServerData server) {
		super(new StringTextComponent(""));
		this.parent = parent;
		String address = server.field_78845_b;
		int colon = address.lastIndexOf(':');
		String host = colon < 0 ? address : address.substring(0, colon);
		// The port is parsed with Integer.parseInt, so a port that isn't a number throws here,
		// where the real address parser falls back to 25565; no SRV lookup is made.
		int port = colon < 0 ? 25565 : Integer.parseInt(address.substring(colon + 1));
		new Thread(() -> {
			try {
				Socket socket = new Socket(host, port);
				minecraft.execute(() -> {
					try {
						if (minecraft.field_71462_r != this) {
							socket.close();
							return;
						}
						minecraft.field_71439_g = new ClientPlayerEntity(minecraft, socket, parent);
						minecraft.func_147108_a(null);
					} catch (IOException e) {
						failed(minecraft, e);
					}
				});
			} catch (IOException e) {
				minecraft.execute(() -> failed(minecraft, e));
			}
		}, "Server Connector").start();
	}

	private void failed(Minecraft minecraft, IOException e) {
		if (minecraft.field_71462_r == this) {
			minecraft.func_147108_a(new DisconnectedScreen(parent, "connect.failed", new StringTextComponent(String.valueOf(e.getMessage()))));
		}
	}

	@Override
	protected void init() {
		addButton(new AbstractButton(width / 2 - 100, height / 4 + 132, 200, 20, I18n.func_135052_a("gui.cancel")) {
			@Override
			public void onPress() {
				minecraft.func_147108_a(parent);
			}
		});
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		drawCenteredString(font, "Connecting to the server...", width / 2, height / 2 - 50, -1);
		super.render(mouseX, mouseY, partialTicks);
	}
}
