/*
 * Fills the fixed-size proxyLog array from one string, one line per slot, in order.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.handler.OakNetEventHandler;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

public class ProxyLogPacketIn extends PacketIn{

	public ProxyLogPacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}

	@Override
	public void handlePacket() {
		String logIncomming = McPacketInDecoder.decodeString(packetData)[0];
		// log lines are separated by "!n"
		for(int i = 0; i < OakNetEventHandler.proxyLog.length; i++) {
			// Each slot consumes one marker, so the string must hold at least proxyLog.length
			// markers: a missing one makes indexOf return -1 and substring throw. Text after the
			// last consumed marker is discarded, so "a!nb!nc" with two slots gives "a" and "b".
			OakNetEventHandler.proxyLog[i] = logIncomming.substring(0, logIncomming.indexOf("!n", 0));
			logIncomming = logIncomming.substring(logIncomming.indexOf("!n", 0) + 2, logIncomming.length());
		}
	}

}
