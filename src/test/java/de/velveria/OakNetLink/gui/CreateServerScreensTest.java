/*
 * Drives the host-server screens through Client.run and Main.command against one client and
 * MasterServer started for the whole class, then checks the files and static fields the GUI
 * classes leave behind. All tests share one temporary game directory, so saves, mods and
 * last.settings written by one test are seen by the others. That is why the paging test reads the
 * saves folder back instead of assuming its contents, and deletes its extra mods when done.
 * Several tests reset static fields and clear init flags before opening a screen directly with
 * func_147108_a, so that screen must rebuild its state from disk.
 */
package de.velveria.OakNetLink.gui;

import static de.velveria.OakNetLink.Client.run;
import static de.velveria.OakNetLink.Client.startWithMaster;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.MasterServer;

/** The Forge installer's files, choosing a world, choosing mods, settings remembered. */
public class CreateServerScreensTest {
	/**
	 * Started once in start() and closed in stop(); every test runs against this same master
	 * connection.
	 */
	private static MasterServer master;
	/**
	 * Shared by all tests; the GUI reads and writes last.settings, mods and saves under it, so
	 * test order can change what a test finds there.
	 */
	private static File gameDir;

	@BeforeClass
	public static void start() throws Exception {
		gameDir = Files.createTempDirectory("client").toFile();
		master = startWithMaster("Alice", gameDir);
	}

	@AfterClass
	public static void stop() throws Exception {
		master.close();
	}

