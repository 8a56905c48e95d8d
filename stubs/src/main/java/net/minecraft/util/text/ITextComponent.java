/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.util.text;

public interface ITextComponent {
	/** appends a sibling */
	ITextComponent func_150257_a(ITextComponent sibling);

	/** sets the style */
	ITextComponent func_150255_a(Style style);

	/** the text with a § colour code before each styled part */
	String getFormattedText();
}
