/*
 * Rebuilds the internet server list from the master's reply: old entries are cleared, a varint
 * count is read, and that many entries are decoded in sequence. Each entry is a port varint, a
 * name string, a protocol varint, a password flag byte, and current and max player bytes. After
 * each field the unread tail is copied into a new array, so every decode starts at index 0.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.gui.OakNetServerList;
import de.velveria.OakNetLink.gui.OakNetServerListEntry;
import de.velveria.OakNetLink.gui.OakNetServerListGui;
import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

import net.minecraft.client.multiplayer.ServerData;

public class ServerListPacketIn extends PacketIn {

	public ServerListPacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}
	
	@Override
	public void handlePacket() {
		// Clearing first means a zero or negative count leaves the list empty.
		OakNetServerList.serverListInternet.clear();
		int[] serverCount = McPacketInDecoder.decodeVarInt(packetData);
		byte[] oldData = packetData;
		// serverCount[1] is how many bytes the count took. A count taking 1 byte turns a 30-byte
		// payload into 29.
		packetData = new byte[oldData.length - serverCount[1]];
		System.arraycopy(oldData, serverCount[1], packetData, 0, packetData.length);
		if(serverCount[0] > 0) {
			for(int i = 0; i < serverCount[0]; i++) {
				int[] port = McPacketInDecoder.decodeVarInt(packetData);
				byte[] serverNameBytes = new byte[packetData.length - port[1]];
				System.arraycopy(packetData, port[1], serverNameBytes, 0, packetData.length - port[1]);
				String[] name = McPacketInDecoder.decodeString(serverNameBytes);
				byte[] protocolVersionBytes = new byte[serverNameBytes.length - Integer.parseInt(name[1])];
				System.arraycopy(serverNameBytes, Integer.parseInt(name[1]), protocolVersionBytes, 0, protocolVersionBytes.length);
				int[] protocolVersion = McPacketInDecoder.decodeVarInt(protocolVersionBytes);
				byte[] hasPasswortBytes = new byte[protocolVersionBytes.length - protocolVersion[1]];
				System.arraycopy(protocolVersionBytes, protocolVersion[1], hasPasswortBytes, 0, hasPasswortBytes.length);
				boolean hasPass;
				// Only the value 1 means a password is required; any other byte reads as none.
				if(hasPasswortBytes[0] == 1) {
					hasPass = true;
				}else {
					hasPass = false;
				}
				byte[] currentPlayersBytes = new byte[hasPasswortBytes.length - 1];
				System.arraycopy(hasPasswortBytes, 1, currentPlayersBytes, 0, currentPlayersBytes.length);
				// Player counts are single signed bytes, not varints, so their range is -128 to
				// 127.
				byte currentPlayers = currentPlayersBytes[0];
				byte[] maxPlayersBytes = new byte[currentPlayersBytes.length - 1];
				System.arraycopy(currentPlayersBytes, 1, maxPlayersBytes, 0, maxPlayersBytes.length);
				byte maxPlayers = maxPlayersBytes[0];
				// Each address is the master's host plus the entry's port. Port 25565 takes 3 varint
				// bytes.
				OakNetServerList.serverListInternet.add(new OakNetServerListEntry(OakNetServerListGui.getOakNetServerListGui(), new ServerData(name[0], OakNetLink.ADRESS + ":" + port[0], false), hasPass, protocolVersion[0], currentPlayers, maxPlayers));
				// Moves past the max-players byte, and reassigning packetData is what makes the
				// next pass start on the next entry.
				packetData = new byte[maxPlayersBytes.length - 1];
				System.arraycopy(maxPlayersBytes, 1, packetData, 0, packetData.length);
			}
		}
	}

}
