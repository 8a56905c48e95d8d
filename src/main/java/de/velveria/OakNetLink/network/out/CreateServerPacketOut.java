/*
 * Builds and sends packet 0x03, which carries a server name, player limit, protocol version and
 * optional password. PacketOut's constructor sends immediately, but at that point these fields are
 * still unset, so the handlePacket override does nothing for that call. The constructor then
 * stores the arguments and calls handleCreateServerPacket, which assembles the body and invokes
 * the base framing and send.
 */
package de.velveria.OakNetLink.network.out;

import de.velveria.OakNetLink.utils.McPacketOutEncoder;

public class CreateServerPacketOut extends PacketOut {
	
	String serverName = "";
	int maxPlayers = 0;
	int protocolVersion = 0;
	boolean isPass = false;
	String password = "";

	public CreateServerPacketOut(String serverName, int maxPlayers, int protocolVersion, boolean isPass, String password) {
		super(0, 0x03, null);
		this.serverName = serverName;
		this.maxPlayers = maxPlayers;
		this.protocolVersion = protocolVersion;
		this.isPass = isPass;
		this.password = password;
		handleCreateServerPacket();
	}
	
	@Override
	public void handlePacket() {}
	
	public void handleCreateServerPacket() {
		byte[] serverNameBytes = McPacketOutEncoder.encodeString(serverName);
		byte[] maxPlayersBytes = McPacketOutEncoder.encodeVarInt(maxPlayers);
		byte[] protocolVersionBytes = McPacketOutEncoder.encodeVarInt(protocolVersion);
		// password must be non-null even when isPass is false, because it is encoded before the
		// flag is checked.
		byte[] passwordBytes = McPacketOutEncoder.encodeString(password);
		// Body is name string, maxPlayers VarInt, protocolVersion VarInt, flag VarInt, then the
		// password string only when the flag is 1: name "Lobby", 20 players, version 340 and
		// password "abc" give 6 + 1 + 2 + 1 + 4 = 14 bytes, or 10 bytes without a password.
		if (isPass) {
			//password flag 1, followed by the password
			byte[] isPassBytes = McPacketOutEncoder.encodeVarInt(1);
			packetData = new byte[serverNameBytes.length + maxPlayersBytes.length + protocolVersionBytes.length + isPassBytes.length + passwordBytes.length];
			System.arraycopy(serverNameBytes, 0, packetData, 0, serverNameBytes.length);
			System.arraycopy(maxPlayersBytes, 0, packetData, serverNameBytes.length, maxPlayersBytes.length);
			System.arraycopy(protocolVersionBytes, 0, packetData, serverNameBytes.length + maxPlayersBytes.length, protocolVersionBytes.length);
			System.arraycopy(isPassBytes, 0, packetData, serverNameBytes.length + maxPlayersBytes.length + protocolVersionBytes.length, isPassBytes.length);
			System.out.println("Banana");
			System.arraycopy(passwordBytes, 0, packetData, serverNameBytes.length + maxPlayersBytes.length + protocolVersionBytes.length + isPassBytes.length, passwordBytes.length);
		} else {
			//password flag 0, no password
			byte[] isPassBytes = McPacketOutEncoder.encodeVarInt(0);
			packetData = new byte[serverNameBytes.length + maxPlayersBytes.length + protocolVersionBytes.length + isPassBytes.length];
			System.arraycopy(serverNameBytes, 0, packetData, 0, serverNameBytes.length);
			System.arraycopy(maxPlayersBytes, 0, packetData, serverNameBytes.length, maxPlayersBytes.length);
			System.arraycopy(protocolVersionBytes, 0, packetData, serverNameBytes.length + maxPlayersBytes.length, protocolVersionBytes.length);
			System.arraycopy(isPassBytes, 0, packetData, serverNameBytes.length + maxPlayersBytes.length + protocolVersionBytes.length, isPassBytes.length);
		}
		super.handlePacket();
	}

}
