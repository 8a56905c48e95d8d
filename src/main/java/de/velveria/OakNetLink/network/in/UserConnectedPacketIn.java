/*
 * Handles the incoming packet that reports a user joining: the body starts with a length-prefixed
 * UTF-8 name, which is decoded, logged and used to construct a McClientHandler.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.mcnetwork.McClientHandler;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

public class UserConnectedPacketIn extends PacketIn {

	public UserConnectedPacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}
	
	@Override
	public void handlePacket() {
		// Index 0 is the decoded name; index 1, the consumed byte count, is unused since the name
		// is the only field read.
		String name = McPacketInDecoder.decodeString(packetData)[0]; //get name of Player from BridgeServer
		OakNetLink.getLogger().info(name + " connected. Creating ClientHandler.");
		new McClientHandler(name); //creat McClientHandler for this User
	}

}
