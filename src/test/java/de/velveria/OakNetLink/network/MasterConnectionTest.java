/*
 * Drives one client, opened once for the whole class by startWithMaster with a fresh temporary
 * folder and the name Alice, against the MasterServer that call returns. Each test reaches the
 * server list through the menu's OakNet-Link button. It then reads the screen as text with
 * showUntil or Main.command("show") and checks static state in ClientHandler, OakNetServerList,
 * OakNetCreateServerMessagesGui and McClientHandler. FakeHost instances register games inside
 * try-with-resources blocks, and the checks after erin.close() expect a closed host's game to
 * leave the list once it is refreshed. The client, the master and all that static state are shared
 * by every test.
 */
package de.velveria.OakNetLink.network;

import static de.velveria.OakNetLink.Client.run;
import static de.velveria.OakNetLink.Client.showUntil;
import static de.velveria.OakNetLink.Client.startWithMaster;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import de.velveria.OakNetLink.gui.OakNetCreateServerMessagesGui;
import de.velveria.OakNetLink.gui.OakNetServerList;
import de.velveria.OakNetLink.mcnetwork.McClientHandler;
import de.velveria.OakNetLink.network.out.CloseServerPacketOut;
import de.velveria.OakNetLink.network.out.CreateServerPacketOut;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.MasterServer;

/** Connecting, browsing servers, a player the local server cannot take, the master disconnecting. */
public class MasterConnectionTest {
	/**
	 * Shared by every test and closed in stop; the disconnect test drives it through console
	 * commands.
	 */
	private static MasterServer master;

	@BeforeClass
	public static void start() throws Exception {
		// Files.createTempDirectory makes a new, empty folder each run, so the client starts with
		// no game files from earlier runs.
		master = startWithMaster("Alice", Files.createTempDirectory("client").toFile(), "Alice");
	}

	@AfterClass
	public static void stop() throws Exception {
		master.close();
	}

	/**
	 * Every test begins here, so none relies on the screen another test left open; later checks
	 * assume the list's title is shown once this returns.
	 */
	private static void openServerList() throws Exception {
		run("menu", "click OakNet-Link");
		showUntil("OakNet-Link ServerList");
	}

	@Test
	public void handshakeGivesThePermissionLevelAndPingsKeepComing() throws Exception {
		openServerList();
		assertTrue(ClientHandler.isConnected);
		assertEquals(1, ClientHandler.permissionLevel);
		String shown = showUntil("No active games");
		// (?s) lets .* span the line breaks of the shown text, and \d{1,3} takes 0 to 999, so
		// "Ping: 12ms" passes while "Ping: 1200ms" fails.
		assertTrue(shown, shown.matches("(?s).*Ping: \\d{1,3}ms.*"));
	}

