/*
 * Sends the caller's bytes unchanged as the body of packet 0x07.
 */
package de.velveria.OakNetLink.network.out;

public class PasswordPacketOut extends PacketOut {

	public PasswordPacketOut(byte[] packetData) {
		super(0, 0x07, packetData);
	}

}
