/*
 * Sends packet 0x06 with an empty body, so only length and ID go out.
 */
package de.velveria.OakNetLink.network.out;

public class CloseServerPacketOut extends PacketOut {

	public CloseServerPacketOut() {
		super(0, 0x06, new byte[0]);
	}

}
