/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.widget.list;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;

/** The mod draws its rows itself: this list holds no entries. */
public class ExtendedList<E extends ExtendedList.AbstractListEntry<E>> extends AbstractGui {
	protected final Minecraft minecraft;
	protected final int itemHeight;
	protected int width;
	private final int top;
	private final int bottom;

	public ExtendedList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
		this.minecraft = minecraft;
		this.width = width;
		this.top = top;
		this.bottom = bottom;
		this.itemHeight = itemHeight;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}

	public void render(int mouseX, int mouseY, float partialTicks) {
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		return false;
	}

	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		return false;
	}

	public abstract static class AbstractListEntry<E extends AbstractListEntry<E>> {
		public abstract void render(int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTicks);
	}
}
