/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
	private final String modId;
	private final String version;

	public ModContainer(String modId, String version) {
		this.modId = modId;
		this.version = version;
	}

	public String getModId() {
		return modId;
	}

	public IModInfo getModInfo() {
		return () -> version;
	}
}
