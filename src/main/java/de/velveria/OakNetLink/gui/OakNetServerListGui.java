/*
 * Shows the OakNet-Link server listing in a paged list with buttons to join, refresh, host a
 * server, cancel and page through entries. Each init builds a new ServerList, list widget and
 * button set, and builds a ServerListPacketOut for the listing. Joining either opens the password
 * screen or sets shared static flags in OakNetEventHandler and OakNetServerHandler, then opens a
 * ConnectingScreen. The static field keeps the latest instance so other screens can return here,
 * and tick watches the master-server connection and the backToMainMenu flag.
 */
package de.velveria.OakNetLink.gui;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import de.velveria.OakNetLink.handler.OakNetEventHandler;
import de.velveria.OakNetLink.handler.OakNetServerHandler;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.network.out.ServerListPacketOut;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.ConnectingScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.network.ServerPinger;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.StringTextComponent;

public class OakNetServerListGui extends Screen {

	/**
	 * Replaced on every createButtons call, so a resize or reopen discards the old entries and
	 * selection.
	 */
	OakNetServerList serverSelectionList;
	private final ServerPinger oldServerPinger = new ServerPinger();
	/**
	 * Set by each constructor call; the password, connecting and host screens get this instance as
	 * their parent.
	 */
	static OakNetServerListGui oakNetServerListGui;
	public AbstractButton buttonConnect;
	AbstractButton buttonFilter;
	private ServerList savedServerList;
	private String hoveringText;
	Screen parentScreen;
	/**
	 * Read and reset in tick, so one request leaves this screen once.
	 */
	public static boolean backToMainMenu = false;

	public OakNetServerListGui(Screen parentScreen) {
		super(new StringTextComponent(""));
		oakNetServerListGui = this;
		this.parentScreen = parentScreen;

	}

	@Override
	public void init() {
		this.savedServerList = new ServerList(Minecraft.func_71410_x());
		this.savedServerList.func_78853_a();
		createButtons();
	}

	public void createButtons() {

		// The list spans y = 32 to height - 84, with 36-pixel rows; at height 240 its bottom is
		// 156.
		this.serverSelectionList = new OakNetServerList(this, this.minecraft, this.width, this.height, 32,
				this.height - 64 - 20, 36, this.font);
		// The new object is discarded, so only constructing it has any effect.
		new ServerListPacketOut();

		this.buttonConnect = new AbstractButton(this.width / 2 - 154, this.height - 52, 100, 20,
				I18n.func_135052_a("selectServer.select")) {
			@Override
			public void onPress() {
				// Uses the current selection, so a selected entry is required; the button starts
				// inactive below.
				if (serverSelectionList.getListEntry(serverSelectionList.getSelectedIndex()).hasPassword) {
					minecraft.func_147108_a(new OakNetConnectPasswordGui(oakNetServerListGui,
							serverSelectionList.getListEntry(serverSelectionList.getSelectedIndex()).getServerData()));
				} else {
					// Old queued chat messages are dropped before joining so they are not shown on
					// the new server.
					OakNetEventHandler.backToServerBrowser = true;
					OakNetServerHandler.isOnOakNetLinkServer = true;
					OakNetEventHandler.msgsToPlayer.clear();
					minecraft.func_147108_a(
							new ConnectingScreen(OakNetServerListGui.getOakNetServerListGui(), minecraft,
									serverSelectionList.getListEntry(serverSelectionList.getSelectedIndex())
											.getServerData()));
					// Lets OakNetEventHandler make one automatic localhost reconnect from a
					// disconnect screen. This thread closes that window after 60 seconds, unless a later
					// connect opened a window of its own.
					OakNetEventHandler.shouldTryToConnectAgain = true;
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(60000);
								// Compares against the shared field so an older, superseded timer
								// leaves the newer window open.
								if (OakNetEventHandler.reconnectWindow == Thread.currentThread())
									OakNetEventHandler.shouldTryToConnectAgain = false;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					});
					// Stored before start so the timer's later comparison sees its own thread.
					OakNetEventHandler.reconnectWindow = t;
					t.start();

				}
			}
		};
		this.buttonFilter = new AbstractButton(this.width / 2 - 154, this.height - 28, 152, 20, "Filter: None") {

			@Override
			public void onPress() {
			}
		};
		this.addButton(buttonFilter);
		// The filter button has an empty action and stays disabled.
		buttonFilter.active = false;
		buttonConnect.active = false;

		this.addButton(this.buttonConnect);

		this.addButton(new AbstractButton(this.width / 2 - 50, this.height - 52, 100, 20, "Refresh Listing") {
			@Override
			public void onPress() {
				new ServerListPacketOut();
			}
		});
		this.addButton(new AbstractButton(this.width / 2 + 4 + 50, this.height - 52, 100, 20, "Host Server") {
			@Override
			public void onPress() {
				minecraft.func_147108_a(new OakNetCreateServerGui(oakNetServerListGui));
			}
		});
		this.addButton(new AbstractButton(this.width / 2 + 2, this.height - 28, 152, 20,
				I18n.func_135052_a("gui.cancel")) {

			@Override
			public void onPress() {
				minecraft.func_147108_a(parentScreen);
			}
		});
		// The page arrows sit at height - 84, just under the list's bottom edge.
		this.addButton(new AbstractButton(this.width / 2 + 65, this.height - 84, 20, 20, "->") {
			@Override
			public void onPress() {
				serverSelectionList.nextPage();
			}
		});
		this.addButton(new AbstractButton(this.width / 2 - 85, this.height - 84, 20, 20, "<-") {
			@Override
			public void onPress() {
				serverSelectionList.previousPage();
			}
		});
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {

		// Cleared each frame, so a tooltip shows only while something calls setHoveringText during
		// this render.
		this.hoveringText = null;
		this.renderBackground();
		this.serverSelectionList.render(mouseX, mouseY, partialTicks);
		this.drawCenteredString(this.font, "OakNet-Link ServerList", this.width / 2, 20, 16777215);
		super.render(mouseX, mouseY, partialTicks);
		if (this.hoveringText != null) {
			// Drawn after super.render so it lies above the buttons; newlines split it into
			// tooltip lines.
			this.renderTooltip(Lists.newArrayList(Splitter.on("\n").split(this.hoveringText)), mouseX, mouseY);
		}

	}

	public static OakNetServerListGui getOakNetServerListGui() {
		return oakNetServerListGui;
	}

	public void selectServer(int index) {
		this.serverSelectionList.setSelectedSlotIndex(index);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
		// The list's own result is ignored; super decides the return value and handles the
		// buttons.
		serverSelectionList.mouseClicked(mouseX, mouseY, mouseButton);
		return super.mouseClicked(mouseX, mouseY, mouseButton);
	}

	@Override
	public void tick() {
		// Runs on every tick while disconnected, and the rest of tick still runs afterwards.
		if(!ClientHandler.isConnected) {
			Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(new OakNetMainMenuGui(), "Lost connection to the OakNet-Link MasterServer", true));
		}
		super.tick();
		// Advances the pinger each tick; removed() calls its other method when this screen is
		// closed.
		this.oldServerPinger.func_147223_a();
		if (backToMainMenu) {
			backToMainMenu = false;

			Minecraft.func_71410_x().func_147108_a(parentScreen);
		}

	}

	@Override
	public void removed() {
		this.oldServerPinger.func_147226_b();
	}

	public ServerPinger getOldServerPinger() {
		return this.oldServerPinger;
	}

	public ServerList getServerList() {
		return this.savedServerList;
	}

	public void setHoveringText(String text) {
		this.hoveringText = text;
	}

}
