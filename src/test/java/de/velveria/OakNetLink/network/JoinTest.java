/*
 * Joins servers listed by the master. For that it runs an echo server on the default game port,
 * which plays the local game server, and uses FakeHost as a second hosting player. join() clicks
 * the named server's row in OakNetServerList and presses Join Server. After that the tests watch
 * McClientHandler.activeClients, which holds one entry for each player relayed to the local
 * server, and check what reaches the game server.
 */
package de.velveria.OakNetLink.network;

import static de.velveria.OakNetLink.Client.run;
import static de.velveria.OakNetLink.Client.showUntil;
import static de.velveria.OakNetLink.Client.startWithMaster;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import de.velveria.OakNetLink.gui.OakNetServerList;
import de.velveria.OakNetLink.mcnetwork.McClientHandler;
import de.velveria.OakNetLink.network.out.CreateServerPacketOut;
import de.velveria.OakNetLink.utils.McPacketInDecoder;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.MasterServer;

/** Joining an open server, relaying its players, joining a password server. */
public class JoinTest {
	private static MasterServer master;
	/** the local game server: echoes every byte */
	private static ServerSocket gameServer;

	@BeforeClass
	public static void start() throws Exception {
		// Bound to loopback on 25565, the port the relayed players are expected to be forwarded
		// to.
		gameServer = new ServerSocket(25565, 50, InetAddress.getLoopbackAddress());
		// One accepting thread, plus one echo thread for each player that writes every read chunk
		// straight back. The accept loop ends when gameServer.close() in stop() makes accept
		// throw.
		new Thread(() -> {
			while (true) {
				try {
					Socket player = gameServer.accept();
					new Thread(() -> {
						try (InputStream in = player.getInputStream()) {
							byte[] buffer = new byte[1024];
							for (int n; (n = in.read(buffer)) > 0;) {
								player.getOutputStream().write(buffer, 0, n);
							}
						} catch (Exception e) {
							// the player left
						}
					}).start();
				} catch (Exception e) {
					return;
				}
			}
		}).start();
		// The echo server is already listening before the client can join anything.
		master = startWithMaster("Alice", Files.createTempDirectory("client").toFile());
	}

	@AfterClass
	public static void stop() throws Exception {
		master.close();
		gameServer.close();
	}

	/** selects the listed server of that name and joins it */
	private static void join(String serverName) throws Exception {
		run("menu", "click OakNet-Link");
		showUntil(serverName);
		for (int i = 0; i < OakNetServerList.serverListInternet.size(); i++) {
			if (OakNetServerList.serverListInternet.get(i).getServerData().field_78847_a.equals(serverName)) {
				// Rows are 36 px apart starting at y 32, and the click lands 10 px into the row:
				// index 1 is clicked at 78. Every matching row is clicked, so the last one with
				// that name is selected.
				run("clickat 213 " + (32 + 36 * i + 10));
			}
		}
		run("click Join Server");
	}

	@Test
	public void joinedPlayersAreRelayedToTheLocalServerByteForByte() throws Exception {
		// Constructing the packet registers a server for Alice through the master, with no
		// password.
		new CreateServerPacketOut("Alice's Game", 4, 490, false, "");
		join("Alice's Game");
		// Alice's own join went through the master into her local server and back as chat
		String inGame = showUntil("chat: Alice");
		assertTrue(inGame, inGame.contains("screen: none (in game)"));
		// Alice's own join is the only relayed client at this point.
		assertEquals(1, McClientHandler.activeClients.size());

		// The listed address is host:port; the part after the colon is the proxy port on the
		// master.
		int port = Integer.parseInt(OakNetServerList.serverListInternet.get(0).getServerData().field_78845_b.split(":")[1]);
		try (Socket bob = new Socket("127.0.0.1", port)) {
			// The name line is followed by a zero byte and bytes above 0x7F, so that any change to
			// the bytes would show in the echo.
			byte[] sent = { 'B', 'o', 'b', '\n', 0, 1, (byte) 0xFF, (byte) 0x80 };
			bob.getOutputStream().write(sent);
			byte[] back = new byte[sent.length];
			new DataInputStream(bob.getInputStream()).readFully(back);
			assertArrayEquals(sent, back);
			// Bob is now relayed as well, as a second active client.
			assertEquals(2, McClientHandler.activeClients.size());
		}
		// Leaving to the menu must end every relay within 5 s.
		run("menu");
		for (int i = 0; i < 50 && !McClientHandler.activeClients.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(McClientHandler.activeClients.isEmpty());
	}

	@Test
	public void aPasswordServerLetsInOnlyWithTheRightPassword() throws Exception {
		try (FakeHost carol = new FakeHost("Carol")) {
			// Carol registers a server with a password, so joining it brings up the password
			// prompt.
			carol.register("Carol's Game", "secret");
			join("Carol's Game");
			showUntil("Enter Password");
			// A wrong password shows an error, and Okay leaves it before the second try.
			run("type wrong", "click Connect");
			showUntil("Wrong Password");
			run("click Okay");
			join("Carol's Game");
			run("type secret", "click Connect");
			showUntil("screen: none (in game)");
			// Carol's connection then receives packet 4, whose first string is the joining
			// player's name.
			assertEquals("Alice", McPacketInDecoder.decodeString(carol.expect(4))[0]);
			run("chat", "type hello", "key 257");
			// the master hands OakNet chat back to everyone connected
			showUntil("chat: Alice: hello");
		}
	}
}
