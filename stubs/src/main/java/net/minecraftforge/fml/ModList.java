/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraftforge.fml;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

/** The mods of this client: the game, Forge and the mod. */
public class ModList {
	private static final ModList INSTANCE = new ModList();
	private final List<ModContainer> mods = Arrays.asList(new ModContainer("minecraft", "1.14.3"),
			new ModContainer("forge", "27.0.25"), new ModContainer("oaknetlink", "1.0-beta"));

	public static ModList get() {
		return INSTANCE;
	}

	public void forEachModContainer(BiConsumer<String, ModContainer> consumer) {
		for (ModContainer mod : mods) {
			consumer.accept(mod.getModId(), mod);
		}
	}
}
