/*
 * Completes the connection to the master. The first data byte becomes the static permission level,
 * the client is marked connected, and a thread named "Ping Thread" starts that constructs a
 * PingPacketOut every 500 ms for as long as ClientHandler.isConnected stays true.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.network.out.PingPacketOut;

public class HandShakePacketIn extends PacketIn{

	public HandShakePacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}

	@Override
	public void handlePacket() {
		OakNetLink.getLogger().info("Recieved PermissonLevel: " + packetData[0]);
		ClientHandler.permissionLevel = packetData[0];
		ClientHandler.isConnected = true;
		OakNetLink.getLogger().info("Successfully connected to MasterServer");
		Thread t = new Thread(new Runnable() {
			public void run() {
			// isConnected is set above before this thread starts, otherwise the loop would exit at
			// once; setting it to false later stops the loop after the current sleep.
			while(ClientHandler.isConnected) {
				new PingPacketOut();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			}
		}, "Ping Thread");
		t.start();
	}
	
}
