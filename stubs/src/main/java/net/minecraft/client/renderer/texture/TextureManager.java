/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

/** Holds no textures: nothing is drawn here. */
public class TextureManager {
	public void func_110577_a(ResourceLocation location) {
	}

	public DynamicTexture func_110581_b(ResourceLocation location) {
		return null;
	}

	public void func_110579_a(ResourceLocation location, DynamicTexture texture) {
	}

	public void func_147645_c(ResourceLocation location) {
	}
}
