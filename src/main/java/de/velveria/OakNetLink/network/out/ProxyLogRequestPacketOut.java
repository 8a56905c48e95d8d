/*
 * Sends packet 0x08 with an empty body, so the frame holds only length and ID.
 */
package de.velveria.OakNetLink.network.out;

public class ProxyLogRequestPacketOut extends PacketOut {

	public ProxyLogRequestPacketOut() {
		super(0, 0x08, new byte[0]);
	}

}
