/*
 * Holds one mod file name and a checkbox state that starts checked. drawEntry paints the name
 * beside a small bordered box and adds an "x" when selected is true. OakNetModList creates one
 * entry per file in the mods folder, clears selected for names listed in last.settings, and flips
 * it on clicks; OakNetModListGui later copies the entries that are still selected.
 */
package de.velveria.OakNetLink.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;

public class OakNetModListEntry extends OakNetModList.Entry {
    private final Minecraft mc;
    private String modName = "";
    /**
     * Starts true, so a mod counts as checked unless last.settings or a click in OakNetModList
     * clears it.
     */
    public boolean selected = true;

    /**
     * ownerIn is not stored; the entry keeps only its name and a Minecraft handle.
     */
    public OakNetModListEntry(OakNetModList ownerIn, String modName) {
        this.modName = modName;
        mc = Minecraft.func_71410_x();
    }

    /**
     * Draws the things in this SlotEntry
     */
    public void drawEntry(int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
        // OakNetModList passes x = screen width/2 - 150 and listWidth 300, so x + listWidth/2 is
        // the screen centre: the name starts 100 px right of the centre line's left offset, and
        // the box spans centre-116 to centre-105 (11 px) with a 9 px inner square, leaving a 1 px
        // border.
        mc.field_71466_p.func_211126_b(this.modName, (x + listWidth / 2 - 100), (y + slotHeight / 2) - 4, -1);//Entry name
        AbstractGui.fill(x + listWidth / 2 - 116, y + slotHeight / 2 - 5, x + listWidth / 2 - 105, y + slotHeight / 2 + 6, -1);//white checkbox background
        AbstractGui.fill(x + listWidth / 2 - 115, y + slotHeight / 2 - 4, x + listWidth / 2 - 106, y + slotHeight / 2 + 5, -16777216);//black checkbox

        if (selected) {
            mc.field_71466_p.func_211126_b("x", (x + listWidth / 2 - 113), (y + slotHeight / 2) - 4, -1);//Selected Cross
        }

    }

    /**
     * Called when the mouse is pressed, toggles the selection.
     */
    @SuppressWarnings("unused")
    public boolean mousePressed(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
        // Flips selected without looking at the coordinates.
        selected = !selected;
        return true;
    }

    /**
     * Does nothing.
     */
    @SuppressWarnings("unused")
    public void mouseReleased(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) {

    }

    public String getModName() {
        return modName;
    }

    /**
     * Left empty because OakNetModList.render draws each row itself through drawEntry.
     */
    @SuppressWarnings("unused")
    @Override
    public void render(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {

    }
}
