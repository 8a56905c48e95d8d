/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.util;

import com.mojang.authlib.GameProfile;

public class Session {
	private final GameProfile profile;

	public Session(GameProfile profile) {
		this.profile = profile;
	}

	public GameProfile func_148256_e() {
		return profile;
	}
}
