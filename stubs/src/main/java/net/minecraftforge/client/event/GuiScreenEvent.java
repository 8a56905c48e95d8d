/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screen.Screen;
import net.minecraftforge.eventbus.api.Event;

public class GuiScreenEvent extends Event {
	private final Screen gui;

	public GuiScreenEvent(Screen gui) {
		this.gui = gui;
	}

	public Screen getGui() {
		return gui;
	}

	/**
	 * Carries no mouse position or partial ticks, unlike Forge's draw event.
	 */
	public static class DrawScreenEvent extends GuiScreenEvent {
		public DrawScreenEvent(Screen gui) {
			super(gui);
		}

		public static class Post extends DrawScreenEvent {
			public Post(Screen gui) {
				super(gui);
			}
		}
	}

	public static class MouseClickedEvent extends GuiScreenEvent {
		private final double mouseX;
		private final double mouseY;
		private final int button;

		public MouseClickedEvent(Screen gui, double mouseX, double mouseY, int button) {
			super(gui);
			this.mouseX = mouseX;
			this.mouseY = mouseY;
			this.button = button;
		}

		public double getMouseX() {
			return mouseX;
		}

		public double getMouseY() {
			return mouseY;
		}

		public int getButton() {
			return button;
		}

		public static class Pre extends MouseClickedEvent {
			public Pre(Screen gui, double mouseX, double mouseY, int button) {
				super(gui, mouseX, mouseY, button);
			}
		}
	}

	/**
	 * Holds only the delta, while Forge's scroll event also gives the mouse position.
	 */
	public static class MouseScrollEvent extends GuiScreenEvent {
		private final double scrollDelta;

		public MouseScrollEvent(Screen gui, double scrollDelta) {
			super(gui);
			this.scrollDelta = scrollDelta;
		}

		public double getScrollDelta() {
			return scrollDelta;
		}

		public static class Pre extends MouseScrollEvent {
			public Pre(Screen gui, double scrollDelta) {
				super(gui, scrollDelta);
			}
		}
	}
}
