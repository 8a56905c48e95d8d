/*
 * Relays raw bytes from the master to a local client. The payload starts with a string naming the
 * client, and everything after it is passed to that client's sendPacketBack.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.mcnetwork.McClientHandler;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

public class PacketSentPacketIn extends PacketIn {

	public PacketSentPacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}

	@Override
	public void handlePacket() {
		String[] name = McPacketInDecoder.decodeString(packetData);
		// name[1] is the number of bytes the string took, so the copy starts right after it. A
		// 20-byte payload whose name took 6 bytes forwards 14 bytes.
		byte[] packetBytes = new byte[packetData.length - Integer.parseInt(name[1])];
		System.arraycopy(packetData, Integer.parseInt(name[1]), packetBytes, 0, packetData.length - Integer.parseInt(name[1]));
		// If no handler matches the name, the bytes are dropped.
		if(McClientHandler.getMcClientHandler(name[0]) != null) {
			McClientHandler.getMcClientHandler(name[0]).sendPacketBack(packetBytes);
		}
	}

}
