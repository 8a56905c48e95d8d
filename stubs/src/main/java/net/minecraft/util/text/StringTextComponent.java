/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;

public class StringTextComponent implements ITextComponent {
	private final String text;
	private final List<ITextComponent> siblings = new ArrayList<>();
	private Style style = new Style();

	public StringTextComponent(String text) {
		this.text = text;
	}

	@Override
	public ITextComponent func_150257_a(ITextComponent sibling) {
		siblings.add(sibling);
		return this;
	}

	@Override
	public ITextComponent func_150255_a(Style style) {
		this.style = style;
		return this;
	}

	@Override
	public String getFormattedText() {
		// Unlike the game, no reset code follows a styled part, and siblings do not inherit this
		// colour.
		StringBuilder out = new StringBuilder(style.color == null ? "" : style.color.toString()).append(text);
		for (ITextComponent sibling : siblings) {
			out.append(sibling.getFormattedText());
		}
		return out.toString();
	}
}
