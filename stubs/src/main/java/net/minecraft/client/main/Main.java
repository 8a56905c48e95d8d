/* Stand-in for the host (Minecraft 1.14.3 with Forge): the client start, loading the mod as FML does
 * and driven by one command a line on standard input instead of a window. */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.ChatScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.Session;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.commons.io.IOUtils;

public class Main {
	private static Minecraft mc;
	private static double mouseX;
	private static double mouseY;

	/** Main --username NAME --gameDir DIR */
	public static void main(String[] args) throws Exception {
		String name = "Player";
		File gameDir = new File(".");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--username")) {
				name = args[i + 1];
			} else if (args[i].equals("--gameDir")) {
				gameDir = new File(args[i + 1]);
			}
		}
		start(name, gameDir);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			System.out.print(command(line));
			System.out.flush();
		}
		System.exit(0);
	}

	/** makes the game, loads the mod and opens the main menu */
	public static Minecraft start(String name, File gameDir) throws Exception {
		gameDir.mkdirs();
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		mc = new Minecraft(new Session(new GameProfile(id, name)), gameDir);
		FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
		modClass().newInstance();
		context.getModEventBus().post(new FMLClientSetupEvent());
		mc.func_147108_a(null);
		tick();
		return mc;
	}

	/** the class annotated @Mod with the modId of META-INF/mods.toml, from the same jar or folder */
	private static Class<?> modClass() throws Exception {
		URL toml = Main.class.getClassLoader().getResource("META-INF/mods.toml");
		String text;
		try (InputStream in = toml.openStream()) {
			text = IOUtils.toString(in, StandardCharsets.UTF_8);
		}
		// Unlike FML, which loads every mod that mods.toml lists, only the first modId found here
		// is matched, and candidate classes are picked by searching their raw bytes for the @Mod
		// descriptor.
		Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
		if (!modId.find()) {
			throw new IllegalStateException("mods.toml names no modId");
		}
		String url = toml.toString();
		Path root = url.startsWith("jar:") ? FileSystems.newFileSystem(URI.create(url.substring(0, url.indexOf("!/"))), Collections.<String, Object>emptyMap()).getPath("/")
				: Paths.get(toml.toURI()).getParent().getParent();
		List<Path> classes;
		try (Stream<Path> files = Files.walk(root)) {
			classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
		}
		for (Path file : classes) {
			if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/minecraftforge/fml/common/Mod;")) {
				String className = root.relativize(file).toString().replace(".class", "").replace('/', '.').replace('\\', '.');
				Class<?> type = Class.forName(className);
				Mod mod = type.getAnnotation(Mod.class);
				if (mod != null && mod.value().equals(modId.group(1))) {
					return type;
				}
			}
		}
		throw new IllegalStateException("No @Mod class for " + modId.group(1));
	}

	/** runs one command, then one tick and one frame; returns what it prints */
	public static String command(String line) throws Exception {
		String[] words = line.trim().split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		String out = "";
		Screen screen = mc.field_71462_r;
		switch (words[0]) {
		case "show":
			out = show();
			break;
		case "click":
			Widget button = screen == null ? null : findButton(screen, rest);
			if (button == null) {
				return "no button [" + rest + "]\n";
			}
			click(button.x + button.width / 2, button.y + button.height / 2);
			break;
		case "clickat":
			String[] at = rest.split(" ");
			click(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
			break;
		case "scroll":
			String[] s = rest.split(" ");
			mouseX = Double.parseDouble(s[0]);
			mouseY = Double.parseDouble(s[1]);
			double delta = Double.parseDouble(s[2]);
			if (screen != null && !MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseScrollEvent.Pre(screen, delta))) {
				screen.mouseScrolled(mouseX, mouseY, delta);
			}
			break;
		case "type":
			for (char c : rest.toCharArray()) {
				if (mc.field_71462_r != null) {
					mc.field_71462_r.charTyped(c, 0);
				}
			}
			break;
		case "key":
			if (screen != null) {
				// Sends scan code 0 and no modifiers, and posts no Forge key event first, unlike
				// the game's keyboard handler.
				screen.keyPressed(Integer.parseInt(rest.trim()), 0, 0);
			}
			break;
		case "wait":
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(rest) * 1000);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(50);
				tick();
			}
			break;
		case "chat":
			mc.func_147108_a(new ChatScreen(""));
			break;
		case "menu":
			if (mc.field_71439_g != null) {
				mc.field_71439_g.disconnect();
				mc.field_71439_g = null;
			}
			mc.func_147108_a(new MainMenuScreen());
			break;
		case "quit":
			System.exit(0);
			break;
		case "":
			break;
		default:
			return "unknown command: " + words[0] + "\n";
		}
		tick();
		return out;
	}

	private static Widget findButton(Screen screen, String label) {
		for (Widget widget : screen.buttons) {
			if (widget.visible && label.equals(widget.getMessage())) {
				return widget;
			}
		}
		return null;
	}

	private static void click(double x, double y) {
		mouseX = x;
		mouseY = y;
		Screen screen = mc.field_71462_r;
		if (screen != null && !MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseClickedEvent.Pre(screen, x, y, 0))) {
			screen.mouseClicked(x, y, 0);
			// The release is sent only if the click left the same screen open, and no Forge event
			// is posted for it, unlike the game's mouse handler.
			if (mc.field_71462_r == screen) {
				screen.mouseReleased(x, y, 0);
			}
		}
	}

	/** one tick, then one frame */
	private static void tick() {
		// Unlike the game, which stops with a crash report, a RuntimeException thrown in a tick or
		// frame is only printed, so the command loop carries on.
		try {
			mc.tick();
			synchronized (mc.drawn) {
				mc.drawn.clear();
			}
			Screen screen = mc.field_71462_r;
			if (screen != null) {
				screen.render((int) mouseX, (int) mouseY, 0);
				MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(screen));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** the screen's class, the drawn text top to bottom, then the chat lines since the last show */
	private static String show() {
		StringBuilder out = new StringBuilder("screen: ").append(mc.field_71462_r == null ? "none (in game)" : mc.field_71462_r.getClass().getName()).append('\n');
		List<Object[]> drawn;
		synchronized (mc.drawn) {
			drawn = new ArrayList<>(mc.drawn);
		}
		drawn.sort(Comparator.comparingInt((Object[] d) -> (Integer) d[1]).thenComparingInt(d -> (Integer) d[0]));
		for (Object[] d : drawn) {
			out.append("  ").append(d[0]).append(',').append(d[1]).append(' ').append(d[2]).append('\n');
		}
		synchronized (mc.chat) {
			for (String line : mc.chat) {
				out.append("chat: ").append(line.replaceAll("\u00a7.", "")).append('\n');
			}
			mc.chat.clear();
		}
		return out.toString();
	}
}
