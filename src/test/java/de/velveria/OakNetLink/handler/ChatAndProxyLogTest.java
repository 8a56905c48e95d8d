/*
 * Checks OakNet chat and the admin proxy log against a client started with Alice listed as an
 * admin of the MasterServer. Incoming chat is read from OakNetEventHandler.msgsToPlayer, which the
 * tests clear first and then read oldest first. Outgoing chat is fed in as Forge ClientChatEvents.
 * For each one the test checks whether the event was cancelled, which means it was sent to the
 * master, and which lines the master echoes back.
 */
package de.velveria.OakNetLink.handler;

import static de.velveria.OakNetLink.Client.run;
import static de.velveria.OakNetLink.Client.startWithMaster;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import de.velveria.OakNetLink.network.in.ChatMessagePacketIn;
import de.velveria.OakNetLink.utils.McPacketOutEncoder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.MasterServer;

/** OakNet chat, the admin proxy log. */
public class ChatAndProxyLogTest {
	private static MasterServer master;

	@BeforeClass
	public static void start() throws Exception {
		// The third argument makes Alice an admin; adminsGetTheProxyLog... depends on that to
		// receive proxy log lines.
		master = startWithMaster("Alice", Files.createTempDirectory("client").toFile(), "Alice");
	}

	@AfterClass
	public static void stop() throws Exception {
		master.close();
	}

	/**
	 * Polls for up to 50 × 100 ms = 5 s, then removes and returns the oldest message. If nothing
	 * has arrived by then, remove(0) throws.
	 */
	private static String latestChat() throws Exception {
		for (int i = 0; i < 50 && OakNetEventHandler.msgsToPlayer.isEmpty(); i++) {
			Thread.sleep(100);
		}
		return OakNetEventHandler.msgsToPlayer.remove(0).getFormattedText();
	}

	@Test
	public void ampersandCodesColourTheTextUpToTheNextAmpersand() throws Exception {
		OakNetEventHandler.msgsToPlayer.clear();
		// Building the incoming packet is enough to handle it; the test sends no bytes.
		new ChatMessagePacketIn(0, 10, McPacketOutEncoder.encodeString("plain &cred&Ax &7grey"), null);
		// &c and &7 become § colour codes, while the uppercase &A is left as typed.
		assertEquals("plain \u00a7cred&Ax \u00a77grey", latestChat());
	}

	@Test
	public void chatAndOakNetCommandsGoToTheMasterWhileOtherCommandsPass() throws Exception {
		// Only while this flag is set does the handler take chat away from the game server; it is
		// cleared again at the end of the test.
		OakNetServerHandler.isOnOakNetLinkServer = true;
		OakNetEventHandler.msgsToPlayer.clear();
		// post returns true when a handler cancelled the event, meaning the message went to the
		// master instead of the game server.
		assertTrue(MinecraftForge.EVENT_BUS.post(new ClientChatEvent("hello all")));
		assertEquals("\u00a77Alice: \u00a7fhello all", latestChat());
		assertTrue(MinecraftForge.EVENT_BUS.post(new ClientChatEvent("/ONL help")));
		assertEquals("\u00a77Alice: \u00a7f/ONL help", latestChat());
		assertTrue(MinecraftForge.EVENT_BUS.post(new ClientChatEvent("/oaknetlink")));
		assertEquals("\u00a77Alice: \u00a7f/oaknetlink", latestChat());
		// All three cancelled messages must still be recorded in the chat GUI's sent list.
		assertEquals(Arrays.asList("hello all", "/ONL help", "/oaknetlink"), Minecraft.func_71410_x().field_71456_v.func_146158_b().sent);

		// Other slash commands are not cancelled; /help additionally adds a hint to OakNet-Link's
		// own help command.
		assertFalse(MinecraftForge.EVENT_BUS.post(new ClientChatEvent("/gamemode 1")));
		assertFalse(MinecraftForge.EVENT_BUS.post(new ClientChatEvent("/help")));
		assertTrue(latestChat().contains("for OakNet-Link help type: \u00a7e/oaknetlink help"));
		OakNetServerHandler.isOnOakNetLinkServer = false;
		// With the flag off, even plain chat passes through uncancelled.
		assertFalse(MinecraftForge.EVENT_BUS.post(new ClientChatEvent("hello again")));
	}

	@Test
	public void adminsGetTheProxyLogInAPanelThatTheTabOpensAndCloses() throws Exception {
		run("wait 1.5");
		// The log is a fixed 300-slot array; an empty last slot means it is not full yet.
		assertEquals(300, OakNetEventHandler.proxyLog.length);
		assertTrue(Arrays.asList(OakNetEventHandler.proxyLog).contains("Alice joined"));
		assertEquals("", OakNetEventHandler.proxyLog[299]);

		// The first click opens the log panel and the click at the right edge closes it again;
		// each is followed by a wait so the screen can redraw.
		run("clickat 10 20", "wait 1.5");
		String open = Main.command("show");
		assertTrue(open, open.contains("Alice joined") && open.contains(" <"));
		run("clickat 420 20", "wait 1.5");
		String closed = Main.command("show");
		assertTrue(closed, !closed.contains("Alice joined") && closed.contains("5,15 >"));
	}
}
