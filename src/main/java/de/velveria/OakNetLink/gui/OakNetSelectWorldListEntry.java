package de.velveria.OakNetLink.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.world.storage.SaveFormat;
import net.minecraft.world.storage.WorldSummary;

/**
 * One world row; OakNetSelectWorldList calls drawEntry directly, and the 9-argument render does
 * nothing.
 */
public class OakNetSelectWorldListEntry extends OakNetSelectWorldList.Entry {
    private final Minecraft mc;
    private final WorldSummary worldSummary;

    public OakNetSelectWorldListEntry(OakNetSelectWorldList listWorldSelIn, WorldSummary worldSummaryIn, SaveFormat saveFormat) {
        this.worldSummary = worldSummaryIn;
        this.mc = Minecraft.func_71410_x();
    }

    public WorldSummary getWorldSummary() {
        return this.worldSummary;
    }

    /**
     * Draws a 32 px high row: the display name on the first line and the folder name below it.
     */
    public void drawEntry(int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
        // Selected rows get a 1 px border around a filled 32 px body.
        if (isSelected) {
            AbstractGui.fill(x - 1, y - 1, x + listWidth + 1, y + 33, 2139062143);
            AbstractGui.fill(x, y, x + listWidth, y + 32, -16777216);
        }
        this.mc.field_71466_p.func_211126_b(this.worldSummary.func_75788_b(), x + 32 + 3, y + 1, -1);
        this.mc.field_71466_p.func_211126_b(this.worldSummary.func_75786_a(), x + 32 + 3, y + 12, 8421504);
    }

    @Override
    public void render(int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTicks) {
    }
}