	@Test
	public void serversAreListedWithAddressVersionPlayersOrPasswordPageByPage() throws Exception {
		// Four games fill more than one page: page 1 must hold Bob and Carol but not Erin, and
		// page 2 Erin but not Bob.
		try (FakeHost bob = new FakeHost("Bob"); FakeHost carol = new FakeHost("Carol"); FakeHost dave = new FakeHost("Dave"); FakeHost erin = new FakeHost("Erin")) {
			int bobsPort = bob.register("Bob's Game", null);
			// A non-null second argument gives Carol's game a password, which page 1 must show as
			// Password.
			carol.register("Carol's Game", "secret");
			dave.register("Dave's Game", null);
			erin.register("Erin's Game", null);
			openServerList();
			String page1 = showUntil("Page 1 of 2");
			assertTrue(page1, page1.contains("Bob's Game") && page1.contains("Minecraft-Version: 1.14.3") && page1.contains("0/4"));
			assertTrue(page1, page1.contains("Carol's Game") && page1.contains("Password") && !page1.contains("Erin's Game"));
			// Index 0 is the first registered game, and field_78845_b is the address that
			// ConnectingScreen splits into host and port.
			assertEquals("127.0.0.1:" + bobsPort, OakNetServerList.serverListInternet.get(0).getServerData().field_78845_b);
			run("click ->");
			String page2 = Main.command("show");
			assertTrue(page2, page2.contains("Erin's Game") && page2.contains("Page 2 of 2") && !page2.contains("Bob's Game"));
			// A second -> on the last page must stay on page 2, not wrap around or go past the
			// end.
			run("click ->");
			assertTrue(Main.command("show").contains("Page 2 of 2"));
			run("click <-");
			assertTrue(Main.command("show").contains("Bob's Game"));
			// the empty space below a full page's last row selects nothing
			run("clickat 213 42", "clickat 213 150");
			assertTrue(Main.command("show").contains("[Join Server] (inactive)"));
			// the list shrinks to one page while its second is on show
			run("click ->");
			erin.close();
			// The wait lets Erin's closed host drop out before the refresh; the list must then
			// fall back from page 2 to page 1 of 1.
			run("wait 0.3", "click Refresh Listing");
			showUntil("Page 1 of 1");
		}
		// By this point the try block has closed all four hosts, so a refresh must show an empty
		// list.
		run("wait 0.3", "click Refresh Listing");
		showUntil("No active games");
		// Cancel must lead back to the screen that carries the OakNet-Link button.
		run("click Cancel");
		showUntil("[OakNet-Link]");
	}

	/**
	 * The 30-second limit fails the test, rather than leaving it hanging, if paging never settles.
	 */
	@Test(timeout = 30000)
	public void aWindowTooLowForOneRowStillPagesTheList() throws Exception {
		try (FakeHost bob = new FakeHost("Bob"); FakeHost carol = new FakeHost("Carol")) {
			bob.register("Bob's Game", null);
			carol.register("Carol's Game", null);
			openServerList();
			showUntil("Page 1 of 1");
			// Running init again on the open screen at height 110 instead of HEIGHT (240) leaves
			// less room for rows, so the same two games must split over two pages.
			Minecraft.func_71410_x().field_71462_r.init(Minecraft.func_71410_x(), Minecraft.WIDTH, 110);
			showUntil("Page 1 of 2");
		}
	}

	@Test
	public void aPlayerRelayedWhileNoLocalServerRunsIsDroppedAndTheMasterStays() throws Exception {
		openServerList();
		// Reset to 0 so the loop can tell when a new port arrives; it waits at most 50 × 0.1 s = 5
		// s.
		OakNetCreateServerMessagesGui.port = 0;
		// The packet is only constructed, not kept, and the test watches
		// OakNetCreateServerMessagesGui.port for the outcome.
		new CreateServerPacketOut("Alice's Game", 4, 490, false, "");
		for (int i = 0; i < 50 && OakNetCreateServerMessagesGui.port == 0; i++) {
			run("wait 0.1");
		}
		try (Socket bob = new Socket("127.0.0.1", OakNetCreateServerMessagesGui.port)) {
			// The name goes first, on its own line, just as ClientPlayerEntity opens a game
			// connection.
			bob.getOutputStream().write("Bob\n".getBytes(StandardCharsets.UTF_8));
			// The half-second wait gives the relayed player time to arrive before the checks.
			run("wait 0.5");
			assertNull(McClientHandler.getMcClientHandler("Bob"));
			assertTrue(ClientHandler.isConnected);
		} finally {
			// Runs even when an assertion fails, so the game does not outlive this test.
			new CloseServerPacketOut();
		}
	}

	@Test
	public void aDisconnectFromTheMasterIsShownOnTheListAndTheMainMenu() throws Exception {
		openServerList();
		// Alice is the player to drop and "Server restart" the reason, which must reach the main
		// menu after Okay.
		master.console("disconnect Alice Server restart");
		showUntil("Lost connection to the OakNet-Link MasterServer");
		run("click Okay");
		showUntil("Disconnected from OakNetLink Server: Server restart");
		assertTrue(!ClientHandler.isConnected);
	}
}
