/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.renderer.texture;

/** Compile surface only: server icons are never drawn here. */
public class DynamicTexture {
	private NativeImage image;

	public DynamicTexture(NativeImage image) {
		this.image = image;
	}

	public NativeImage func_195414_e() {
		return image;
	}

	public void func_195415_a(NativeImage image) {
		this.image = image;
	}

	public void func_110564_a() {
	}
}
