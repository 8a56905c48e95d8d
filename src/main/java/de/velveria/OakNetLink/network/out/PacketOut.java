/*
 * Base for packets sent to the BridgeServer: constructing one frames and sends it at once. The
 * frame is a VarInt length, a VarInt ID, then the body. Subclasses whose body depends on their own
 * fields override handlePacket with a no-op, then call super.handlePacket themselves once
 * packetData is set.
 */
package de.velveria.OakNetLink.network.out;

import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketOutEncoder;

/*
 * PacketOut is the default Class for packets sent from The API to the BridgeServer
 */
public class PacketOut {

	int packetLength;
	int packetID;
	byte[] packetData;
	/**
	 * The field initializer runs before the constructor body, so client is already set when the
	 * constructor's handlePacket call sends.
	 */
	ClientHandler client = ClientHandler.getClientHandler();
	
	public PacketOut(int packetLength, int packetID, byte[] packetData) {
		this.packetLength = packetLength;
		this.packetID = packetID;
		this.packetData = packetData;
		this.handlePacket();
	}
	
	public void handlePacket() {
		
		byte[] packetIDBytes = McPacketOutEncoder.encodeVarInt(packetID);
		// The constructor's packetLength argument is discarded. The length counts ID plus body
		// bytes but not its own prefix: ID 0x05 with an empty body gives 1, so the frame is 01 05.
		packetLength = packetIDBytes.length + packetData.length;
		byte[] packetLengthBytes = McPacketOutEncoder.encodeVarInt(packetLength);
		
		byte[] packetBack = new byte[packetLength + packetLengthBytes.length];
		
		System.arraycopy(packetLengthBytes, 0, packetBack, 0, packetLengthBytes.length);
		System.arraycopy(packetIDBytes, 0, packetBack, packetLengthBytes.length, packetIDBytes.length);
		System.arraycopy(packetData, 0, packetBack, packetLengthBytes.length + packetIDBytes.length, packetData.length);
		
		client.sendPacketBack(packetBack);
		
	}
	
}
