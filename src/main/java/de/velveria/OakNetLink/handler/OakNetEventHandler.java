/*
 * Forge event listener that swaps in the OakNet main menu and chat screens and makes one localhost
 * reconnect from a disconnect screen while a server is hosted. For permission level 1 it draws a
 * sliding proxy-log panel over every screen and handles clicks and scrolling on it. On player
 * ticks it delivers queued chat messages, retries the master-server connection and re-registers
 * the hosted server. While on an OakNet server, it sends matching chat input there instead of to
 * the game server. Static flags tie these steps together and are also set by the server list and
 * server handler.
 */
package de.velveria.OakNetLink.handler;

import de.velveria.OakNetLink.gui.OakNetChatGui;
import de.velveria.OakNetLink.gui.OakNetCreateServerMessagesGui;
import de.velveria.OakNetLink.gui.OakNetMainMenuGui;
import de.velveria.OakNetLink.gui.OakNetServerListGui;
import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.network.out.ChatMessagePacketOut;
import de.velveria.OakNetLink.network.out.CreateServerPacketOut;
import de.velveria.OakNetLink.network.out.ProxyLogRequestPacketOut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.ChatScreen;
import net.minecraft.client.gui.screen.ConnectingScreen;
import net.minecraft.client.gui.screen.DisconnectedScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.MultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class OakNetEventHandler {

	OakNetMainMenuGui menu;
	public static boolean backToServerBrowser = false;
	/**
	 * Holds 300 entries; the render step wraps each entry to the screen width before drawing.
	 */
	public static String[] proxyLog = new String[300];
	/**
	 * Horizontal slide offset of the log panel in pixels, changed by 14 per frame.
	 */
	static int anim = 0;
	/**
	 * Index of the bottom visible wrapped line, kept between 0 and 283 by the scroll handler.
	 */
	static int startlog = 0;
	static boolean expanded = false;
	/**
	 * Counts render frames between proxy-log requests.
	 */
	int timer = 1;
	/**
	 * Cleared during a reconnect attempt; reset by a 10-second timer or once registration
	 * finishes.
	 */
	static boolean tryReconnect = true;
	public static boolean shouldTryToConnectAgain = true;
	/** the timer of the latest connect, the one that closes the reconnect window */
	public static volatile Thread reconnectWindow;
	static boolean registerServer = true;

	/**
	 * Synchronized because the /help thread adds from off the game thread.
	 */
	public static final List<ITextComponent> msgsToPlayer = Collections.synchronizedList(new ArrayList<ITextComponent>());

	/**
	 * Lowest priority with receiveCanceled, so it runs after other listeners and undoes a cancel
	 * before swapping in the OakNet menu.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
	public void openMainMenu(GuiOpenEvent event) {
		if (event.getGui() instanceof MainMenuScreen) {

			OakNetServerHandler.isOnOakNetLinkServer = false;
			event.setCanceled(false);
			event.setGui(new OakNetMainMenuGui());
			menu = (OakNetMainMenuGui) event.getGui();
		}
	}

	@SubscribeEvent
	public void openChat(GuiOpenEvent event) {
		if (event.getGui() instanceof ChatScreen) {
			if (OakNetServerHandler.serverStarted) {
				event.setGui(new OakNetChatGui(""));
			}
		}
	}

	@SubscribeEvent
	public void onGuiRenderTick(GuiScreenEvent.DrawScreenEvent.Post event) {
		if (OakNetServerHandler.serverStarted) {
			// The flag is cleared first, so each connect allows at most one localhost reconnect.
			if (event.getGui() instanceof DisconnectedScreen
					&& shouldTryToConnectAgain) {
				shouldTryToConnectAgain = false;
				Minecraft.func_71410_x()
						.func_147108_a(new ConnectingScreen(OakNetServerListGui.getOakNetServerListGui(),
								Minecraft.func_71410_x(), new ServerData("Localhost", "localhost:25565", false)));
			}
		}

		// Catches a vanilla main menu that was shown anyway and replaces it.
		if (event.getGui() instanceof MainMenuScreen && !(event.getGui() instanceof OakNetMainMenuGui)) {
			Minecraft.func_71410_x().func_147108_a(new OakNetMainMenuGui());
		}

		if (ClientHandler.isConnected) {
			if (ClientHandler.permissionLevel == 1) {

				// Counts 1 up to 20 and then resets to 1, so a log request goes out every 20
				// rendered frames.
				if (timer == 20) {
					new ProxyLogRequestPacketOut();
					timer = 1;
				} else {
					timer++;

				}
				// The 20 × 55 red tab sits at x = anim, and the panel runs from anim - width + 20
				// to anim. At anim 0 the panel is off-screen left; at width 400 and anim 380 it
				// covers 0..380 and the tab sits at 380..400.
				AbstractGui.fill(0 + anim, 0, 20 + anim, 55, 0xffFF0000);
				AbstractGui.fill(0 + anim, 5, 15 + anim, 50, 0xff000000);

				AbstractGui.fill(0 + anim - Minecraft.func_71410_x().field_71462_r.width + 20, 0, 0 + anim, 200,
						0xffFF0000);
				AbstractGui.fill(5 + anim - Minecraft.func_71410_x().field_71462_r.width + 20, 5, 0 + anim - 5, 195,
						0xff000000);
				if (expanded) {
					Minecraft.func_71410_x().field_71466_p.func_211126_b("<", 0 + 5 + anim, 15, 0xffFFFFFF);
					Minecraft.func_71410_x().field_71466_p.func_211126_b("<", 0 + 5 + anim, 33, 0xffFFFFFF);
					// Wrapped pieces are added last-first because lines are drawn upward from y =
					// 180, which keeps each entry's first piece on top.
					List<String> lines = new ArrayList<String>();
					for (String s : proxyLog) {
						List<String> wrapped = Minecraft.func_71410_x().field_71466_p.func_78271_c(s,
								Minecraft.func_71410_x().field_71462_r.width - 35);
						for (int i = wrapped.size(); i > 0; i--) {
							lines.add(wrapped.get(i - 1));
						}
					}

					// Draws 18 lines, from y = 180 for startlog up to y = 10 for startlog + 17.
					for (int i = startlog; i < 18 + startlog; i++) {
						Minecraft.func_71410_x().field_71466_p.func_211126_b(lines.get(i),
								10 + anim - Minecraft.func_71410_x().field_71462_r.width + 20, 180 - (i - startlog) * 10,
								0xffFFFFFF);

					}

				} else {
					Minecraft.func_71410_x().field_71466_p.func_211126_b(">", 0 + 5 + anim, 15, 0xffFFFFFF);
					Minecraft.func_71410_x().field_71466_p.func_211126_b(">", 0 + 5 + anim, 33, 0xffFFFFFF);
				}

				// Closing steps down by 14 and snaps to 0 if it goes negative.
				if (!expanded && anim > 0) {
					anim -= 14;
				} else if (!expanded && anim < 0) {
					anim = 0;
				}
				// At width 400, opening climbs 0, 14, … 378, then 392, and the next frame clamps
				// it to 380. This makes one frame overshoot.
				if (expanded && anim < Minecraft.func_71410_x().field_71462_r.width - 20) {
					anim += 14;
				} else if (expanded && anim > Minecraft.func_71410_x().field_71462_r.width - 20) {
					anim = Minecraft.func_71410_x().field_71462_r.width - 20;
				}

			}

		}

	}

	@SubscribeEvent
	public void onGuiMouseClick(GuiScreenEvent.MouseClickedEvent.Pre event) {
		if (ClientHandler.isConnected) {
			if (ClientHandler.permissionLevel == 1) {
				int x = (int) event.getMouseX();
				int y = (int) event.getMouseY() - 1;
				int b = event.getButton();
				if (!expanded) {
					// The closed tab's hit area is x 0..25, y 0..55, left button only; cancelling
					// keeps the click from reaching the screen.
					if (x >= 0 && x <= 25 && y >= 0 && y <= 55 && b == 0) {
						event.setCanceled(true);
						expanded = true;
					}
				} else {
					// When expanded, the tab sits at the right edge, so the hit area moves to the
					// last 25 pixels.
					if (x >= Minecraft.func_71410_x().field_71462_r.width - 25
							&& x <= Minecraft.func_71410_x().field_71462_r.width && y >= 0 && y <= 55 && b == 0) {
						event.setCanceled(true);
						expanded = false;
					}

				}

			}
		}
	}

	@SubscribeEvent
	public void onGuiMouseClick(GuiScreenEvent.MouseScrollEvent.Pre event) {
		if (ClientHandler.isConnected) {
			if (ClientHandler.permissionLevel == 1) {
				double i = event.getScrollDelta();
				if (i != 0) {
					// Limits each event to one line; with a fractional delta such as 0.5, the int
					// cast in += truncates, so startlog does not move.
					if (i > 1) {
						i = 1;
					}
					if (i < -1) {
						i = -1;
					}
					// The limits stop only at exactly 0 and 283, which works because each step is
					// at most one line.
					if (startlog == 0 && i < 0) {
						startlog = 0;
					} else {
						if (startlog == 283 && i > 0) {
							startlog = 283;
						} else {
							startlog += i;
						}

					}

				}

			}

		}

	}

	@SubscribeEvent
	public void playerTick(TickEvent.PlayerTickEvent event) {
		// Messages queued from any thread are delivered here and then dropped, holding the list
		// so none is queued in between. A failing message is logged and does not stop the rest.
		synchronized (msgsToPlayer) {
		if (msgsToPlayer.size() > 0) {
			for (ITextComponent tc : msgsToPlayer) {
				try {
					Minecraft.func_71410_x().field_71439_g.func_145747_a(tc);
				} catch (Exception e) {
					OakNetLink.getLogger().error("Cannot send messages to Player");
				}

			}
			msgsToPlayer.clear();
		}
		}
		// Makes one attempt. If still unconnected after connect() returns, a 10-second timer
		// allows the next attempt.
		if (!ClientHandler.isConnected && tryReconnect && OakNetServerHandler.serverStarted) {
			tryReconnect = false;
			Minecraft.func_71410_x().field_71439_g
					.func_145747_a(new StringTextComponent("[OakNet-Link]")
							.func_150255_a(new Style().func_150238_a(TextFormatting.GREEN))
							.func_150257_a(new StringTextComponent(
									": Lost connection to the OakNet-Link Master Server, try reconnecting...")
											.func_150255_a(new Style().func_150238_a(TextFormatting.WHITE))));
			ClientHandler.getClientHandler().connect();
			if (!ClientHandler.isConnected) {
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(10000);
							tryReconnect = true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				});

				t.start();
			}
		}

		// This path runs only after a reconnect, which left tryReconnect false. Both flags are
		// restored after the packet, and canConnect is cleared 500 ms later.
		if (ClientHandler.isConnected && (!tryReconnect && registerServer) && OakNetServerHandler.serverStarted) {
			registerServer = false;

			Minecraft.func_71410_x().field_71439_g.func_145747_a(new StringTextComponent("[OakNet-Link]")
					.func_150255_a(new Style().func_150238_a(TextFormatting.GREEN)).func_150257_a(
							new StringTextComponent(": Connection established, registering Server...")
									.func_150255_a(new Style().func_150238_a(TextFormatting.WHITE))));
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						boolean isPass;
						// An empty password registers the server as having no password.
						if ("".equals(OakNetServerHandler.password)) {
							isPass = false;
						} else {
							isPass = true;
						}
						new CreateServerPacketOut(OakNetServerHandler.serverName, OakNetServerHandler.maxPlayers,
								OakNetServerHandler.protocolVersion, isPass, OakNetServerHandler.password);
						registerServer = true;
						tryReconnect = true;
						Thread.sleep(500);
						OakNetCreateServerMessagesGui.canConnect = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			});
			t.start();
		}
	}
	@SubscribeEvent
	public void onDisconnectedFromServerEvent(GuiOpenEvent event) {
		// Going back to a menu or the server list ends the OakNet session and closes a hosted
		// server.
		if(event.getGui() instanceof MainMenuScreen || event.getGui() instanceof MultiplayerScreen || event.getGui() instanceof OakNetServerListGui) {
			OakNetServerHandler.isOnOakNetLinkServer = false;
			shouldTryToConnectAgain = false;
			if(OakNetServerHandler.serverStarted) {
				OakNetServerHandler.closeServer();
			}
		}
	}

	@SubscribeEvent
	public void onCommand(ClientChatEvent event) {
		if (OakNetServerHandler.isOnOakNetLinkServer) {
			// With arguments, only the first word is compared. "/onl help" is cancelled and sent
			// to OakNet, while "/tp a b" goes to the game server.
			if (event.getOriginalMessage().contains(" ")) {
				if (!event.getOriginalMessage().startsWith("/")
						|| event.getOriginalMessage()
								.substring(0, event.getOriginalMessage().indexOf(" "))
								.equalsIgnoreCase("/oaknetlink")
						|| event.getOriginalMessage()
								.substring(0, event.getOriginalMessage().indexOf(" "))
								.equalsIgnoreCase("/onl")) {
					event.setCanceled(true);
					new ChatMessagePacketOut(event.getOriginalMessage());
					Minecraft.func_71410_x().field_71456_v.func_146158_b()
							.func_146239_a(event.getOriginalMessage());
				}
			} else {
				// Plain chat, or a bare /oaknetlink or /onl, is sent to OakNet and added to the
				// local chat component instead of the game server.
				if (!event.getOriginalMessage().startsWith("/") || event
								.getOriginalMessage().equalsIgnoreCase("/oaknetlink")
						|| event.getOriginalMessage().equalsIgnoreCase("/onl")) {
					event.setCanceled(true);
					new ChatMessagePacketOut(event.getOriginalMessage());
					Minecraft.func_71410_x().field_71456_v.func_146158_b()
							.func_146239_a(event.getOriginalMessage());
				}

			}
			// /help is not cancelled above, so it still runs; the hint is queued after 100 ms and
			// shown on a later player tick.
			if (event.getOriginalMessage().equalsIgnoreCase("/help")) {
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(100);
							OakNetEventHandler.msgsToPlayer.add(new StringTextComponent("[OakNet-Link]")
									.func_150255_a(new Style().func_150238_a(TextFormatting.GREEN))
									.func_150257_a(new StringTextComponent(
											": for OakNet-Link help type: ").func_150255_a(
													new Style().func_150238_a(TextFormatting.WHITE)))
									.func_150257_a(new StringTextComponent("/oaknetlink help")
											.func_150255_a(new Style().func_150238_a(TextFormatting.YELLOW)))
									.func_150257_a(new StringTextComponent(".").func_150255_a(
											new Style().func_150238_a(TextFormatting.WHITE))));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				});

				t.start();

			}

		}
	}

}