	/**
	 * Reads a whole file as UTF-8; used to compare the unpacked installer entries with the jar's
	 * own entries.
	 */
	private static String file(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void startServerSavesTheSettingsThatTheNextHostScreenReadsBack() throws Exception {
		run("menu", "click OakNet-Link", "click Host Server");
		// The clicks and the typed 2 set the values asserted below; the 2 ends up appended to the
		// server name, giving Alice's Game2.
		run("clickat 150 60", "type 2", "clickat 130 90", "clickat 290 135", "clickat 290 160", "clickat 171 160");
		run("click Start Server");
		// Start Server must have written last.settings as key=value lines before the run call
		// returns, because the file is read straight away.
		List<String> saved = Files.readAllLines(new File(gameDir, "last.settings").toPath());
		assertTrue(saved.toString(), saved.containsAll(Arrays.asList("ServerName=Alice's Game2", "isVanilla=false", "gamemode=1", "MaxPlayers=15", "Difficulty=2")));

		// These overwrite every value that was just saved with a different one, and init=false
		// makes the screen load again. Values that come back as saved can then only have come from
		// last.settings, not from state left in memory.
		OakNetCreateServerGui.isVanilla = true;
		OakNetCreateServerGui.gameMode = 0;
		OakNetCreateServerGui.difficulty = 1;
		OakNetCreateServerGui.maxPlayers = 10;
		OakNetCreateServerGui.init = false;
		Minecraft.func_71410_x().func_147108_a(new OakNetCreateServerGui(null));
		Main.command("");
		String reopened = Main.command("show");
		assertTrue(reopened, reopened.contains("Alice's Game2") && reopened.contains("Server Type: Forge") && reopened.contains("Game Mode: Creative") && reopened.contains("Difficulty: Normal") && reopened.contains("Max Players: 15"));
		// Also proves the static field itself was reloaded from the file, and not only the text on
		// the screen.
		assertEquals(15, OakNetCreateServerGui.maxPlayers);
	}

	@Test
	public void modsAreCheckedUnlessDisabledAndTheCheckedOnesAreHandedOn() throws Exception {
		new File(gameDir, "mods").mkdirs();
		Files.write(new File(gameDir, "mods/alpha.jar").toPath(), new byte[] { 1 });
		Files.write(new File(gameDir, "mods/beta.jar").toPath(), new byte[] { 2 });
		// Replaces last.settings so only beta.jar is disabled; the list ends in a comma and drops
		// the settings the previous test saved.
		Files.write(new File(gameDir, "last.settings").toPath(), "ModsDisabled=beta.jar,\n".getBytes(StandardCharsets.UTF_8));
		// Clearing init makes OakNetModList rebuild its entries from the mods folder and
		// last.settings when the screen opens.
		OakNetModList.init = false;
		Minecraft.func_71410_x().func_147108_a(new OakNetModListGui(null));
		Main.command("");
		List<OakNetModListEntry> mods = OakNetModList.getModlist();
		// The list order is not assumed: alpha is found by name and beta is whichever of the two
		// entries alpha is not, which relies on exactly these two jars being in the folder.
		OakNetModListEntry alpha = mods.get(0).getModName().equals("alpha.jar") ? mods.get(0) : mods.get(1);
		OakNetModListEntry beta = mods.get(0) == alpha ? mods.get(1) : mods.get(0);
		assertTrue(alpha.selected);
		assertFalse(beta.selected);

		// Rows sit 20 px apart from y 42, so index 0 is clicked at 42 and index 1 at 62. One click
		// each toggles alpha off and beta on.
		run("clickat 213 " + (42 + 20 * mods.indexOf(alpha)), "clickat 213 " + (42 + 20 * mods.indexOf(beta)));
		assertTrue(Main.command("show").contains("Page 1 of 1"));
		run("click Close ModList");
		// Closing the list hands on only the checked mods, so after the swap the copy list holds
		// beta.jar alone.
		assertEquals(1, OakNetCreateServerGui.modListToCopy.size());
		assertEquals("beta.jar", OakNetCreateServerGui.modListToCopy.get(0).getModName());
	}

	@Test
	public void aChosenWorldIsShownOnTheHostScreenAndCancelChoosesNone() throws Exception {
		// Apple gets a level.dat whose text is expected as its display name; Berry has no
		// level.dat and must still be listed.
		new File(gameDir, "saves/Apple").mkdirs();
		Files.write(new File(gameDir, "saves/Apple/level.dat").toPath(), "Apple Orchard".getBytes(StandardCharsets.UTF_8));
		new File(gameDir, "saves/Berry").mkdirs();
		run("menu", "click OakNet-Link", "click Host Server", "clickat 290 90");
		String worlds = Main.command("show");
		// Select World stays inactive until a row has been picked.
		assertTrue(worlds, worlds.contains("Apple Orchard") && worlds.contains("Berry") && worlds.contains("[Select World] (inactive)"));
		// With the folders sorted, Berry is the second row whatever else lies in saves, and the
		// click at y 78 picks it.
		run("clickat 213 78", "click Select World");
		assertTrue(Main.command("show").contains("World: Berry"));
		// Cancel on the world list clears any earlier choice instead of keeping Berry.
		run("clickat 290 90", "click Cancel");
		assertTrue(Main.command("show").contains("World: none"));
	}

	@Test(timeout = 30000)
	public void worldAndModPagesKeepToTheRowsTheyShow() throws Exception {
		for (int i = 1; i <= 8; i++) {
			new File(gameDir, "saves/W" + i).mkdirs();
			new File(gameDir, "mods").mkdirs();
			Files.write(new File(gameDir, "mods/m" + i + ".jar").toPath(), new byte[] { 1 });
		}
		// The saves folder may still hold worlds from other tests, so the expected order is taken
		// from the folder itself. For example, with Apple, Berry and W1 to W8 it is the ten names
		// sorted, and worlds[3] is W2.
		String[] worlds = new File(gameDir, "saves").list();
		Arrays.sort(worlds);
		// the lowest 5 px of a full page's last world, four to a page, are that world's
		run("menu", "click OakNet-Link", "click Host Server", "clickat 290 90", "clickat 213 178", "click Select World");
		// The trailing newline makes the match cover the whole name, not a prefix of a longer one.
		assertTrue(Main.command("show").contains("World: " + worlds[3] + "\n"));
		// a window too low for one row still pages the worlds
		run("clickat 290 90");
		// Re-initialising the open world list with a height of 100 must still page it one world
		// per page, so ten worlds read Page 1 of 10.
		Minecraft.func_71410_x().field_71462_r.init(Minecraft.func_71410_x(), Minecraft.WIDTH, 100);
		Main.command("");
		assertTrue(Main.command("show").contains("Page 1 of " + worlds.length));

		OakNetModList.init = false;
		Minecraft.func_71410_x().func_147108_a(new OakNetModListGui(null));
		Main.command("");
		List<OakNetModListEntry> mods = OakNetModList.getModlist();
		// A snapshot of every mod's checked state, compared after the click to show that nothing
		// was toggled.
		List<Boolean> checked = mods.stream().map(mod -> mod.selected).collect(Collectors.toList());
		try {
			// below the last of a page's seven mods, no mod is toggled
			run("clickat 213 180");
			assertEquals(checked, mods.stream().map(mod -> mod.selected).collect(Collectors.toList()));
			// The same 100 px height for the mod list must give one mod per page.
			Minecraft.func_71410_x().field_71462_r.init(Minecraft.func_71410_x(), Minecraft.WIDTH, 100);
			Main.command("");
			assertTrue(Main.command("show").contains("Page 1 of " + mods.size()));
		} finally {
			// The eight extra jars are deleted even when an assertion fails, so later mod tests
			// find only their own jars; the W folders in saves are left in place.
			for (int i = 1; i <= 8; i++) {
				Files.delete(new File(gameDir, "mods/m" + i + ".jar").toPath());
			}
		}
	}

	@Test
	public void theInstallersProfileAndVersionAreUnpacked() throws Exception {
		// The installer jar path is the standin.jars property with -standin-installer.jar
		// appended.
		File installer = new File(System.getProperty("standin.jars") + "-standin-installer.jar");
		File into = Files.createTempDirectory("installer").toFile();
		// Arguments are the target folder first and then the jar.
		OakNetCreateServerGui.unzipJar(into.getPath(), installer.getPath());
		try (JarFile jar = new JarFile(installer)) {
			for (String name : new String[] { "install_profile.json", "version.json" }) {
				// Each unpacked file must match its jar entry exactly when both are read as UTF-8.
				assertEquals(IOUtils.toString(jar.getInputStream(jar.getEntry(name)), StandardCharsets.UTF_8), file(new File(into, name)));
			}
		}
		// The installer's class file is not unpacked alongside the two JSON files.
		assertFalse(new File(into, "standin/ForgeInstaller.class").exists());
	}
}
