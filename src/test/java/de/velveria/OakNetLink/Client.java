package de.velveria.OakNetLink;

import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import net.minecraft.client.main.Main;

import standin.MasterServer;

/** Drives the stand-in client the way a user does. */
public class Client {

	/** starts the stand-in master and the client, and opens the OakNet server list */
	public static MasterServer startWithMaster(String name, File gameDir, String... admins) throws Exception {
		MasterServer master = new MasterServer(admins);
		Main.start(name, gameDir);
		run("click OakNet-Link");
		showUntil("OakNet-Link ServerList");
		return master;
	}

	/** runs the commands, one a line */
	public static void run(String... commands) throws Exception {
		for (String command : commands) {
			Main.command(command);
		}
	}

	/** waits, up to 10 s, until `show` has printed all the texts, and returns all it printed meanwhile */
	public static String showUntil(String... texts) throws Exception {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			shown.append(Main.command("show"));
			if (Arrays.stream(texts).allMatch(text -> shown.indexOf(text) >= 0)) {
				return shown.toString();
			}
			Main.command("wait 0.1");
		}
		fail("never shown: " + Arrays.toString(texts) + "\n" + shown);
		return null;
	}
}
