/* Stand-in for the Minecraft game server (server.jar; also served as Forge's launcher jar), which
 * cannot be had here: java -jar server.jar [nogui] in the server folder. It reads eula.txt and
 * server.properties, keeps the world folder, lets players in by a first line with their name and
 * takes console commands: op, kick, list, say, stop. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Players join over plain text lines, a name and then chat, rather than Minecraft's binary
 * protocol, and the listener binds only loopback and ignores server-ip.
 */
public class GameServer {
	private static final Map<String, Socket> players = new ConcurrentHashMap<>();
	private static int maxPlayers;

	public static void main(String[] args) throws IOException {
		File eula = new File("eula.txt");
		if (!eula.isFile() || !new String(Files.readAllBytes(eula.toPath()), StandardCharsets.UTF_8).contains("eula=true")) {
			log("You need to agree to the EULA in order to run the server.");
			System.exit(1);
		}
		Properties properties = new Properties();
		File propertiesFile = new File("server.properties");
		if (propertiesFile.isFile()) {
			try (FileInputStream in = new FileInputStream(propertiesFile)) {
				properties.load(in);
			}
		}
		maxPlayers = Integer.parseInt(properties.getProperty("max-players", "20"));
		log("Starting minecraft server version 1.14.3");
		log("Game mode " + properties.getProperty("gamemode", "0") + ", difficulty " + properties.getProperty("difficulty", "1") + ", max players " + maxPlayers);
		File[] mods = new File("mods").listFiles();
		for (File mod : mods == null ? new File[0] : mods) {
			log("Loading mod " + mod.getName());
		}
		String levelName = properties.getProperty("level-name", "world");
		File level = new File(levelName, "level.dat");
		if (level.isFile()) {
			log("Loading level \"" + new String(Files.readAllBytes(level.toPath()), StandardCharsets.UTF_8).trim() + "\"");
		} else {
			level.getParentFile().mkdirs();
			// The level.dat written here holds just the level name as text, unlike the gzipped NBT
			// that the real server writes.
			Files.write(level.toPath(), levelName.getBytes(StandardCharsets.UTF_8));
			log("Preparing new level \"" + levelName + "\"");
		}
		ServerSocket listener = new ServerSocket(Integer.parseInt(properties.getProperty("server-port", "25565")), 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket player = listener.accept();
					new Thread(() -> play(player)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		log("Done (0.1s)! For help, type \"help\"");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
			command(line.trim());
		}
		log("Stopping the server");
		listener.close();
		for (Socket player : players.values()) {
			player.close();
		}
		System.exit(0);
	}

	private static void command(String line) throws IOException {
		String[] words = line.split(" ", 3);
		if (words[0].equals("op") && words.length > 1) {
			// op only logs here, while the real server also records the player in ops.json.
			log("Made " + words[1] + " a server operator");
		} else if (words[0].equals("kick") && words.length > 1 && players.containsKey(words[1])) {
			String reason = words.length > 2 ? words[2] : "Kicked by an operator";
			Socket player = players.get(words[1]);
			send(player, reason);
			player.close();
			log("Kicked " + words[1] + ": " + reason);
		} else if (words[0].equals("list")) {
			log("There are " + players.size() + " of a max " + maxPlayers + " players online: " + String.join(", ", players.keySet()));
		} else if (words[0].equals("say") && words.length > 1) {
			String text = "[Server] " + line.substring(4);
			log(text);
			for (Socket player : players.values()) {
				send(player, text);
			}
		} else {
			// "help" also lands here, whereas the real server answers it with a list of commands.
			log("Unknown command. Type \"help\" for help.");
		}
	}

	/** the first line is the player's name, the others are chat */
	private static void play(Socket player) {
		String name = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(player.getInputStream(), StandardCharsets.UTF_8))) {
			name = in.readLine();
			if (name == null) {
				return;
			}
			if (players.size() >= maxPlayers) {
				send(player, "The server is full!");
				player.close();
				return;
			}
			players.put(name, player);
			log(name + " joined the game");
			send(player, "Welcome " + name);
			for (String line; (line = in.readLine()) != null;) {
				log("<" + name + "> " + line);
			}
		} catch (IOException e) {
			// the connection ended
		}
		if (name != null && players.remove(name, player)) {
			log(name + " left the game");
		}
	}

	private static void send(Socket player, String line) throws IOException {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(player.getOutputStream(), StandardCharsets.UTF_8), true);
		out.println(line);
	}

	private static synchronized void log(String line) {
		System.out.println(line);
		System.out.flush();
	}
}
