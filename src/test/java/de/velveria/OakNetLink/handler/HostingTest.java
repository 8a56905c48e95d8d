/*
 * Hosts real server processes from a jar path given by the standin.jars property. A single client
 * and MasterServer are shared by every test, and an @After step closes the server and waits for
 * its reader threads. host() builds the server folder by hand, resets the static fields of
 * OakNetServerHandler and OakNetCreateServerMessagesGui, and starts either a vanilla or a Forge
 * server. The tests then poll serverMsgs, which holds the server's output lines, and the
 * registered port until the expected state shows up. Console commands are checked through
 * serverCmds, which holds the newest command at index 0.
 */
package de.velveria.OakNetLink.handler;

import static de.velveria.OakNetLink.Client.run;
import static de.velveria.OakNetLink.Client.showUntil;
import static de.velveria.OakNetLink.Client.startWithMaster;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import de.velveria.OakNetLink.gui.OakNetCreateServerMessagesGui;
import de.velveria.OakNetLink.gui.OakNetServerList;
import de.velveria.OakNetLink.mcnetwork.McClientHandler;
import de.velveria.OakNetLink.network.out.ServerListPacketOut;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.storage.WorldSummary;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.MasterServer;

/** Hosting a vanilla or Forge server, its consoles, its relayed players, closing it, the master closing it, reconnects. */
public class HostingTest {
	private static MasterServer master;
	private static File gameDir;
	private static File serverDir;

	@BeforeClass
	public static void start() throws Exception {
		gameDir = Files.createTempDirectory("client").toFile();
		// The folder that host() rebuilds for each server and that startVanillaServer and
		// startForgeServer are given.
		serverDir = new File(gameDir, "OakNetLinkServer");
		master = startWithMaster("Alice", gameDir);
	}

	@AfterClass
	public static void stop() throws Exception {
		master.close();
	}

