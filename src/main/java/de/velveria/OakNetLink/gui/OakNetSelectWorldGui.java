/*
 * Screen for choosing a world for OakNetCreateServerGui. init builds an OakNetSelectWorldList from
 * y 32 to height-60 with 36 px rows, then postInit adds Select, Cancel and two page arrows. Select
 * stays disabled until the list calls selectWorld with a non-null entry; pressing it hands the
 * chosen world's summary to OakNetCreateServerGui.setWorld and passes prevScreen to func_147108_a,
 * while Cancel hands over null. The version tooltip is cleared at the start of each frame and
 * drawn last, so it shows only when something sets it during that frame's list render.
 */
package de.velveria.OakNetLink.gui;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import de.velveria.OakNetLink.network.ClientHandler;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.StringTextComponent;

public class OakNetSelectWorldGui extends Screen {
    protected Screen prevScreen;
    protected String title = "Select world";
    private String worldVersTooltip;
    public AbstractButton selectButton;
    private OakNetSelectWorldList selectionList;

    public OakNetSelectWorldGui(Screen screenIn) {
        super(new StringTextComponent(""));
        this.prevScreen = screenIn;
    }

    /**
     * Called when the gui is initialized, sets up the buttons
     */
    @Override
    public void init() {
        // The title comes from the selectWorld.title translation key, replacing the field's
        // default.
        this.title = I18n.func_135052_a("selectWorld.title");
        this.selectionList = new OakNetSelectWorldList(this, this.minecraft, this.width, this.height, 32, this.height - 60, 36);
        this.postInit();
    }

    /**
     * Invoked at the end of initialization of the GUI, adds the buttons.
     */
    public void postInit() {
        // Kept in a field so selectWorld can switch it on and off later.
        this.selectButton = this.addButton(new AbstractButton(this.width / 2 - 154, this.height - 28, 150, 20, "Select World") {
            @Override
            public void onPress() {
                if (this.active) {
                    // getSelectedWorld can return null, in which case the press does nothing and
                    // the screen stays open.
                    OakNetSelectWorldListEntry selectedEntry = OakNetSelectWorldGui.this.selectionList.getSelectedWorld();
                    if (selectedEntry != null) {
                        OakNetCreateServerGui.setWorld(selectedEntry.getWorldSummary());
                        Minecraft.func_71410_x().func_147108_a(OakNetSelectWorldGui.this.prevScreen);
                    }
                }
            }
        });
        this.addButton(new AbstractButton(this.width / 2 + 2, this.height - 28, 152, 20, I18n.func_135052_a("gui.cancel")) {
            @Override
            public void onPress() {
                // Passing null clears any world chosen before, so cancelling leaves no selection
                // behind.
                OakNetCreateServerGui.setWorld(null);
                Minecraft.func_71410_x().func_147108_a(OakNetSelectWorldGui.this.prevScreen);
            }
        });
        // Disabled right after creation so nothing can be confirmed before a world is picked.
        this.selectButton.active = false;
        // The arrows sit at height-60, the list's bottom edge, 5 px either side of a 120 px-wide
        // centre area.
        this.addButton(new AbstractButton(this.width / 2 + 65, this.height - 60, 20, 20, "->") {
            @Override
            public void onPress() {
                OakNetSelectWorldGui.this.selectionList.nextPage();
            }
        });
        this.addButton(new AbstractButton(this.width / 2 - 85, this.height - 60, 20, 20, "<-") {
            @Override
            public void onPress() {
                OakNetSelectWorldGui.this.selectionList.previousPage();
            }
        });
    }

    /**
     * Draws the screen and all the components in it.
     */
    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        // Reset before the list renders, so a tooltip set in an earlier frame disappears once the
        // mouse leaves the entry that set it.
        this.worldVersTooltip = null;
        this.selectionList.render(mouseX, mouseY, partialTicks);
        this.drawCenteredString(this.font, this.title, this.width / 2, 20, 16777215);
        super.render(mouseX, mouseY, partialTicks);

        if (this.worldVersTooltip != null) {
            // The text is split at each newline so every line becomes its own tooltip row; it is
            // drawn after super.render so it lies above the buttons.
            this.renderTooltip(Lists.newArrayList(Splitter.on("\n").split(this.worldVersTooltip)), mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
        // The list handles the click first and its return value is ignored, so the buttons also
        // receive it through super.
        this.selectionList.mouseClicked(mouseX, mouseY, mouseButton);
        return super.mouseClicked(mouseX, mouseY, mouseButton);
    }

    public void setVersionTooltip(String versionTooltip) {
        this.worldVersTooltip = versionTooltip;
    }

    public void selectWorld(@Nullable OakNetSelectWorldListEntry entry) {
        // A null entry turns Select off again, so it is active only while the list reports a
        // chosen world.
        this.selectButton.active = entry != null;
    }

    @Override
    public void tick() {
        // Checked on every tick; on disconnect the screen is left without calling setWorld.
        if (!ClientHandler.isConnected) {
            Minecraft.func_71410_x().func_147108_a(new OakNetMessageGui(new OakNetMainMenuGui(), "Lost connection to the OakNet-Link MasterServer", true));
        }
        super.tick();
    }
}
