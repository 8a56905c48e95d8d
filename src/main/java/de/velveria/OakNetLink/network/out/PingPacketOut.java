/*
 * Sends packet 0x02 whose body, built in the override before framing, is the current millisecond
 * time as a VarLong.
 */
package de.velveria.OakNetLink.network.out;

import de.velveria.OakNetLink.utils.McPacketOutEncoder;

public class PingPacketOut extends PacketOut {

	public PingPacketOut() {
		super(0, 0x02, null);
	}

	@Override
	public void handlePacket() {
			
		long time = System.currentTimeMillis();	
		packetData = McPacketOutEncoder.encodeVarLong(time);
		super.handlePacket();
		
	}
	
}
