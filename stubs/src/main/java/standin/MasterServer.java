/* Stand-in for the OakNet-Link master server, which cannot be had here: the protocol the mod's packet
 * classes speak, on 127.0.0.1:15342. Start: java -cp target/classes standin.MasterServer [ADMIN...];
 * console: close HOSTNAME REASON..., disconnect NAME REASON..., list. */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import de.velveria.OakNetLink.utils.McPacketInDecoder;
import de.velveria.OakNetLink.utils.McPacketOutEncoder;

public class MasterServer {
	public static final int PORT = 15342;
	private final Set<String> admins;
	private final ServerSocket listener;
	private final List<Client> clients = new CopyOnWriteArrayList<>();
	/** the registered servers by their host's name, in the order they came */
	private final Map<String, Hosted> servers = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Deque<String> log = new ArrayDeque<>();

	public MasterServer(String... admins) throws IOException {
		this.admins = new HashSet<>(Arrays.asList(admins));
		listener = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
		thread(() -> {
			while (!listener.isClosed()) {
				try {
					Client client = new Client(listener.accept());
					clients.add(client);
					thread(client::read);
				} catch (IOException e) {
					log("Listener closed: " + e.getMessage());
				}
			}
		});
		log("Master server on 127.0.0.1:" + PORT + ", admins " + this.admins);
	}

