/*
 * Screen that shows the OakNetModList checkbox list with page arrows and a close button. init
 * builds a fresh list each time, then postInit adds the buttons. render draws the list first, then
 * the title, then the buttons through super. Closing copies every still-selected entry from the
 * static mod list into OakNetCreateServerGui.modListToCopy and passes prevScreen to func_147108_a.
 * tick switches to a message screen once ClientHandler.isConnected is false.
 */
package de.velveria.OakNetLink.gui;

import de.velveria.OakNetLink.network.ClientHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.util.text.StringTextComponent;

public class OakNetModListGui extends Screen {
    protected Screen prevScreen;
    protected String title = "ModList";
    private OakNetModList selectionList;

    public OakNetModListGui(Screen screenIn) {
        super(new StringTextComponent(""));
        this.prevScreen = screenIn;
    }

    /**
     * Called when the gui is initialised, sets up the buttons
     */
    @Override
    public void init() {
        this.title = "ModList";
        // List runs from y 32 to height-55 with 20 px rows. Because OakNetModList.init is static
        // and stays true, only the first list ever scans the mods folder and reads last.settings;
        // later lists reuse the static entries and their checkbox states, while the page starts
        // again at 0.
        this.selectionList = new OakNetModList(this, this.minecraft, this.width, this.height, 32, this.height - 55, 20, font);
        this.postInit();
    }

    /**
     * Invoked at the end of initialization of the GUI, adds the buttons.
     */
    public void postInit() {
        this.addButton(new AbstractButton(this.width / 2 - 76, this.height - 28, 152, 20, "Close ModList") {
            @Override
            public void onPress() {
                if (this.active) {
                    // Cleared first so the copy holds exactly the currently checked entries, with
                    // no leftovers from an earlier close.
                    OakNetCreateServerGui.modListToCopy.clear();
                    for (OakNetModListEntry entry : OakNetModList.getModlist()) {
                        if (entry.selected) {
                            OakNetCreateServerGui.modListToCopy.add(entry);
                        }
                    }
                    Minecraft.func_71410_x().func_147108_a(OakNetModListGui.this.prevScreen);
                }
            }
        });
        // Both arrows sit at height-55, the list's bottom, beside the 120 px page label that
        // OakNetModList fills from centre-60 to centre+60: "->" spans centre+65 to +85 and "<-"
        // spans centre-85 to -65, leaving a 5 px gap on each side.
        this.addButton(new AbstractButton(this.width / 2 + 65, this.height - 55, 20, 20, "->") {
            @Override
            public void onPress() {
                OakNetModListGui.this.selectionList.nextPage();
            }
        });
        this.addButton(new AbstractButton(this.width / 2 - 85, this.height - 55, 20, 20, "<-") {
            @Override
            public void onPress() {
                OakNetModListGui.this.selectionList.previousPage();
            }
        });
    }

    /**
     * Draws the screen and all the components in it.
     */
    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        // List is drawn before the title and the buttons so those stay on top of it.
        this.selectionList.render(mouseX, mouseY, partialTicks);
        this.drawCenteredString(this.font, this.title, this.width / 2, 20, 16777215);

        super.render(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
        // The list toggles the checkbox under the click itself; its return value is ignored so the
        // buttons still get the click through super.
        this.selectionList.mouseClicked(mouseX, mouseY, mouseButton);
        return super.mouseClicked(mouseX, mouseY, mouseButton);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int state) {
        this.selectionList.mouseReleased(mouseX, mouseY, state);
        return super.mouseReleased(mouseX, mouseY, state);
    }

    @Override
    public void tick() {
        // Checked on every tick, so a lost connection leaves this screen even mid-edit without
        // copying the selection.
        if (!ClientHandler.isConnected) {
            Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(new OakNetMainMenuGui(), "Lost connection to the OakNet-Link MasterServer", true));
        }
        super.tick();
    }
}
