/*
 * Measures latency by subtracting a decoded millisecond timestamp from the current time and
 * storing the result in ClientHandler.Ping.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

public class PongPacketIn extends PacketIn {

	public PongPacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}

	@Override
	public void handlePacket() {
		long oldTime = McPacketInDecoder.decodeVarLong(packetData)[0];
		// A timestamp of 1000 read at time 1042 gives a Ping of 42. The cast to int keeps only the
		// low 32 bits of the difference.
		ClientHandler.Ping = (int) (System.currentTimeMillis() - oldTime);
	}

}
