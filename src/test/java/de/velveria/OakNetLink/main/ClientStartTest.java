/*
 * Starts the client once without any MasterServer and checks what the mod sets up at start-up: the
 * OakNet main menu in place of the vanilla one, a single client handler, and the prompts shown
 * when the master cannot be reached. Screens are driven through Main.command. Because no master
 * listens, the OakNet-Link button always ends in the connection error.
 */
package de.velveria.OakNetLink.main;

import static de.velveria.OakNetLink.Client.showUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import de.velveria.OakNetLink.gui.OakNetReconnectGui;
import de.velveria.OakNetLink.handler.OakNetServerHandler;
import de.velveria.OakNetLink.network.ClientHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.BeforeClass;
import org.junit.Test;

/** The mod loading, the main menu, the reconnect prompt: the mod as the client start loads it. */
public class ClientStartTest {

	@BeforeClass
	public static void startClient() throws Exception {
		// No master is started here, so any attempt to connect to it fails.
		Main.start("Alice", Files.createTempDirectory("client").toFile());
	}

	@Test
	public void clientSetupSwapsInTheOakNetMainMenuAndTheServerSideEventDoesNot() throws Exception {
		Main.command("menu");
		assertTrue(Main.command("show").startsWith("screen: de.velveria.OakNetLink.gui.OakNetMainMenuGui"));
		// serverMsgs already exists as a 300-slot array even though no server has been hosted.
		assertEquals("", OakNetServerHandler.serverMsgs[299]);
		// Posting the dedicated-server setup event must leave the existing client handler in
		// place, not create a new one.
		ClientHandler handler = ClientHandler.getClientHandler();
		FMLJavaModLoadingContext.get().getModEventBus().post(new FMLDedicatedServerSetupEvent());
		assertSame(handler, ClientHandler.getClientHandler());
	}

	@Test
	public void mainMenuSplitsMultiplayerAndOakNetLink() throws Exception {
		Main.command("menu");
		String menu = Main.command("show");
		assertTrue(menu, menu.contains("[Multiplayer]") && menu.contains("[OakNet-Link]"));
		// Multiplayer still opens the vanilla screen, and Cancel returns from it before
		// OakNet-Link is tried.
		Main.command("click Multiplayer");
		assertTrue(Main.command("show").startsWith("screen: net.minecraft.client.gui.screen.MultiplayerScreen"));
		Main.command("click Cancel");
		Main.command("click OakNet-Link");
		String connecting = Main.command("show");
		assertTrue(connecting, connecting.contains("Connecting to the OakNet-Link MasterServer..."));
		// The connecting message comes first; the failure follows once the connection attempt has
		// given up.
		showUntil("Cannot connect to the OakNet-Link MasterServer");
		Main.command("click Okay");
		assertTrue(Main.command("show").contains("[OakNet-Link]"));
	}

	@Test
	public void reconnectPromptHandsTheAnswerToItsConsumer() throws Exception {
		List<Boolean> answers = new ArrayList<>();
		// The prompt hands each answer to the consumer, so the list records the clicks in order.
		Minecraft.func_71410_x().func_147108_a(new OakNetReconnectGui(answers::add));
		Main.command("");
		String prompt = Main.command("show");
		assertTrue(prompt, prompt.contains("You are not connected to the OakNet-Link MasterServer") && prompt.contains("Try Reconnecting?"));
		Main.command("click Yes");
		Main.command("click No");
		assertEquals(java.util.Arrays.asList(true, false), answers);
	}
}
