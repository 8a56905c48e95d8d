/*
 * Shows the master server's disconnect reason on the main menu and writes it to the log. Only the
 * message text and the showMessage flag are set here; no connection state is changed.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.gui.OakNetMainMenuGui;
import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

public class DisconnectPacketIn extends PacketIn {

	public DisconnectPacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}
	
	@Override
	public void handlePacket() {
		String msg = McPacketInDecoder.decodeString(packetData)[0];
		OakNetMainMenuGui.msg = "Disconnected from OakNetLink Server: " + msg;
		OakNetMainMenuGui.showMessage = true;
		OakNetLink.getLogger().info("Disconnected from MasterServer: " + msg);
	}

}
