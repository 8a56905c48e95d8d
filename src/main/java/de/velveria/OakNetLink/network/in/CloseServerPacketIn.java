/*
 * Shuts down the locally hosted server when the master asks: every active client is kicked with
 * the decoded reason, the server is closed, and GUI flags are set so the client returns to the
 * main menu and shows the reason. Without a running server the packet is only logged.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.gui.OakNetMainMenuGui;
import de.velveria.OakNetLink.gui.OakNetServerListGui;
import de.velveria.OakNetLink.handler.OakNetServerHandler;
import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.mcnetwork.McClientHandler;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

public class CloseServerPacketIn extends PacketIn {

	public CloseServerPacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}

	@Override
	public void handlePacket() {
		if(OakNetServerHandler.serverStarted) {
			String reason = McPacketInDecoder.decodeString(packetData)[0];
			// The kicks are sent before closeServer so they run as commands while the server is
			// still up.
			for(McClientHandler mcClient : McClientHandler.activeClients) {
				OakNetServerHandler.dispatchServerCommand("kick " + mcClient.getName() + " Server has been closed: " + reason);
			}
			OakNetServerHandler.closeServer();
			OakNetServerListGui.backToMainMenu = true;
			OakNetMainMenuGui.msg = "Your server has been closed: " + reason;
			OakNetMainMenuGui.showMessage = true;
		}else {
			OakNetLink.getLogger().error("Recieved CloseServerPacket but no Server is running, ignnoring...");
		}
	}
}
