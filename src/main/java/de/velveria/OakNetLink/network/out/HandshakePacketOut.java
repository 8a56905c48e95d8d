package de.velveria.OakNetLink.network.out;

import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.utils.McPacketOutEncoder;

import net.minecraft.client.Minecraft;

public class HandshakePacketOut extends PacketOut {

	public HandshakePacketOut() {
		// The null body is replaced by handlePacket, which the base constructor calls right away.
		super(0,0x00,null);
	}
	
	@Override
	public void handlePacket() {
		
		String uuid = Minecraft.func_71410_x().func_110432_I().func_148256_e().getId().toString(); //get UUID of user who has called The API
		byte[] uuidBytes = McPacketOutEncoder.encodeString(uuid);
		
		String name = Minecraft.func_71410_x().func_110432_I().func_148256_e().getName(); //get Name of user who has called The API
		byte[] nameBytes = McPacketOutEncoder.encodeString(name);
		
		// Body is UUID string, name string, protocol version byte: a 36-char UUID and 5-char name
		// give 37 + 6 + 1 = 44 bytes.
		packetData = new byte[uuidBytes.length + nameBytes.length + 1];
		System.arraycopy(uuidBytes, 0, packetData, 0, uuidBytes.length);
		System.arraycopy(nameBytes, 0, packetData, uuidBytes.length, nameBytes.length);
		packetData[packetData.length - 1] = OakNetLink.PROTOCOLVERSION; //append the protocol version
		super.handlePacket();
		
	}

}