	@After
	public void closeServer() throws Exception {
		OakNetServerHandler.closeServer();
		// the server's output readers end last: one waits 10 s after "Done (" to op the host
		for (int i = 0; i < 200 && Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(OakNetServerHandler.class.getName() + "$"))); i++) {
			// Waits up to 200 × 100 ms = 20 s. A thread counts as still running while any stack
			// frame belongs to a nested or anonymous class of OakNetServerHandler, whose names
			// contain $.
			Thread.sleep(100);
		}
	}

	/** from the server list, the server folder as OakNetCreateServerGui leaves it, then the start */
	private static void host(String eula) throws Exception {
		host(eula, false);
	}

	private static void host(String eula, boolean forge) throws Exception {
		run("menu", "click OakNet-Link");
		// Deleting the folder first keeps the world, mods and files of one test out of the next.
		FileUtils.deleteDirectory(serverDir);
		// The same server jar is used for both kinds; only its file name, forge.jar or server.jar,
		// tells the start methods apart.
		FileUtils.copyFile(new File(System.getProperty("standin.jars") + "-standin-server.jar"), new File(serverDir, forge ? "forge.jar" : "server.jar"));
		// aServerThatEndsWhileStartingIsReported passes an empty eula so that the server quits
		// during start-up.
		Files.write(new File(serverDir, "eula.txt").toPath(), eula.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(serverDir, "server.properties").toPath(), "max-players=4\n".getBytes(StandardCharsets.UTF_8));
		if (forge) {
			// For Forge, the client's mods folder is copied over, so the mods in gameDir must
			// exist before host(..., true) is called.
			FileUtils.copyDirectory(new File(gameDir, "mods"), new File(serverDir, "mods"));
		}
		// A chosen world is copied in as the server's world folder; when none is chosen the server
		// makes a new level.
		WorldSummary world = OakNetServerHandler.worldSummary;
		if (world != null) {
			FileUtils.copyDirectory(new File(gameDir, "saves/" + world.func_75786_a()), new File(serverDir, "world"));
		}
		OakNetServerHandler.serverName = "Alice's Game";
		OakNetServerHandler.password = "";
		OakNetServerHandler.maxPlayers = 4;
		// The port is set to 0 here so that waitForRegistration can tell when registration has
		// assigned a new one; canConnect is reset as well.
		OakNetCreateServerMessagesGui.port = 0;
		OakNetCreateServerMessagesGui.canConnect = false;
		OakNetCreateServerMessagesGui msgGui = new OakNetCreateServerMessagesGui(null);
		msgGui.msg = "Starting Server...";
		Minecraft.func_71410_x().func_147108_a(msgGui);
		if (forge) {
			OakNetServerHandler.startForgeServer(serverDir.toPath());
		} else {
			OakNetServerHandler.startVanillaServer(serverDir.toPath(), msgGui);
		}
	}

	/**
	 * Polls up to 150 × 0.1 s = 15 s for an exact match in serverMsgs, then fails with the line as
	 * the message.
	 */
	private static void waitForServerLine(String line) throws Exception {
		for (int i = 0; i < 150 && !Arrays.asList(OakNetServerHandler.serverMsgs).contains(line); i++) {
			run("wait 0.1");
		}
		assertTrue(line, Arrays.asList(OakNetServerHandler.serverMsgs).contains(line));
	}

	/**
	 * Up to 50 × 0.1 s = 5 s for the master to report a proxy port above 0.
	 */
	private static void waitForRegistration() throws Exception {
		for (int i = 0; i < 50 && OakNetCreateServerMessagesGui.port == 0; i++) {
			run("wait 0.1");
		}
		assertTrue(OakNetCreateServerMessagesGui.port > 0);
	}

	@Test
	public void aHostedServerIsRegisteredJoinedOppedAndSavedBackAsANewWorld() throws Exception {
		host("eula=true\n");
		waitForRegistration();
		// Constructing the packet asks the master for the server list, which is expected to
		// contain Alice's server.
		new ServerListPacketOut();
		showUntil("chat: Welcome Alice");
		assertEquals("Alice's Game", OakNetServerList.serverListInternet.get(0).getServerData().field_78847_a);
		waitForServerLine("Made Alice a server operator");

		// The copied-back world is expected under this name, built from the current date and time
		// down to the minute.
		String newWorld = "New_OakNetLink_World_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm").format(new Date());
		run("menu");
		// Going to the menu sends stop to the server, and it is the newest entry in the command
		// history.
		assertEquals("stop", OakNetServerHandler.serverCmds[0]);
		assertFalse(OakNetServerHandler.serverStarted);
		// After the stop, the server's world has been saved into saves under the new name.
		assertEquals(newWorld, new String(Files.readAllBytes(Paths.get(gameDir.getPath(), "saves", newWorld, "level.dat")), StandardCharsets.UTF_8));
		new ServerListPacketOut();
		run("wait 0.3");
		// Once the server has stopped, a fresh list request returns no servers.
		assertTrue(OakNetServerList.serverListInternet.isEmpty());
	}

	@Test
	public void aServerThatEndsWhileStartingIsReported() throws Exception {
		host("");
		showUntil("Server is unable to start. Check your log and try again!");
	}

	@Test
	public void aForgeServerPlaysTheChosenWorldWithItsModsAndCopiesItBack() throws Exception {
		File saved = new File(gameDir, "saves/Castle");
		saved.mkdirs();
		Files.write(new File(saved, "level.dat").toPath(), "My Castle".getBytes(StandardCharsets.UTF_8));
		// Setting worldSummary makes host() copy saves/Castle into the server folder, and the
		// close copy it back there.
		OakNetServerHandler.worldSummary = new WorldSummary("Castle", "My Castle");
		try {
			new File(gameDir, "mods").mkdirs();
			Files.write(new File(gameDir, "mods/alpha.jar").toPath(), new byte[] { 1 });
			host("eula=true\n", true);
			waitForServerLine("Loading level \"My Castle\"");
			assertTrue(Arrays.asList(OakNetServerHandler.serverMsgs).contains("Loading mod alpha.jar"));
			// A file created in the server's world must end up in the saved world after
			// closeServer.
			Files.write(new File(serverDir, "world/built.txt").toPath(), new byte[] { 1 });
			OakNetServerHandler.closeServer();
		} finally {
			// Cleared even when an assertion fails, so later tests host a new world.
			OakNetServerHandler.worldSummary = null;
		}
		assertTrue(new File(saved, "built.txt").isFile());
		// No Backup folder may be left beside the saved world after the copy back.
		assertFalse(new File(gameDir, "saves/CastleBackup").exists());
		assertEquals("My Castle", new String(Files.readAllBytes(new File(saved, "level.dat").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void consolesSendCommandsAndWalkTheirHistory() throws Exception {
		host("eula=true\n");
		waitForServerLine("Preparing new level \"world\"");
		// The command is typed into the console and sent, then the history key brings list back
		// into the input field.
		run("clickat 50 185", "type list", "key 257", "key 265");
		assertTrue(Main.command("show").contains("13,182 list"));
		// The opposite key moves past the newest entry and empties the field again.
		run("key 264");
		assertFalse(Main.command("show").contains("13,182 list"));
		waitForServerLine("There are 0 of a max 4 players online: ");

		// The same steps are repeated from the chat screen's console, sending say hello.
		run("chat", "clickat 400 10", "clickat 50 185", "type say hello", "key 257");
		waitForServerLine("[Server] hello");
		run("key 265");
		assertTrue(Main.command("show").contains("say hello"));
		// Both consoles write to one history, newest first, so say hello is at index 0 and list is
		// further down.
		assertEquals("say hello", OakNetServerHandler.serverCmds[0]);
		assertTrue(Arrays.asList(OakNetServerHandler.serverCmds).contains("list"));
	}

	@Test
	public void theMasterClosingTheServerKicksItsPlayersAndTellsTheHost() throws Exception {
		host("eula=true\n");
		waitForRegistration();
		// Bob connects straight to the proxy port and sends his name as a line; the server greets
		// him back through the relay.
		try (Socket bob = new Socket("127.0.0.1", OakNetCreateServerMessagesGui.port)) {
			bob.getOutputStream().write("Bob\n".getBytes(StandardCharsets.UTF_8));
			assertEquals("Welcome Bob", new BufferedReader(new InputStreamReader(bob.getInputStream(), StandardCharsets.UTF_8)).readLine());
			// The master closes Alice's server with the reason Maintenance; the server must kick
			// Bob with that reason and stop.
			master.console("close Alice Maintenance");
			waitForServerLine("Kicked Bob: Server has been closed: Maintenance");
		}
		assertFalse(OakNetServerHandler.serverStarted);
		run("menu");
		// The host only sees the reason once it is back on the menu.
		showUntil("Your server has been closed: Maintenance");
	}

	@Test
	public void aPlayerTheServerKicksIsNoLongerRelayed() throws Exception {
		host("eula=true\n");
		waitForRegistration();
		try (Socket bob = new Socket("127.0.0.1", OakNetCreateServerMessagesGui.port)) {
			bob.getOutputStream().write("Bob\n".getBytes(StandardCharsets.UTF_8));
			BufferedReader fromServer = new BufferedReader(new InputStreamReader(bob.getInputStream(), StandardCharsets.UTF_8));
			assertEquals("Welcome Bob", fromServer.readLine());
			// A kick from the server console reaches Bob as the next line, and his relay handler
			// must then be removed within 5 s.
			OakNetServerHandler.dispatchServerCommand("kick Bob Bye");
			assertEquals("Bye", fromServer.readLine());
			for (int i = 0; i < 50 && McClientHandler.getMcClientHandler("Bob") != null; i++) {
				run("wait 0.1");
			}
			assertNull(McClientHandler.getMcClientHandler("Bob"));
		}
	}

	@Test
	public void aServerThatCannotBeLaunchedLeavesNoneStarted() throws Exception {
		File missing = new File(gameDir, "missing");
		// Neither start method can launch from a folder that does not exist, and both must leave
		// serverStarted false.
		OakNetServerHandler.startVanillaServer(missing.toPath(), new OakNetCreateServerMessagesGui(null));
		assertFalse(OakNetServerHandler.serverStarted);
		OakNetServerHandler.startForgeServer(missing.toPath());
		assertFalse(OakNetServerHandler.serverStarted);
	}

	@Test
	public void whileHostingTheClientReconnectsToTheMasterAndToItsOwnServer() throws Exception {
		host("eula=true\n");
		waitForRegistration();
		// The port is kept so it can be compared after the client re-registers.
		int port = OakNetCreateServerMessagesGui.port;
		showUntil("chat: Welcome Alice");

		// Cleared so that waitForRegistration waits for the new registration instead of returning
		// at once.
		OakNetCreateServerMessagesGui.port = 0;
		// The master drops Alice's connection; the client must reconnect and register the same
		// server again on the same port.
		master.console("disconnect Alice Restart");
		showUntil("Lost connection to the OakNet-Link Master Server, try reconnecting...", "Connection established, registering Server...");
		waitForRegistration();
		assertEquals(port, OakNetCreateServerMessagesGui.port);

		// After the first kick Alice is welcomed into her own server again.
		OakNetServerHandler.dispatchServerCommand("kick Alice Back soon");
		showUntil("chat: Back soon", "chat: Welcome Alice");
		// After the second kick the client ends up on the disconnected screen, checked one second
		// later.
		OakNetServerHandler.dispatchServerCommand("kick Alice Gone");
		showUntil("Gone");
		run("wait 1");
		assertTrue(Main.command("show").startsWith("screen: net.minecraft.client.gui.screen.DisconnectedScreen"));
	}
}
