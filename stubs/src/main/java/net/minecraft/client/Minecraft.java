/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.IngameGui;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.Session;
import net.minecraft.world.storage.SaveFormat;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Minecraft {
	/** the scaled size of the window */
	public static final int WIDTH = 427, HEIGHT = 240;
	private static Minecraft instance;

	/** current screen, null while in a game */
	public Screen field_71462_r;
	public final FontRenderer field_71466_p = new FontRenderer();
	/** game folder */
	public final File field_71412_D;
	/** the player while in a game */
	public ClientPlayerEntity field_71439_g;
	public final IngameGui field_71456_v = new IngameGui();
	public final GameSettings field_71474_y = new GameSettings();
	/** the text the last frame drew: {x, y, text} */
	public final List<Object[]> drawn = new ArrayList<>();
	/** chat lines shown since the last look */
	public final List<String> chat = Collections.synchronizedList(new ArrayList<>());
	private final Session session;
	private final TextureManager textureManager = new TextureManager();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public Minecraft(Session session, File gameDir) {
		this.session = session;
		this.field_71412_D = gameDir;
		instance = this;
	}

	public static Minecraft func_71410_x() {
		return instance;
	}

	public Session func_110432_I() {
		return session;
	}

	public TextureManager func_110434_K() {
		return textureManager;
	}

	/** the worlds under saves/ */
	public SaveFormat func_71359_d() {
		return new SaveFormat(new File(field_71412_D, "saves").toPath());
	}

	/** displays a screen; null means the main menu outside a game and no screen in it */
	public void func_147108_a(Screen screen) {
		if (screen == null && field_71439_g == null) {
			screen = new MainMenuScreen();
		}
		GuiOpenEvent event = new GuiOpenEvent(screen);
		if (MinecraftForge.EVENT_BUS.post(event)) {
			return;
		}
		screen = event.getGui();
		if (field_71462_r != null && screen != field_71462_r) {
			field_71462_r.removed();
		}
		field_71462_r = screen;
		if (screen != null) {
			screen.init(this, WIDTH, HEIGHT);
		}
	}

	/** runs the task on the client thread at the next tick */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void tick() {
		if (field_71462_r != null) {
			field_71462_r.tick();
		}
		if (field_71439_g != null) {
			MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent());
		}
		for (Runnable task; (task = tasks.poll()) != null;) {
			task.run();
		}
	}
}
