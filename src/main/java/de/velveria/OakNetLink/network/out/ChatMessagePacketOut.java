/*
 * Sends packet 0x09 whose body is the message as a VarInt-length-prefixed UTF-8 string.
 */
package de.velveria.OakNetLink.network.out;

import de.velveria.OakNetLink.utils.McPacketOutEncoder;

public class ChatMessagePacketOut extends PacketOut {

	public ChatMessagePacketOut(String message) {
		super(0, 0x09, McPacketOutEncoder.encodeString(message));
	}

}
