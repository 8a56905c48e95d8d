/*
 * Handles the master's answer to a password attempt by setting flags on the connect screen and
 * event handler.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.gui.OakNetConnectPasswordGui;
import de.velveria.OakNetLink.handler.OakNetEventHandler;
import de.velveria.OakNetLink.handler.OakNetServerHandler;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

public class PasswordPacketIn extends PacketIn {
	
	public PasswordPacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}
	
	@Override
	public void handlePacket() {
		int[] status = McPacketInDecoder.decodeVarInt(packetData);
		// Status 1 means accepted: the client is flagged as on an OakNetLink server, the connect
		// screen may proceed, and queued chat messages are cleared. Any other value only lets the
		// password screen close.
		if(status[0] == 1) {
			OakNetEventHandler.backToServerBrowser = true;
			OakNetServerHandler.isOnOakNetLinkServer = true;
			OakNetConnectPasswordGui.canConnect = true;
			OakNetEventHandler.msgsToPlayer.clear();
		}else {
			OakNetConnectPasswordGui.canClose = true;
		}
	}

}
