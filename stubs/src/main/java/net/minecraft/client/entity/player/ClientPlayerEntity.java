/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.entity.player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.DisconnectedScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

/** The player in a game, with the game connection: the name goes first, lines that come back are chat. */
public class ClientPlayerEntity {
	private final Minecraft minecraft;
	private final Socket socket;
	private final PrintWriter out;

	public ClientPlayerEntity(Minecraft minecraft, Socket socket, Screen parent) throws IOException {
		this.minecraft = minecraft;
		this.socket = socket;
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		out.println(minecraft.func_110432_I().func_148256_e().getName());
		new Thread(() -> {
			String reason = "Connection closed";
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					minecraft.chat.add(line);
				}
			} catch (IOException e) {
				reason = String.valueOf(e.getMessage());
			}
			String why = reason;
			minecraft.execute(() -> {
				if (minecraft.field_71439_g == this) {
					minecraft.field_71439_g = null;
					minecraft.func_147108_a(new DisconnectedScreen(parent, "disconnect.lost", new StringTextComponent(why)));
				}
			});
		}, "Game Connection").start();
	}

	/** shows a chat line */
	public void func_145747_a(ITextComponent line) {
		minecraft.chat.add(line.getFormattedText());
	}

	public void sendChatMessage(String line) {
		out.println(line);
	}

	public void disconnect() throws IOException {
		socket.close();
	}
}
