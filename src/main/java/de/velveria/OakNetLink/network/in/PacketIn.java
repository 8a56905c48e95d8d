/*
 * Base for incoming packets: the constructor stores length, id, payload and client, then calls
 * handlePacket right away, so constructing a subclass instance is what processes a packet.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.network.ClientHandler;

public class PacketIn {

	int packetLength;
	int packetID;
	protected byte[] packetData;
	ClientHandler client;
	
	public PacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		this.packetLength = packetLength;
		this.packetID = packetID;
		this.packetData = packetData;
		this.client = client;
		// The fields are assigned first because subclass overrides read packetData during this
		// call.
		handlePacket();
	}
	
	public void handlePacket() {}
	
}
