package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.mcnetwork.McClientHandler;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

public class UserDisconnectedPacketIn extends PacketIn {

	public UserDisconnectedPacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}
	
	@Override
	public void handlePacket() {
		String name = McPacketInDecoder.decodeString(packetData)[0]; //get name of Player from BridgeServer
		try {
			// Any NullPointerException in this block is swallowed, including one from inside
			// closeClientHandler, and the log line is then skipped.
			McClientHandler.getMcClientHandler(name).closeClientHandler(); //close ClientHandler for this User
			OakNetLink.getLogger().info(name + " Disconnected from BridgeServer, closing ClientHandler");
		} catch (NullPointerException ex) { //don't do anything if the McClientHandler doesn't exist for this player
		}
	}

}
