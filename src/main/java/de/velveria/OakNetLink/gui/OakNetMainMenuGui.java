/*
 * Main menu with the multiplayer slot split into two half-width buttons. The first opens the
 * multiplayer screen with a fresh copy of this menu as its parent. The second opens the OakNet
 * server list when ClientHandler is connected; otherwise it shows a waiting message, starts a
 * connection and waits on a background thread. tick shows the static msg once whenever showMessage
 * is set.
 */
package de.velveria.OakNetLink.gui;

import de.velveria.OakNetLink.network.ClientHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.MultiplayerScreen;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.resources.I18n;

public class OakNetMainMenuGui extends MainMenuScreen
{
    public static String msg = "";
    public static boolean showMessage = false;

    public OakNetMainMenuGui()
    {
        super();
    }

    @Override
    public void init(){
    	super.init();
    	// replace the vanilla multiplayer button with a smaller one plus the OakNet-Link button
    	this.buttons.remove(1);
        this.children.remove(1);
        int i = 24;
        // j + i * 1 puts both new buttons on the row 24 pixels below height / 4 + 48, each 98 wide
        // with a 4 pixel gap.
        int j = this.height / 4 + 48;
        this.addButton(new AbstractButton(this.width / 2 - 100, j + i * 1, 98, 20, I18n.func_135052_a("menu.multiplayer")) {
			@Override
			public void onPress() {
				Minecraft.func_71410_x().func_147108_a(new MultiplayerScreen(new OakNetMainMenuGui()));
			}
		});
        this.addButton(new AbstractButton(this.width / 2 + 2, j + i * 1, 98, 20, "OakNet-Link") {
			@Override
			public void onPress() {
				if(ClientHandler.isConnected) {
					
					OakNetServerListGui onsl = new OakNetServerListGui(new OakNetMainMenuGui());
					Minecraft.func_71410_x().func_147108_a(onsl);
				}else {
					Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(null,"Connecting to the OakNet-Link MasterServer...", false));
					ClientHandler.getClientHandler().connect();
					// wait up to 3 seconds for the connection, off the client thread so the message is drawn
					new Thread(() -> {
					int timeout = 0;
					// An interrupt skips timeout++, so that pass does not count toward the 30
					// polls of 100 ms.
					while(!ClientHandler.isConnected&&timeout!=30) {
						try {
							Thread.sleep(100);
							timeout++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The result screen is opened through execute, which runs it on the client
					// thread instead of this waiting thread.
					Minecraft.func_71410_x().execute(() -> {
					if(!ClientHandler.isConnected) {
							Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(new OakNetMainMenuGui(),"Cannot connect to the OakNet-Link MasterServer", true));
							return;
					}else {
						OakNetServerListGui onsl = new OakNetServerListGui(new OakNetMainMenuGui());
						Minecraft.func_71410_x().func_147108_a(onsl);
					}
					});
					}).start();
				}
			}
		});
    }
    
    public void render(int mouseX, int mouseY, float partialTicks)
    {
        super.render(mouseX, mouseY, partialTicks);
    }

	public void tick() {
		if(showMessage) {
			// Cleared before the message opens so it shows once; Okay returns to this menu.
			showMessage=false;
			Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(this,msg,true));
		}
		super.tick();
	}
}
