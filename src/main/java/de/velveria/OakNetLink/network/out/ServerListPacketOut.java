/*
 * Sends packet 0x05 with an empty body, so the frame holds only length and ID.
 */
package de.velveria.OakNetLink.network.out;

public class ServerListPacketOut extends PacketOut {

	public ServerListPacketOut() {
		super(0, 0x05, new byte[0]);
	}
	
}
