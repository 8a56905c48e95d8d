/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package com.mojang.blaze3d.platform;

/** Nothing is drawn here, so the GL state calls do nothing. */
public class GlStateManager {
	public static void color4f(float r, float g, float b, float a) {
	}

	public static void enableBlend() {
	}

	public static void disableBlend() {
	}
}
