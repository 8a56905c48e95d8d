/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.gui.screen;

import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;

public class ChatScreen extends Screen {
	/** the input field */
	protected TextFieldWidget field_146415_a;
	private final String defaultText;

	public ChatScreen(String defaultText) {
		super(new StringTextComponent(""));
		this.defaultText = defaultText;
	}

	@Override
	protected void init() {
		field_146415_a = new TextFieldWidget(font, 4, height - 12, width - 4, 12, "");
		field_146415_a.func_146203_f(256);
		field_146415_a.func_146195_b(true);
		field_146415_a.func_146205_d(false);
		field_146415_a.func_146180_a(defaultText);
		children.add(field_146415_a);
		setFocused(field_146415_a);
	}

	@Override
	public boolean keyPressed(int key, int scanCode, int modifiers) {
		if (super.keyPressed(key, scanCode, modifiers)) {
			return true;
		}
		// Only key 257 sends the line here; the real screen also takes keypad Enter (335) and
		// sends whatever message a ClientChatEvent handler set.
		if (key != 257) {
			return false;
		}
		String line = field_146415_a.func_146179_b().trim();
		if (!line.isEmpty() && !MinecraftForge.EVENT_BUS.post(new ClientChatEvent(line))) {
			minecraft.field_71456_v.func_146158_b().func_146239_a(line);
			if (minecraft.field_71439_g != null) {
				minecraft.field_71439_g.sendChatMessage(line);
			}
		}
		minecraft.func_147108_a(null);
		return true;
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		field_146415_a.render(mouseX, mouseY, partialTicks);
		super.render(mouseX, mouseY, partialTicks);
	}
}