	public static void main(String[] args) throws IOException {
		MasterServer master = new MasterServer(args);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null;) {
			master.console(line.trim());
		}
	}

	public void console(String line) {
		String[] words = line.split(" ", 3);
		String reason = words.length > 2 ? words[2] : "";
		if (words[0].equals("close") && words.length > 1) {
			Hosted hosted = servers.get(words[1]);
			if (hosted == null) {
				log("No server of " + words[1]);
				return;
			}
			hosted.owner.send(11, McPacketOutEncoder.encodeString(reason));
			unregister(hosted);
		} else if (words[0].equals("disconnect") && words.length > 1) {
			for (Client client : clients) {
				if (words[1].equals(client.name)) {
					client.send(1, McPacketOutEncoder.encodeString(reason));
					client.close();
				}
			}
		} else if (words[0].equals("list")) {
			for (Client client : clients) {
				log("client " + client.name);
			}
			synchronized (servers) {
				for (Hosted hosted : servers.values()) {
					log("server \"" + hosted.name + "\" of " + hosted.owner.name + " on port " + hosted.proxy.getLocalPort() + ", players " + hosted.players.keySet());
				}
			}
		} else {
			log("Commands: close HOSTNAME REASON..., disconnect NAME REASON..., list");
		}
	}

	public void close() throws IOException {
		listener.close();
		for (Client client : clients) {
			client.close();
		}
		synchronized (servers) {
			for (Hosted hosted : servers.values().toArray(new Hosted[0])) {
				unregister(hosted);
			}
		}
	}

	private void log(String line) {
		System.out.println(line);
		synchronized (log) {
			log.addLast(line);
			if (log.size() > 300) {
				log.removeFirst();
			}
		}
	}

	private static void thread(Runnable run) {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
	}

	private void unregister(Hosted hosted) {
		servers.remove(hosted.owner.name);
		try {
			hosted.proxy.close();
			for (Socket player : hosted.players.values()) {
				player.close();
			}
		} catch (IOException e) {
			log("Closing " + hosted.name + ": " + e.getMessage());
		}
		log("Unregistered \"" + hosted.name + "\"");
	}

	/** A connection of the mod. */
	private class Client {
		final Socket socket;
		String name = "?";

		Client(Socket socket) {
			this.socket = socket;
		}

		void read() {
			try (PushbackInputStream in = new PushbackInputStream(socket.getInputStream())) {
				for (int first; (first = in.read()) >= 0;) {
					in.unread(first);
					byte[] frame = new byte[McPacketInDecoder.decodeVarInt(in)[0]];
					new DataInputStream(in).readFully(frame);
					int[] id = McPacketInDecoder.decodeVarInt(frame);
					handle(id[0], Arrays.copyOfRange(frame, id[1], frame.length));
				}
			} catch (IOException | RuntimeException e) {
				log(name + ": " + e);
			}
			clients.remove(this);
			log(name + " left");
		}

		void handle(int id, byte[] body) throws IOException {
			Reader data = new Reader(body);
			switch (id) {
			case 0:
				data.string();
				name = data.string();
				if (body[body.length - 1] != 6) {
					send(1, McPacketOutEncoder.encodeString("Outdated client, please update the OakNet-Link mod"));
					close();
					return;
				}
				log(name + " joined");
				send(0, new byte[] { (byte) (admins.contains(name) ? 1 : 0) });
				break;
			case 2:
				send(2, body);
				break;
			case 3:
				register(data.string(), data.varInt(), data.varInt(), data.varInt() == 1 ? data.string() : null);
				break;
			case 4:
				Hosted mine = servers.get(name);
				Socket player = mine == null ? null : mine.players.get(data.string());
				if (player != null) {
					player.getOutputStream().write(data.rest());
				}
				break;
			case 5:
				sendServerList();
				break;
			case 6:
				Hosted closed = servers.get(name);
				if (closed != null) {
					unregister(closed);
				}
				break;
			case 7:
				String password = data.string();
				String serverName = data.string();
				int status = 0;
				synchronized (servers) {
					for (Hosted hosted : servers.values()) {
						if (hosted.name.equals(serverName) && password.equals(hosted.password)) {
							hosted.passed.add(name);
							status = 1;
						}
					}
				}
				send(8, McPacketOutEncoder.encodeVarInt(status));
				break;
			case 8:
				if (admins.contains(name)) {
					StringBuilder lines = new StringBuilder();
					// newest first, as the mod draws it from the bottom up
					synchronized (log) {
						for (Iterator<String> newest = log.descendingIterator(); newest.hasNext();) {
							lines.append(newest.next()).append("!n");
						}
						for (int i = log.size(); i < 300; i++) {
							lines.append("!n");
						}
					}
					send(9, McPacketOutEncoder.encodeString(lines.toString()));
				}
				break;
			case 9:
				String chat = "&7" + name + ": &f" + data.string();
				log(chat);
				for (Client client : clients) {
					client.send(10, McPacketOutEncoder.encodeString(chat));
				}
				break;
			default:
				log(name + " sent unknown packet " + id);
			}
		}

		void register(String serverName, int maxPlayers, int protocol, String password) {
			Hosted hosted = servers.get(name);
			try {
				if (hosted == null) {
					hosted = new Hosted(this, new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
					servers.put(name, hosted);
					thread(hosted::accept);
				}
				hosted.owner = this;
				hosted.name = serverName;
				hosted.maxPlayers = maxPlayers;
				hosted.protocol = protocol;
				hosted.password = password;
				log("Registered \"" + serverName + "\" of " + name + " on port " + hosted.proxy.getLocalPort());
				send(3, McPacketOutEncoder.encodeVarInt(hosted.proxy.getLocalPort()));
			} catch (IOException e) {
				log("Cannot open a proxy port: " + e.getMessage());
				send(3, McPacketOutEncoder.encodeVarInt(-1));
			}
		}

		void sendServerList() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			synchronized (servers) {
				write(out, McPacketOutEncoder.encodeVarInt(servers.size()));
				for (Hosted hosted : servers.values()) {
					write(out, McPacketOutEncoder.encodeVarInt(hosted.proxy.getLocalPort()));
					write(out, McPacketOutEncoder.encodeString(hosted.name));
					write(out, McPacketOutEncoder.encodeVarInt(hosted.protocol));
					write(out, new byte[] { (byte) (hosted.password != null ? 1 : 0), (byte) hosted.players.size(), (byte) hosted.maxPlayers });
				}
			}
			send(7, out.toByteArray());
		}

		synchronized void send(int id, byte[] body) {
			byte[] idBytes = McPacketOutEncoder.encodeVarInt(id);
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			write(frame, McPacketOutEncoder.encodeVarInt(idBytes.length + body.length));
			write(frame, idBytes);
			write(frame, body);
			try {
				OutputStream out = socket.getOutputStream();
				out.write(frame.toByteArray());
				out.flush();
			} catch (IOException e) {
				log("Cannot send to " + name + ": " + e.getMessage());
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				log("Closing " + name + ": " + e.getMessage());
			}
		}
	}

	private static void write(ByteArrayOutputStream out, byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	/** A server registered by a host, with the proxy port its players join through. */
	private class Hosted {
		Client owner;
		final ServerSocket proxy;
		String name;
		int maxPlayers;
		int protocol;
		/** null: no password */
		String password;
		final Set<String> passed = ConcurrentHashMap.newKeySet();
		final Map<String, Socket> players = new ConcurrentHashMap<>();

		Hosted(Client owner, ServerSocket proxy) {
			this.owner = owner;
			this.proxy = proxy;
		}

		void accept() {
			while (!proxy.isClosed()) {
				try {
					Socket player = proxy.accept();
					thread(() -> relay(player));
				} catch (IOException e) {
					log("Proxy port of \"" + name + "\" closed");
				}
			}
		}

		/** The first line is the player's name; every chunk, that line included, goes to the host. */
		void relay(Socket player) {
			String playerName = null;
			ByteArrayOutputStream firstLine = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			try (InputStream in = player.getInputStream()) {
				for (int n; (n = in.read(buffer)) > 0;) {
					byte[] chunk = Arrays.copyOf(buffer, n);
					if (playerName == null) {
						write(firstLine, chunk);
						String seen = new String(firstLine.toByteArray(), StandardCharsets.UTF_8);
						if (!seen.contains("\n")) {
							continue;
						}
						playerName = seen.substring(0, seen.indexOf('\n')).trim();
						if (password != null && !passed.contains(playerName)) {
							log(playerName + " did not pass the password of \"" + name + "\"");
							player.close();
							return;
						}
						players.put(playerName, player);
						log(playerName + " joins \"" + name + "\"");
						owner.send(4, McPacketOutEncoder.encodeString(playerName));
						chunk = firstLine.toByteArray();
					}
					ByteArrayOutputStream packet = new ByteArrayOutputStream();
					write(packet, McPacketOutEncoder.encodeString(playerName));
					write(packet, chunk);
					owner.send(5, packet.toByteArray());
				}
			} catch (IOException e) {
				log(playerName + ": " + e.getMessage());
			}
			if (playerName != null && players.remove(playerName, player)) {
				log(playerName + " left \"" + name + "\"");
				owner.send(6, McPacketOutEncoder.encodeString(playerName));
			}
		}
	}

	/** Reads a packet body front to back. */
	private static class Reader {
		private byte[] rest;

		Reader(byte[] body) {
			rest = body;
		}

		String string() {
			String[] read = McPacketInDecoder.decodeString(rest);
			rest = Arrays.copyOfRange(rest, Integer.parseInt(read[1]), rest.length);
			return read[0];
		}

		int varInt() {
			int[] read = McPacketInDecoder.decodeVarInt(rest);
			rest = Arrays.copyOfRange(rest, read[1], rest.length);
			return read[0];
		}

		byte[] rest() {
			return rest;
		}
	}
}
