/*
 * Receives the port assigned to a newly created server and, after a five-second delay on a
 * separate thread, lets the create-server screen offer to connect.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.gui.OakNetCreateServerMessagesGui;
import de.velveria.OakNetLink.handler.OakNetServerHandler;
import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

public class CreateServerPacketIn extends PacketIn {

	public CreateServerPacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}
	
	@Override
	public void handlePacket() {
		int port = McPacketInDecoder.decodeVarInt(packetData)[0];
		// -1 is treated as failure: it is only logged, and neither the port nor canConnect is set.
		if(port == -1) OakNetLink.getLogger().error("Something went wrong, try Restarting");
		else {
			OakNetLink.getLogger().info("Recieved Port: " + port);
			OakNetCreateServerMessagesGui.port = port;
			// The wait runs on its own thread so handlePacket returns at once. If the player is
			// already on an OakNetLink server when the wait ends, canConnect is left unchanged.
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(5000);
						if(!OakNetServerHandler.isOnOakNetLinkServer) {
							OakNetCreateServerMessagesGui.canConnect = true;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		}
	}

}
