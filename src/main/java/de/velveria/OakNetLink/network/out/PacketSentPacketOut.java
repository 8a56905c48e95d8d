/*
 * Sends packet 0x04 whose body is the name string followed by the caller's payload bytes. The
 * no-op override skips the send during super(), before name is assigned; handlePacketSentPacket
 * prepends the name and then sends.
 */
package de.velveria.OakNetLink.network.out;

import de.velveria.OakNetLink.utils.McPacketOutEncoder;

public class PacketSentPacketOut extends PacketOut {

	String name = "MisingNo";
	
	public PacketSentPacketOut(String name, byte[] packetData) {
		super(0, 0x04, packetData);
		this.name = name;
		this.handlePacketSentPacket();
	}
	
	@Override
	public void handlePacket() {}
	
	public void handlePacketSentPacket() {
	
		byte[] packetDataOld = packetData;
		byte[] nameBytes = McPacketOutEncoder.encodeString(name);
		packetData = new byte[packetDataOld.length + nameBytes.length];
		System.arraycopy(nameBytes, 0, packetData, 0, nameBytes.length);
		System.arraycopy(packetDataOld, 0, packetData, nameBytes.length, packetDataOld.length);
		super.handlePacket();
	
	}
	
}
