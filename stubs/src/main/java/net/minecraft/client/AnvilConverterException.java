/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client;

public class AnvilConverterException extends Exception {
	public AnvilConverterException(String message) {
		super(message);
	}
}
