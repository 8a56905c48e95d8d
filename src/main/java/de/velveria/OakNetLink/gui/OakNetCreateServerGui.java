/*
 * Builds the screen for hosting a local server and launches that server from the chosen settings.
 * Most settings live in static fields, so they survive while the user visits the world-select and
 * mod-list screens, each of which gets this instance as its parent. The init flag makes
 * last.settings load only on a fresh open. Start Server saves the settings and copies them into
 * OakNetServerHandler. A background thread then rebuilds the OakNetLinkServer folder under the
 * game directory, downloads jars, writes eula.txt and server.properties, copies the world (and,
 * for Forge, mods and configs), and starts the server, posting progress through msgGui.msg.
 */
package de.velveria.OakNetLink.gui;

import com.google.common.collect.Lists;

import de.velveria.OakNetLink.handler.OakNetServerHandler;
import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.network.ClientHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.storage.WorldSummary;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.LogOutputStream;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class OakNetCreateServerGui extends Screen {


	AbstractButton buttonServerType;
	AbstractButton buttonWorld;
	AbstractButton buttonGameMode;


	AbstractButton buttonMods;

	TextFieldWidget serverNameField;
	TextFieldWidget passwordField;
	OakNetPlayerSlider playerCount;
	Screen parentScreen;

	/**
	 * Set by createForgeServer from the loaded "forge" mod container and used to build every Forge
	 * download URL. It stays empty if no such container is found.
	 */
	String forgeVersion = "";

	/**
	 * Chooses between createVanillaServer and createForgeServer on start. It also drives
	 * buttonMods.active, so the mod list can be opened only for a Forge server.
	 */
	public static boolean isVanilla = true;
	

	/**
	 * Written unchanged into last.settings and as gamemode= in server.properties. buttonGameMode
	 * cycles it through 0, 1 and 2.
	 */
	public static int gameMode = 0;
//	0 - survival
//	1 - creative
//	2 - adventure
	public static int difficulty = 1;
//	0 - peaceful
//	1 - easy
//	2 - normal
//	3 - hard

	public static int maxPlayers = 10;

	/**
	 * Null means no saved world is copied into the server folder. The constructor resets it, and
	 * setWorld keeps it in step with selectedWorldName.
	 */
	public static WorldSummary world = null;
	public static String selectedWorldName = "none";
	/**
	 * Only read here, by the Forge path. Each entry's getModName() is used as a file name under
	 * both the client and the server mods folders.
	 */
	public static final List<OakNetModListEntry> modListToCopy = Lists.newArrayList();

	/**
	 * Filled lazily by getOsName from the os.name property and reused after that.
	 */
	private static String OS = null;

	/**
	 * These are snapshots of the two text fields, taken before leaving the screen. createButtons
	 * builds new widgets on every init, and it refills them from these values.
	 */
	private static String serverName = "";
	private static String password = "";


	/**
	 * Holds the most recently constructed instance, which the world and mod buttons hand to their
	 * screens as the screen to return to.
	 */
	static OakNetCreateServerGui oakNetCreateServerGui;

	/**
	 * Stays false until loadConfigs has run. Cancel and Start Server reset it, so the next fresh
	 * open applies the default server name and reloads last.settings. Returning from a sub screen
	 * keeps the values already in memory.
	 */
	static boolean init = false;

	/**
	 * Each new screen starts with no world selected, even if an earlier screen had one.
	 */
	public OakNetCreateServerGui(Screen parentScreen) {
		super(new StringTextComponent(""));
		oakNetCreateServerGui = this;
		this.parentScreen = parentScreen;
		world = null;
		selectedWorldName = "none";
	}

	/**
	 * Every call rebuilds all widgets through createButtons and reassigns the widget fields. Any
	 * state worth keeping must already be in the static fields.
	 */
	@Override
	public void init() {
		super.init();
		createButtons();
	}

	/**
	 * The order matters. loadConfigs writes into serverNameField, playerCount and buttonMods, so
	 * it is called only after all three exist. The server-type handler reads buttonMods only when
	 * pressed, after it has been assigned further down.
	 */
	public void createButtons() {
		addButton(new AbstractButton(width / 2 + 2, height - 28, 152, 20,
				I18n.func_135052_a("gui.cancel")) {
			@Override
			public void onPress() {
				// The field values are stored before leaving, and both init flags are cleared, so
				// the next open of this screen reloads last.settings and the mod list.
				serverName = serverNameField.func_146179_b();

				password = passwordField.func_146179_b();
				OakNetCreateServerGui.init = false;
				OakNetModList.init = false;
				minecraft.func_147108_a(parentScreen);
			}
		});


		buttonServerType = new AbstractButton(width / 2 - 154, height / 2 - 40, 152,
				20, "") {
			@Override
			public void onPress() {
				// Only the flag and the mods button change here. The label under the button is
				// drawn by render from isVanilla.
				isVanilla = !isVanilla;
				buttonMods.active = !isVanilla;


			}
		};
		this.addButton(buttonServerType);

		buttonWorld = new AbstractButton(width / 2 + 2, height / 2 - 40, 152, 20, "") {
			@Override
			public void onPress() {
				serverName = serverNameField.func_146179_b();

				password = passwordField.func_146179_b();
				// The player count is the slider value times 20, truncated. For example, 0.5 gives
				// 10 and 0.47 gives 9.4, which becomes 9.
				maxPlayers = (int) (playerCount.getSliderValue() * 20f);
				minecraft.func_147108_a(new OakNetSelectWorldGui(OakNetCreateServerGui.oakNetCreateServerGui));
			}
		};
		this.addButton(buttonWorld);

		buttonGameMode = new AbstractButton(width / 2 + 2, height / 2 + 5, 152, 20, "") {
			@Override
			public void onPress() {
				// This cycles 0 → 1 → 2 → 0. A value outside 0..2, for example one read from
				// last.settings, matches no branch and never changes.
				if (gameMode == 0) {
					gameMode = 1;
				} else if (gameMode == 1) {
					gameMode = 2;
				} else if (gameMode == 2) {
					gameMode = 0;
				}


			}
		};
		this.addButton(buttonGameMode);

		serverNameField = new TextFieldWidget(font, width / 2 - 100, height / 2 - 70, 200, 20, "");
		// The default name is set only on a fresh open. Otherwise the snapshot taken before
		// leaving is shown again.
		if (!init) {
			serverName = Minecraft.func_71410_x().func_110432_I().func_148256_e().getName() + "'s Game";
		}
		serverNameField.func_146180_a(serverName);

		playerCount = new OakNetPlayerSlider(width / 2 - 153, height / 2 + 30, 10f, 2f, 20f ,"Max Players"){
			@Override
			public void onPress() {
				maxPlayers = (int) (playerCount.getSliderValue() * 20f);

			}
		};
		// The slider holds maxPlayers as a fraction of 20. For example, 10 players becomes 0.5,
		// the inverse of the multiplication done when reading it back.
		playerCount.setSliderValue(maxPlayers/20f);
		addButton(playerCount);


		addButton(new AbstractButton(width / 2 - 154, height - 28, 152, 20, "Start Server") {
			@Override
			public void onPress() {
				// Both init flags are cleared, so the next time the screen opens it reads the file
				// written below.
				init = false;
				OakNetModList.init = false;

				FileOutputStream settingsOutputStream = null;
				try {
					settingsOutputStream = new FileOutputStream(Minecraft.func_71410_x().field_71412_D.toString() + "/last.settings");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				PrintStream settingsPrintWriter = new PrintStream(settingsOutputStream);
				settingsPrintWriter.println("#Last ServerSettings by the OakNetLink Mod");
				settingsPrintWriter.println("ServerName=" + serverNameField.func_146179_b());
				settingsPrintWriter.println("isVanilla=" + isVanilla);
				// Each deselected mod name is appended with a trailing comma, for example
				// "a.jar,b.jar,". loadConfigs depends on that comma to match whole names.
				String mods = "";
				for (OakNetModListEntry mod : OakNetModList.modList) {
					if (!mod.selected) {
						mods += mod.getModName() + ",";
					}
				}
				settingsPrintWriter.println("ModsDisabled=" + mods);
				settingsPrintWriter.println("gamemode=" + gameMode);
				settingsPrintWriter.println("MaxPlayers=" + maxPlayers);
				settingsPrintWriter.println("Difficulty=" + difficulty);
				settingsPrintWriter.close();
				try {
					settingsOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The server folder is built only after last.settings has been written, so the
				// file reflects the settings used for this start.
				if (isVanilla) {
					createVanillaServer();
				} else {
					createForgeServer();
				}


			}
		});

		buttonMods = new AbstractButton(width / 2 - 154, height / 2 + 5, 152, 20, "Mods...") {
			@Override
			public void onPress() {
				serverName = serverNameField.func_146179_b();

				password = passwordField.func_146179_b();
				maxPlayers = (int) (playerCount.getSliderValue() * 20f);
				minecraft.func_147108_a(new OakNetModListGui(OakNetCreateServerGui.oakNetCreateServerGui));
			}
		};
		// On every rebuild, the enabled state is made to follow isVanilla again.
		buttonMods.active = !isVanilla;
		this.addButton(buttonMods);

		this.addButton(new AbstractButton(width / 2 + 2, height / 2 + 30, 152, 20, "") {
			@Override
			public void onPress() {
				// This cycles 0 → 1 → 2 → 3 → 0. A value outside 0..3 stays as it is.
				if (difficulty == 0) {
					difficulty =1;
				} else if (difficulty == 1) {
					difficulty =2;
				} else if (difficulty == 2) {
					difficulty=3;
				} else if (difficulty == 3) {
					difficulty=0;
				}


			}
		});

		passwordField = new TextFieldWidget(font, width / 2 - 100, height / 2 + 65, 200, 20, "");
		passwordField.func_146180_a(password);
		// Runs once per fresh open and after every widget it touches has been created. The init
		// guard keeps a return from the world or mod screen from overwriting in-memory edits with
		// the saved file.
		if (!init) {
			loadConfigs();
		}



	}

	/**
	 * Loads the last.settings file and applies the stored settings, including the disabled mods
	 */
	private void loadConfigs() {
		BufferedReader reader;
		// If no last.settings exists yet, the FileNotFoundException is swallowed and the current
		// defaults remain.
		try {
			reader = new BufferedReader(
					new FileReader(Minecraft.func_71410_x().field_71412_D.toString() + "/last.settings"));


			// Lines are matched by prefix, and each value is the text after the first '='. Unknown
			// keys are skipped. For example, "ServerName=My Game" yields "My Game".
			while (reader.ready()) {
				String line = reader.readLine();
				if (line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("ServerName")) {

					serverName = line.substring(line.indexOf("=") + 1);
					serverNameField.func_146180_a(serverName);

					continue;
				}
				if (line.startsWith("isVanilla")) {
					// Any value containing "true" counts as true.
					if (line.contains("true")) {
						isVanilla = true;
						continue;
					} else {
						isVanilla = false;
						// Only the Forge case changes the button. In the vanilla case it keeps the
						// state createButtons gave it from isVanilla.
						buttonMods.active = true;
						continue;
					}
				}
				if (line.startsWith("ModsDisabled")) {
					for (OakNetModListEntry mod : OakNetModList.modList) {
						// Prefixing a comma makes every stored name comma-delimited on both sides.
						// For example, "a.jar,b.jar," becomes ",a.jar,b.jar,", which contains
						// ",b.jar," but not ",b,", so partial names do not match. Matching entries
						// are only ever deselected here, never reselected.
						if (("," + line.substring(line.indexOf("=") + 1)).contains("," + mod.getModName() + ",")) {
							mod.selected = false;
						}
					}
					continue;
				}
				if (line.startsWith("gamemode")) {
					gameMode = Integer.parseInt(line.substring(line.indexOf("=") + 1));
					continue;
				}
				if (line.startsWith("MaxPlayers")) {
					maxPlayers = Integer.parseInt(line.substring(line.indexOf("=") + 1));
					// The slider is moved to match the loaded count, for example 16 players gives
					// 0.8.
					playerCount.setSliderValue(maxPlayers/20f);
					continue;
				}
				if (line.startsWith("Difficulty")) {
					difficulty = Integer.parseInt(line.substring(line.indexOf("=") + 1));
					continue;
				}


			}

			reader.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}


		// This is set even when the file is missing or reading failed, so no retry happens until
		// Cancel or Start clears the flag.
		init = true;
	}

	@Override
	public boolean mouseReleased(double x, double y, int state) {
		// Releasing the mouse re-reads the slider, so a drag also updates maxPlayers, not only a
		// press.
		maxPlayers = (int) (playerCount.getSliderValue() * 20f);
		return super.mouseReleased(x, y, state);
	}

	@Override
	public void render(int x, int y, float partialTicks) {
		// The text fields and every button are drawn here, and then the labels are drawn over them
		// from the static state. The server-type, world, game-mode and difficulty buttons have
		// empty captions, so this is their only text.
		this.renderBackground();
		serverNameField.render(x, y, partialTicks);

		passwordField.render(x, y, partialTicks);
		for (int i = 0; i < buttons.size(); ++i) {
			buttons.get(i).render(x, y, partialTicks);
		}
		drawCenteredString(font, "Host new Server", width / 2, 20, 0xffffff);
		drawString(font, "Server Name: ", width / 2 - 100, height / 2 - 80, 0xFFFFFFFF);

		if (isVanilla) {
			drawCenteredString(font, "Server Type: Vanilla", width / 2 - 79, height / 2 - 34, 0xFFFFFFFF);
			drawString(font, "Vanilla Server, faster", width / 2 - 152, height / 2 - 19, 0xFFFFFFFF);
		} else {
			drawCenteredString(font, "Server Type: Forge", width / 2 - 79, height / 2 - 34, 0xffffffff);
			drawString(font, "Supports Forge mods, slower", width / 2 - 152, height / 2 - 19, 0xFFFFFFFF);
		}

		// While the pointer is over the world button, the selected name is replaced by a hint.
		if (buttonWorld.isMouseOver(x, y)) {
			drawCenteredString(font, "Click to select World...", width / 2 + 79, height / 2 - 34, 0xFFFFFFFF);
		} else {
			drawCenteredString(font, "World: " + selectedWorldName, width / 2 + 79, height / 2 - 34, 0xFFFFFFFF);
		}

		drawString(font, "If no world is selected a new", width / 2 + 2, height / 2 - 19, 0xFFFFFFFF);
		drawString(font, "world will be created.", width / 2 + 2, height / 2 - 9, 0xFFFFFFFF);

		if (gameMode == 0) {
			drawCenteredString(font, "Game Mode: Survival", width / 2 + 79, height / 2 + 11, 0xFFFFFFFF);
		} else if (gameMode == 1) {
			drawCenteredString(font, "Game Mode: Creative", width / 2 + 79, height / 2 + 11, 0xFFFFFFFF);
		} else if (gameMode == 2) {
			drawCenteredString(font, "Game Mode: Adventure", width / 2 + 79, height / 2 + 11, 0xFFFFFFFF);
		}
		if (difficulty == 0) {
			drawCenteredString(font, "Difficulty: Peaceful", width / 2 + 79, height / 2 + 36, 0xffffffff);
		} else if (difficulty == 1) {
			drawCenteredString(font, "Difficulty: Easy", width / 2 + 79, height / 2 + 36, 0xffffffff);
		} else if (difficulty == 2) {
			drawCenteredString(font, "Difficulty: Normal", width / 2 + 79, height / 2 + 36, 0xffffffff);
		} else if (difficulty == 3) {
			drawCenteredString(font, "Difficulty: Hard", width / 2 + 79, height / 2 + 36, 0xffffffff);
		}
		drawString(font, "Password: ", width / 2 - 100, height / 2 + 55, 0xFFFFFFFF);

	}

	@Override
	public void tick() {

		// This check runs every tick, and losing the connection replaces this screen with a
		// message screen leading back to the main menu.
		if (!ClientHandler.isConnected) {
			Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(new OakNetMainMenuGui(), "Lost connection to the OakNet-Link MasterServer", true));
		}
		// Names over 20 characters are cut to 16 plus "...". For example, 25 characters become 19,
		// which is short enough that the rule stops. Only the displayed name is shortened; world
		// keeps the full summary.
		if (selectedWorldName.length() > 20) {
			selectedWorldName = selectedWorldName.substring(0, 16).concat("...");
		}

		serverNameField.func_146178_a();
		passwordField.func_146178_a();

		super.tick();
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
		// The text fields receive each click before the buttons do, because the screen handles
		// them itself.
		serverNameField.mouseClicked(mouseX, mouseY, mouseButton);
		passwordField.mouseClicked(mouseX, mouseY, mouseButton);
		return super.mouseClicked(mouseX, mouseY, mouseButton);
	}

	@Override
	public boolean keyPressed(int key, int scanCode, int modifiers) {
		// The name field gets every key, but key code 57 is withheld from the password field.
		// charTyped withholds character 32 from it in the same way.
		serverNameField.keyPressed(key, scanCode, modifiers);
		if (key != 57) {
			passwordField.keyPressed(key, scanCode, modifiers);
		}
		return super.keyPressed(key, scanCode, modifiers);
	}

	@Override
	public boolean charTyped(char typedChar, int modifiers) {
		serverNameField.charTyped(typedChar, modifiers);
		if (typedChar != 32) {
			passwordField.charTyped(typedChar, modifiers);
		}
		return super.charTyped(typedChar, modifiers);
	}

	/**
	 * Passing null resets the label to "none", matching the state set by the constructor.
	 */
	public static void setWorld(WorldSummary world) {
		OakNetCreateServerGui.world = world;
		if (world == null) {
			OakNetCreateServerGui.selectedWorldName = "none";
		} else {
			OakNetCreateServerGui.selectedWorldName = world.func_75788_b();
		}
	}

	/**
	 * Settings are copied into OakNetServerHandler on the client thread, before the worker starts.
	 * From then on, msgGui.msg is written by the worker and read by the message screen.
	 */
	private void createVanillaServer() {

		OakNetServerHandler.serverName = serverNameField.func_146179_b();

		OakNetServerHandler.password = passwordField.func_146179_b();

		OakNetServerHandler.maxPlayers = maxPlayers;
		OakNetServerHandler.worldSummary = world;

		OakNetCreateServerMessagesGui msgGui = new OakNetCreateServerMessagesGui(this);
		msgGui.msg = "Deleting leftovers...";

		minecraft.func_147108_a(msgGui);


		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Each status message is followed by a 100 ms sleep before the step it
					// announces.
					Thread.sleep(100);
					// The server folder is <game dir>/OakNetLinkServer, and findJavaPath takes its
					// parent as the game directory.
					Path minecraftPath = new File(
							Minecraft.func_71410_x().field_71412_D.toPath().toString() + "/OakNetLinkServer").toPath();
					// try to delete old Server folder before creating new one
					if (minecraftPath.toFile().exists()) {
						try {
							// A failed delete is only logged. Setup then continues in whatever is
							// left of the old folder.
							deleteFileOrFolder(minecraftPath);
						} catch (IOException e) {
							OakNetLink.getLogger().error(e.getMessage());
						}
					}

					msgGui.msg = "Creating Directories...";
					Thread.sleep(100);

					// Create Directories
					minecraftPath.toFile().mkdirs();
					new File(minecraftPath.toString() + "/plugins").mkdirs();
					// Download Minecraft Server

					try {
						msgGui.msg = "Downloading Server...";
						Thread.sleep(100);
						// The latest 1.14.3 build is fetched into server.jar. copyURLToFile
						// creates missing parents and overwrites an existing file.
						String downloadLink = "https://papermc.io/api/v1/paper/1.14.3/latest/download";

						File serverOutput = new File(minecraftPath.toString() + "/server.jar");

						URL url = new URL(downloadLink);

						FileUtils.copyURLToFile(url, serverOutput);
						msgGui.msg = "Creating Configs...";
						Thread.sleep(100);
						// Create Eula
						FileOutputStream eulaOutputStream = new FileOutputStream(
								minecraftPath.toString() + "/eula.txt");
						PrintStream eulaPrintWriter = new PrintStream(eulaOutputStream);
						eulaPrintWriter.println("eula=true");
						eulaPrintWriter.close();
						eulaOutputStream.close();

						// Create ServerProperties
						FileOutputStream settingsOutputStream = new FileOutputStream(
								minecraftPath.toString() + "/server.properties");
						PrintStream settingsPrintWriter = new PrintStream(settingsOutputStream);
						settingsPrintWriter.println("#Minecraft Server Properties generated by the OakNetLink Mod");
						settingsPrintWriter.println("spawn-protection=0");
						settingsPrintWriter.println("generator-settings=");
						settingsPrintWriter.println("force-gamemode=false");
						settingsPrintWriter.println("allow-nether=true");
						// gamemode, difficulty and max-players are the only entries taken from
						// this screen. Every other property is fixed.
						settingsPrintWriter.println("gamemode=" + gameMode);
						settingsPrintWriter.println("broadcast-console-to-ops=true");
						settingsPrintWriter.println("enable-query=false");
						settingsPrintWriter.println("player-idle-timeout=0");
						settingsPrintWriter.println("difficulty=" + difficulty);
						settingsPrintWriter.println("spawn-monsters=true");
						settingsPrintWriter.println("op-permission-level=4");
						settingsPrintWriter.println("pvp=true");
						settingsPrintWriter.println("snooper-enabled=true");
						settingsPrintWriter.println("level-type=DEFAULT");
						settingsPrintWriter.println("hardcore=false");
						settingsPrintWriter.println("enable-command-block=true");
						settingsPrintWriter.println("max-players=" + maxPlayers);
						settingsPrintWriter.println("network-compression-threshold=512");
						settingsPrintWriter.println("resource-pack-sha1=");
						settingsPrintWriter.println("max-world-size=29999984");
						settingsPrintWriter.println("server-port=25565");
						settingsPrintWriter.println("debug=false");
						settingsPrintWriter.println("server-ip=");
						settingsPrintWriter.println("spawn-npcs=true");
						settingsPrintWriter.println("allow-flight=false");
						settingsPrintWriter.println("level-name=world");
						settingsPrintWriter.println("view-distance=10");
						settingsPrintWriter.println("resource-pack=");
						settingsPrintWriter.println("spawn-animals=true");
						settingsPrintWriter.println("white-list=false");
						settingsPrintWriter.println("generate-structures=true");
						settingsPrintWriter.println("online-mode=true");
						settingsPrintWriter.println("max-build-height=256");
						settingsPrintWriter.println("prevent-proxy-connections=false");
						settingsPrintWriter.println("motd=A Minecraft Server");
						settingsPrintWriter.println("enable-rcon=false");
						settingsPrintWriter.close();
						settingsOutputStream.close();

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// without its files the server cannot start
						showStartFailure(msgGui);
						return;
					}

					// The save folder saves/<func_75786_a()> is copied to <server>/world, which
					// matches level-name=world above. A copy error is printed and the start still
					// goes ahead.
					if (world != null) {
						// Copy Worlds
						msgGui.msg = "Copying World";
						Thread.sleep(100);
						File source = new File(Minecraft.func_71410_x().field_71412_D + "/saves/" + world.func_75786_a());
						File dest = new File(minecraftPath.toString() + "/world");

						try {
							FileUtils.copyDirectory(source, dest);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					msgGui.msg = "Starting Server...";
					Thread.sleep(100);
					// The vanilla start receives msgGui, so its progress can keep updating the
					// same screen.
					OakNetServerHandler.startVanillaServer(minecraftPath, msgGui);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();

	}

	/**
	 * This follows the vanilla flow, with extra steps. It finds the running Forge version,
	 * downloads the launcher, installer and universal jars, and extracts the installer's JSON
	 * files. It then downloads the libraries they list and the plain server jar, and runs the
	 * installer in the server folder. Configs, mods, mod configs and the world are copied last,
	 * before startForgeServer.
	 */
	private void createForgeServer() {


		OakNetServerHandler.serverName = serverNameField.func_146179_b();

		OakNetServerHandler.password = passwordField.func_146179_b();

		OakNetServerHandler.maxPlayers = maxPlayers;
		OakNetServerHandler.worldSummary = world;


		OakNetCreateServerMessagesGui msgGui = new OakNetCreateServerMessagesGui(this);
		msgGui.msg = "Deleting leftovers...";

		OakNetLink.getLogger().info("Deleting leftovers...");
		minecraft.func_147108_a(msgGui);


		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
					Path minecraftPath = new File(
							Minecraft.func_71410_x().field_71412_D.toPath().toString() + "/OakNetLinkServer").toPath();
					// try to delete old Server folder before creating new one
					if (minecraftPath.toFile().exists()) {
						try {
							deleteFileOrFolder(minecraftPath);
						} catch (IOException e) {
							OakNetLink.getLogger().error(e.getMessage());
						}
					}

					msgGui.msg = "Creating Directories...";
					OakNetLink.getLogger().info("Creating Directories...");
					Thread.sleep(100);

					// Create Directories
					minecraftPath.toFile().mkdirs();
					// Creates the folders the later steps write into: mods, config, libraries, and
					// installer for the extracted JSON files.
					new File(minecraftPath.toString() + "/mods").mkdirs();
					new File(minecraftPath.toString() + "/config").mkdirs();
					new File(minecraftPath.toString() + "/libraries").mkdirs();
					new File(minecraftPath.toString() + "/installer").mkdirs();

					try {
						msgGui.msg = "Downloading Forge...";
						OakNetLink.getLogger().info("Downloading Forge...");
						Thread.sleep(100);
						// The version is taken from the container whose id is "forge". If none
						// matches, forgeVersion stays as it was and the URLs below are built with
						// an empty version.
						BiConsumer<String, ModContainer> cons = (string, mod) -> {

							if (mod.getModId().equals("forge")) {
								forgeVersion = mod.getModInfo().getVersion().toString();
							}
						};

						ModList.get().forEachModContainer(cons);
						// All three URLs follow one pattern. For a version V, the path is
						// .../forge/1.14.3-V/forge-1.14.3-V-<kind>.jar, with kind being launcher,
						// installer or universal.
						String downloadLink = "https://files.minecraftforge.net/maven/net/minecraftforge/forge/1.14.3-"
								+ forgeVersion + "/forge-1.14.3-" + forgeVersion + "-launcher.jar";

						File forgeOutput = new File(minecraftPath.toString() + "/forge.jar");

						URL url = new URL(downloadLink);

						FileUtils.copyURLToFile(url, forgeOutput);


						String downloadLinkinstaller = "https://files.minecraftforge.net/maven/net/minecraftforge/forge/1.14.3-"
								+ forgeVersion + "/forge-1.14.3-" + forgeVersion + "-installer.jar";

						File forgeOutputinstaller = new File(minecraftPath.toString() + "/forgeinstaller.jar");

						URL urlinstaller = new URL(downloadLinkinstaller);

						FileUtils.copyURLToFile(urlinstaller, forgeOutputinstaller);
						
						
						String downloadLinkUniversal = "https://files.minecraftforge.net/maven/net/minecraftforge/forge/1.14.3-"
								+ forgeVersion + "/forge-1.14.3-" + forgeVersion + "-universal.jar";

						File forgeOutputUniversal = new File(minecraftPath.toString() + "/forge-1.14.2-"
								+ forgeVersion + "-universal.jar");

						URL urlUniversal = new URL(downloadLinkUniversal);

						FileUtils.copyURLToFile(urlUniversal, forgeOutputUniversal);
						

						msgGui.msg = "Extracting Forge...";
						OakNetLink.getLogger().info("Extracting Forge...");
						Thread.sleep(100);
						// Only the install_profile and version entries are written into
						// <server>/installer/, which are exactly the two files read below.
						unzipJar(minecraftPath.toString() + "/installer/", minecraftPath.toString() + "/forgeinstaller.jar");

						
						msgGui.msg = "Reading install_profile.json...";
						OakNetLink.getLogger().info("Reading install_profile.json...");
						Thread.sleep(100);
						
						BufferedReader reader = null;
						try {
							reader = new BufferedReader(
									new FileReader(minecraftPath.toString() + "/installer/install_profile.json"));
							String line = reader.readLine();


							
							// The JSON is scanned line by line rather than parsed. Once a line
							// contains "libraries", every later line containing "name" starts an
							// entry. The next line with "path" gives the target, and the first
							// line with "url" after the line that follows it gives the source.
							// Only the first "libraries" section starts this scan, and the scan
							// runs to the end of the file.
							while (line != null) {
								if (line.contains("libraries")) {
									line = reader.readLine();

									while (line != null) {
										String path = "";
										String downloadLink1 = "";
										if (line.contains("name")) {
											// Cleaning works like this: "name": "a:b:1", loses
											// "name", then all spaces, all quotes, the first colon
											// and all commas, which leaves a:b:1. For url lines,
											// removing only the first colon keeps the colon after
											// the scheme.
											String name = line.replaceFirst("name", "").replaceAll(" ", "").replaceAll("\"", "").replaceFirst(":", "").replaceAll(",", "");
											OakNetLink.getLogger().info("Found lib: " + name);
											
											msgGui.msg = "Downloading \"" + name + "\"...";
											Thread.sleep(100);
											line = reader.readLine();
											while (line != null) {
												if (line.contains("path")) {
													
													path = line.replaceFirst("path", "").replaceAll(" ", "").replaceAll("\"", "").replaceFirst(":", "").replaceAll(",", "");
													OakNetLink.getLogger().info("Found lib-path: " + path);
													break;
												}
												line = reader.readLine();
											}
											line = reader.readLine();
											while (line != null) {
												
												if (line.contains("url")) {
													
													downloadLink1 = line.replaceFirst("url", "").replaceAll(" ", "").replaceAll("\"", "").replaceFirst(":", "").replaceAll(",", "");
													OakNetLink.getLogger().info("Found lib-url: " + downloadLink1);
													break;
												}
												line = reader.readLine();
											}
											
											// The download goes to libraries/<path>, so the folder
											// layout mirrors the path field. Entries with no url
											// line are logged and skipped.
											File libOutput = new File(minecraftPath.toString() + "/libraries/" + path );

											if (!downloadLink1.equals("")) {
												OakNetLink.getLogger().info("Downloading " + name + " from " + downloadLink1);
												URL url1 = new URL(downloadLink1);
												FileUtils.copyURLToFile(url1, libOutput);
											} else {
												OakNetLink.getLogger().info("Ignoring " + name + " because it has no downloadlink");
											}
											
											continue;
										}
										line = reader.readLine();
									}
									continue;
								}
								line = reader.readLine();
							}

							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
							IOUtils.closeQuietly(reader);
						}

						msgGui.msg = "Reading version.json...";
						OakNetLink.getLogger().info("Reading version.json...");
						Thread.sleep(100);
						
						try {
							// This is the same scan as for install_profile.json, applied to
							// version.json, with its libraries saved under the same folder.
							reader = new BufferedReader(
									new FileReader(minecraftPath.toString() + "/installer/version.json"));
							String line = reader.readLine();

							while (line != null) {
								if (line.contains("libraries")) {
									line = reader.readLine();

									while (line != null) {
										
										String path = "";
										String downloadLink1 = "";
										if (line.contains("name")) {
											String name = line.replaceFirst("name", "").replaceAll(" ", "").replaceAll("\"", "").replaceFirst(":", "").replaceAll(",", "");
											OakNetLink.getLogger().info("Found lib: " + name);
											
											
											msgGui.msg = "Downloading \"" + name + "\"...";
											Thread.sleep(100);
											line = reader.readLine();
											while (line != null) {
												
												if (line.contains("path")) {
													
													path = line.replaceFirst("path", "").replaceAll(" ", "").replaceAll("\"", "").replaceFirst(":", "").replaceAll(",", "");
													OakNetLink.getLogger().info("Found lib-path: " + path);
													break;
												}
												line = reader.readLine();
											}
											line = reader.readLine();
											while (line != null) {
												
												if (line.contains("url")) {
													
													downloadLink1 = line.replaceFirst("url", "").replaceAll(" ", "").replaceAll("\"", "").replaceFirst(":", "").replaceAll(",", "");
													OakNetLink.getLogger().info("Found lib-url: " + downloadLink1);
													break;
												}
												line = reader.readLine();
											}
											

											
											File libOutput = new File(minecraftPath.toString() + "/libraries/" + path );

											if (!downloadLink1.equals("")) {
												OakNetLink.getLogger().info("Downloading " + name + " from " + downloadLink1);
												URL url1 = new URL(downloadLink1);
												FileUtils.copyURLToFile(url1, libOutput);
											} else {
												OakNetLink.getLogger().info("Ignoring " + name + " because it has no downloadlink");
											}
											
											continue;
										}
										line = reader.readLine();
									}
									continue;
								}
								line = reader.readLine();
							}

							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
							IOUtils.closeQuietly(reader);
						}
						

						

						
						try {
							msgGui.msg = "Downloading Server...";
							OakNetLink.getLogger().info("Downloading Server...");
							Thread.sleep(100);
							// The plain server jar is saved as minecraft_server.1.14.3.jar in the
							// server folder. Download errors are printed only and do not stop the
							// setup.
							String downloadLink1 = "https://launcher.mojang.com/v1/objects/d0d0fe2b1dc6ab4c65554cb734270872b72dadd6/server.jar";

							File serverOutput = new File(minecraftPath.toString() + "/minecraft_server.1.14.3.jar");

							URL url1 = new URL(downloadLink1);

							FileUtils.copyURLToFile(url1, serverOutput);

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					
						
						msgGui.msg = "Installing Forge...";
						OakNetLink.getLogger().info("Installing Forge...");
						Thread.sleep(100);
						// Windows uses findJavaPath, which may download a runtime first. Other
						// systems run "java" from the PATH. Both run forgeinstaller.jar with
						// --installServer, with the server folder as the working directory so the
						// relative jar name resolves.
						if (isWindows()) {
							

							

							// Each output line of the installer is shown on the message screen and
							// logged as it arrives.
							LogOutputStream outputStream = new LogOutputStream() {

								protected void processLine(String text, int level) {

									msgGui.msg = "Installing Forge: " + text;
									OakNetLink.getLogger().info("Installing Forge: " + text);
								}
							};

							DefaultExecutor exec = new DefaultExecutor();


							PumpStreamHandler streamHandler = new PumpStreamHandler(outputStream);

							exec.setStreamHandler(streamHandler);

							CommandLine cmd = new CommandLine(findJavaPath(minecraftPath, msgGui));
							cmd.addArgument("-jar").addArgument("forgeinstaller.jar").addArgument("--installServer");


							exec.setWorkingDirectory(minecraftPath.toFile());
							// execute blocks until the installer exits. A failing exit value
							// raises an ExecuteException, which is an IOException, so it reaches
							// the failure screen below.
							exec.execute(cmd);
						} else {


							LogOutputStream outputStream = new LogOutputStream() {

								protected void processLine(String text, int level) {

									msgGui.msg = "Installing Forge: " + text;
									OakNetLink.getLogger().info("Installing Forge: " + text);
								}
							};

							DefaultExecutor exec = new DefaultExecutor();


							PumpStreamHandler streamHandler = new PumpStreamHandler(outputStream);

							exec.setStreamHandler(streamHandler);

							CommandLine cmd = new CommandLine("java");
							cmd.addArgument("-jar").addArgument("forgeinstaller.jar").addArgument("--installServer");


							exec.setWorkingDirectory(minecraftPath.toFile());
							exec.execute(cmd);
						}


						msgGui.msg = "Creating Server Configs...";
						OakNetLink.getLogger().info("Creating Server Configs...");
						Thread.sleep(100);
						// Create Eula
						FileOutputStream eulaOutputStream = new FileOutputStream(
								minecraftPath.toString() + "/eula.txt");
						PrintStream eulaPrintWriter = new PrintStream(eulaOutputStream);
						eulaPrintWriter.println("eula=true");
						eulaPrintWriter.close();
						eulaOutputStream.close();

						// Create ServerProperties
						FileOutputStream settingsOutputStream = new FileOutputStream(
								minecraftPath.toString() + "/server.properties");
						PrintStream settingsPrintWriter = new PrintStream(settingsOutputStream);
						settingsPrintWriter.println("#Minecraft Server Properties generated by the OakNetLink Mod");
						settingsPrintWriter.println("spawn-protection=0");
						settingsPrintWriter.println("generator-settings=");
						settingsPrintWriter.println("force-gamemode=false");
						settingsPrintWriter.println("allow-nether=true");
						settingsPrintWriter.println("gamemode=" + gameMode);
						settingsPrintWriter.println("broadcast-console-to-ops=true");
						settingsPrintWriter.println("enable-query=false");
						settingsPrintWriter.println("player-idle-timeout=0");
						settingsPrintWriter.println("difficulty=" + difficulty);
						settingsPrintWriter.println("spawn-monsters=true");
						settingsPrintWriter.println("op-permission-level=4");
						settingsPrintWriter.println("pvp=true");
						settingsPrintWriter.println("snooper-enabled=true");
						settingsPrintWriter.println("level-type=DEFAULT");
						settingsPrintWriter.println("hardcore=false");
						settingsPrintWriter.println("enable-command-block=true");
						settingsPrintWriter.println("max-players=" + maxPlayers);
						settingsPrintWriter.println("network-compression-threshold=512");
						settingsPrintWriter.println("resource-pack-sha1=");
						settingsPrintWriter.println("max-world-size=29999984");
						settingsPrintWriter.println("server-port=25565");
						settingsPrintWriter.println("debug=false");
						settingsPrintWriter.println("server-ip=");
						settingsPrintWriter.println("spawn-npcs=true");
						settingsPrintWriter.println("allow-flight=false");
						settingsPrintWriter.println("level-name=world");
						settingsPrintWriter.println("view-distance=10");
						settingsPrintWriter.println("resource-pack=");
						settingsPrintWriter.println("spawn-animals=true");
						settingsPrintWriter.println("white-list=false");
						settingsPrintWriter.println("generate-structures=true");
						settingsPrintWriter.println("online-mode=true");
						settingsPrintWriter.println("max-build-height=256");
						settingsPrintWriter.println("prevent-proxy-connections=false");
						settingsPrintWriter.println("motd=A Minecraft Server");
						settingsPrintWriter.println("enable-rcon=false");
						settingsPrintWriter.close();
						settingsOutputStream.close();

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// without its files the server cannot start
						showStartFailure(msgGui);
						return;
					}

					// Each selected mod file is copied by name from the client mods folder. A
					// failed copy is printed, and the remaining mods are still copied.
					msgGui.msg = "Copying Mods";
					OakNetLink.getLogger().info("Copying Mods...");
					Thread.sleep(100);
					// Copy Mods
					for (OakNetModListEntry entry : modListToCopy) {

						File sourceMod = new File((Minecraft.func_71410_x().field_71412_D.getPath() + "/mods/" + entry.getModName()));

						File destMod = new File((minecraftPath.toString() + "/mods/" + entry.getModName()));
						try {
							FileUtils.copyFile(sourceMod, destMod);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					msgGui.msg = "Copying ModConfigs";
					OakNetLink.getLogger().info("Copying ModConfigs...");
					Thread.sleep(100);
					// Copy ModConfigs
					File sourceConfigs = new File((Minecraft.func_71410_x().field_71412_D.getPath() + "/config"));
					File destConfigs = new File((minecraftPath.toString() + "/config"));
					try {
						FileUtils.copyDirectory(sourceConfigs, destConfigs);
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (world != null) {
						// Copy Worlds
						msgGui.msg = "Copying World";
						OakNetLink.getLogger().info("Copying World...");
						Thread.sleep(100);
						File source = new File(Minecraft.func_71410_x().field_71412_D + "/saves/" + world.func_75786_a());
						File dest = new File(minecraftPath.toString() + "/world");

						try {
							FileUtils.copyDirectory(source, dest);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}


					msgGui.msg = "Starting Server...";
					OakNetLink.getLogger().info("Starting Server...");
					Thread.sleep(100);
					// Unlike the vanilla start, this call does not receive msgGui.
					OakNetServerHandler.startForgeServer(minecraftPath);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();

	}

	// the failure replaces the waiting screen, on the client thread, unless another screen did already
	private static void showStartFailure(Screen waiting) {
		// The check runs on the client thread and compares by identity, so it does nothing once
		// the user has left the waiting screen.
		Minecraft.func_71410_x().execute(() -> {
			if (Minecraft.func_71410_x().field_71462_r == waiting)
				Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(OakNetServerListGui.oakNetServerListGui, "Server is unable to start. Check your log and try again!", true));
		});
	}

	// cleanup if last server wasn't stopped correctly
	public static void deleteFileOrFolder(Path path) throws IOException {
		// Files are deleted as they are visited, and each directory only after its contents
		// (postVisitDirectory), so the tree is removed deepest first. A visit or directory error
		// is printed and stops the walk, leaving the rest in place. A failing Files.delete throws
		// out to the caller.
		Files.walkFileTree(path, new SimpleFileVisitor<Path>() {

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Files.delete(file);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFileFailed(Path file, IOException e) {
				return handleException(e);
			}

			private FileVisitResult handleException(IOException e) {
				e.printStackTrace();
				return FileVisitResult.TERMINATE;
			}

			@Override
			public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
				if (e != null)
					return handleException(e);
				Files.delete(dir);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	/**
	 * Lookup order: JAVA_HOME, then runtime/jre8 in the game directory, then a downloaded and
	 * extracted runtime, then plain "java". The JAVA_HOME result uses backslashes and java.exe, so
	 * C:\jdk becomes C:\jdk\bin\java.exe. Only the Windows branch calls this method.
	 */
	public static String findJavaPath(Path minecraftPath, OakNetCreateServerMessagesGui msgGui) {
		if (System.getenv("JAVA_HOME") != null) {
			OakNetLink.getLogger().info("Found JAVA_HOME");
			return System.getenv("JAVA_HOME") + "\\bin\\java.exe";
		} else {
			// The game directory is the parent of the server folder, so a runtime extracted by an
			// earlier call is found here without downloading again.
			if (new File(minecraftPath.getParent().toString() + "/runtime/jre8/bin/java.exe").exists()) {
				return minecraftPath.getParent().toString() + "/runtime/jre8/bin/java.exe";
			} else {
				// no java found, download and extract a runtime next to the server folder
				ZipFile jar = null;
				try {
					OakNetLink.getLogger().info("Can't find java, downloading...");
					msgGui.msg = "Downloading Runtime...";
					Thread.sleep(100);
					String downloadLink = "https://d3pxv6yz143wms.cloudfront.net/8.212.04.2/amazon-corretto-8.212.04.2-windows-x64-jre.zip";

					File serverOutput = new File(minecraftPath.getParent().toString() + "/runtime.zip");

					URL url = new URL(downloadLink);

					FileUtils.copyURLToFile(url, serverOutput);
					msgGui.msg = "Extracting Runtime...";
					Thread.sleep(100);
					File file = new File(minecraftPath.getParent().toString() + "/runtime.zip");

					jar = new ZipFile(file);
					final Enumeration<? extends ZipEntry> enums = jar.entries();
					// The first pass creates the directories for entries whose names end in "/".
					// The second pass writes the file entries, and copyInputStreamToFile also
					// creates missing parents.
					while (enums.hasMoreElements()) {
						final ZipEntry entry = enums.nextElement();

						final String fileName = minecraftPath.getParent().toString() + "/runtime" + File.separator + entry.getName();
						final File f = new File(fileName);

						if (fileName.endsWith("/")) {
							OakNetLink.getLogger().info("Create dir: " + fileName);
							msgGui.msg = "Extracting Runtime: Create dir: " + fileName;
							f.mkdirs();
						}
					}

					final Enumeration<? extends ZipEntry> enums1 = jar.entries();
					while (enums1.hasMoreElements()) {
						final ZipEntry entry = enums1.nextElement();

						final String fileName = minecraftPath.getParent().toString() + "\\runtime" + File.separator + entry.getName();
						final File f = new File(fileName);

						if (!fileName.endsWith("/")) {
							InputStream is = jar.getInputStream(entry);

							OakNetLink.getLogger().info("Extract: " + fileName);
							msgGui.msg = "Extracting Runtime: " + fileName;
							FileUtils.copyInputStreamToFile(is, f);
							is.close();
						}
					}
					jar.close();
					OakNetLink.getLogger().info("Download finished!");
					msgGui.msg = "Starting Server...";
					// This returns the same jre8 path the existence check above looks for.
					return minecraftPath.getParent().toString() + "/runtime/jre8/bin/java.exe";
				} catch (Exception e) {
					e.printStackTrace();
					IOUtils.closeQuietly(jar);
				}

			}
		}

		// no runtime could be had: the java on the PATH
		return "java";
	}

	public static String getOsName() {
		if (OS == null) {
			OS = System.getProperty("os.name");
		}
		return OS;
	}

	public static boolean isWindows() {
		// This is a prefix check on the cached os.name value.
		return getOsName().startsWith("Windows");
	}

	/**
	 * The method works in two passes over the jar, as findJavaPath does. Only entries whose full
	 * target path contains "install_profile" or "version" are written, copied byte by byte into
	 * destinationDir. destinationDir must already exist, or the directory entries must create it.
	 */
	public static void unzipJar(String destinationDir, String jarPath) throws IOException {
		File file = new File(jarPath);
		final JarFile jar = new JarFile(file);

		final Enumeration<JarEntry> enums = jar.entries();
		while (enums.hasMoreElements()) {
			final JarEntry entry = enums.nextElement();

			final String fileName = destinationDir + File.separator + entry.getName();
			final File f = new File(fileName);

			if (fileName.endsWith("/")) {
				f.mkdirs();
			}

		}

		final Enumeration<JarEntry> enums1 = jar.entries();
		while (enums1.hasMoreElements()) {
			final JarEntry entry = enums1.nextElement();

			final String fileName = destinationDir + File.separator + entry.getName();
			final File f = new File(fileName);

			if (!fileName.endsWith("/")) {
				if (fileName.contains("install_profile") || fileName.contains("version")) {
					final InputStream is = jar.getInputStream(entry);
					final FileOutputStream fos = new FileOutputStream(f);

					while (is.available() > 0) {
						fos.write(is.read());
					}

					fos.close();
					is.close();
				}
			}
		}
		jar.close();
	}

}
