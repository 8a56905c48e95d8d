/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.world.storage;

public class WorldSummary implements Comparable<WorldSummary> {
	private final String folder;
	private final String name;

	public WorldSummary(String folder, String name) {
		this.folder = folder;
		this.name = name;
	}

	/** folder name */
	public String func_75786_a() {
		return folder;
	}

	/** display name */
	public String func_75788_b() {
		return name;
	}

	@Override
	public int compareTo(WorldSummary other) {
		return folder.compareTo(other.folder);
	}
}
