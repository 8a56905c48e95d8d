/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.world.storage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.AnvilConverterException;

/** A world is a folder under saves; its display name is the text of its level.dat, else the folder name. */
public class SaveFormat {
	private final Path saves;

	public SaveFormat(Path saves) {
		this.saves = saves;
	}

	/** the worlds */
	public List<WorldSummary> func_75799_b() throws AnvilConverterException {
		List<WorldSummary> worlds = new ArrayList<>();
		File[] folders = saves.toFile().listFiles(File::isDirectory);
		try {
			for (File folder : folders == null ? new File[0] : folders) {
				File level = new File(folder, "level.dat");
				String name = level.isFile() ? new String(Files.readAllBytes(level.toPath()), StandardCharsets.UTF_8).trim() : "";
				worlds.add(new WorldSummary(folder.getName(), name.isEmpty() ? folder.getName() : name));
			}
		} catch (IOException e) {
			throw new AnvilConverterException(e.getMessage());
		}
		return worlds;
	}

	/** renames the world */
	public void func_75806_a(String folder, String name) {
		try {
			Files.write(saves.resolve(folder).resolve("level.dat"), name.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
