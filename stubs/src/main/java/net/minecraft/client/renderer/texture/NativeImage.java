/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Compile surface only: no image is decoded here. */
public class NativeImage implements AutoCloseable {
	public static NativeImage func_195704_a(ByteBuffer bytes) throws IOException {
		throw new IOException("No images in the stand-in");
	}

	public int func_195702_a() {
		return 0;
	}

	public int func_195714_b() {
		return 0;
	}

	@Override
	public void close() {
	}
}
