package de.velveria.OakNetLink.gui;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.list.ExtendedList;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Paged list of the files in the mods folder, each with a checkbox. It draws its own entries page
 * by page in render instead of through the parent list's entries.
 */
public class OakNetModList extends ExtendedList<OakNetModList.Entry> {
    private final OakNetModListGui owner;
    /**
     * Static list of all mod entries for later collecting
     * <p>
     *
     * @see OakNetModList#getModlist()
     */
    public static final List<OakNetModListEntry> modList = Lists.newArrayList();
    private int selectedSlotIndex = -1;
    /**
     * part of the paging system
     */
    private int page = 0;
    /**
     * ArrayList that contains all ArrayList pages
     * <p>
     * Every ArrayList page contains only oakNetModListEntries
     * which is later drawn by drawEntry()
     * <p>
     *
     * @see OakNetModList#render(int, int, float)
     */
    ArrayList<ArrayList<OakNetModListEntry>> entriesSorted = new ArrayList<>();
    private FontRenderer fontRenderer;
    /**
     * Static, so the mods folder is scanned and last.settings read only for the first instance;
     * later instances reuse modList with its current checkmarks.
     */
    public static boolean init = false;

    public OakNetModList(OakNetModListGui ownerIn, Minecraft mcIn, int widthIn, int heightIn, int topIn, int bottomIn, int slotHeightIn, FontRenderer fontRenderer) {
        super(mcIn, widthIn, heightIn, topIn, bottomIn, slotHeightIn);
        this.owner = ownerIn;
        this.fontRenderer = fontRenderer;
        if (!init) {
            modList.clear();
            try (Stream<Path> mods = Files.list(new File(Minecraft.func_71410_x().field_71412_D.toPath().toString() + "/mods").toPath())) {
                // Every file name in the mods folder becomes an entry, and each entry starts
                // selected.
                mods.forEach(path -> modList.add(new OakNetModListEntry(this, path.getFileName().toString())));
                try {
                    // A missing last.settings leaves every mod selected. Any line starting with
                    // "ModsDisabled" unchecks each mod whose name stands in that line's
                    // comma-ended list.
                    BufferedReader reader = new BufferedReader(new FileReader(Minecraft.func_71410_x().field_71412_D.toString() + "/last.settings"));
                    while (reader.ready()) {
                        String line = reader.readLine();
                        if (line.startsWith("#")) continue;
                        if (line.startsWith("ModsDisabled")) {
                            for (OakNetModListEntry mod : modList) {
                                if (("," + line.substring(line.indexOf("=") + 1)).contains("," + mod.getModName() + ",")) {
                                    mod.selected = false;
                                }
                            }
                        }
                    }
                    reader.close();
                } catch (FileNotFoundException fileNotFoundException) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set even when the folder listing failed, so the scan is not retried.
            init = true;
        }
    }

    public OakNetModListEntry getListEntry(int index) {
        return modList.get(index);
    }

    /**
     * @see OakNetModListEntry
     */
    public void setSelectedSlotIndex(int selectedSlotIndexIn) {
        this.selectedSlotIndex = selectedSlotIndexIn;
    }

    protected boolean isSelected(int slotIndex) {
        return slotIndex == this.selectedSlotIndex;
    }

    /**
     * @see OakNetModListEntry
     */
    public int getSelectedIndex() {
        return this.selectedSlotIndex;
    }

    @Override
    public void render(int mouseXIn, int mouseYIn, float partialTicks) {
        super.render(mouseXIn, mouseYIn, partialTicks);
        if (modList.size() == 0) {
            owner.drawCenteredString(fontRenderer, "Your mods folder is empty...", this.width / 2, 50, -1);
            fill(Minecraft.func_71410_x().field_71462_r.width / 2 - 60, getBottom(), Minecraft.func_71410_x().field_71462_r.width / 2 + 60, getBottom() + 20, 2130706432);
            drawCenteredString(Minecraft.func_71410_x().field_71466_p, "Page 0 of 0", Minecraft.func_71410_x().field_71462_r.width / 2, getBottom() + 6, -1);
        } else {
            // Pages are rebuilt every frame from the current list height. A page takes rows while
            // (rows+1)*itemHeight stays below bottom-top; a span of 100 with itemHeight 20 gives 4
            // rows per page. A page always takes its first row.
            entriesSorted.clear();
            int index = 0;
            while (modList.size() > index) {
                int rows = 0;
                ArrayList<OakNetModListEntry> currentPage = new ArrayList<>();
                while ((rows == 0 || getBottom() - getTop() > (rows + 1) * itemHeight) && modList.size() > index) {
                    currentPage.add(modList.get(index));
                    rows++;
                    if (modList.size() > index) {
                        index++;
                    }
                }
                entriesSorted.add(currentPage);
            }

            fill(Minecraft.func_71410_x().field_71462_r.width / 2 - 60, getBottom(), Minecraft.func_71410_x().field_71462_r.width / 2 + 60, getBottom() + 20, 2130706432);
            drawCenteredString(Minecraft.func_71410_x().field_71466_p, "Page " + (page + 1) + " of " + entriesSorted.size(), Minecraft.func_71410_x().field_71462_r.width / 2, getBottom() + 6, -1);
            int i = 0;
            // Rows start 5 px below the top. The highlight compares an entry's position in
            // modList, not its row on the page.
            for (OakNetModListEntry entry : entriesSorted.get(page)) {
                entry.drawEntry(this.owner.width / 2 - 150, super.getTop() + 5 + (itemHeight * i), 300, itemHeight, mouseXIn, mouseYIn, modList.indexOf(entry) == this.selectedSlotIndex, partialTicks);
                i++;
            }
        }
    }

    /**
     * @see de.velveria.OakNetLink.gui.OakNetModListEntry#drawEntry(int, int, int, int, int, int, boolean, float)
     */
    @Override
    public boolean mouseClicked(double x, double y, int mouseButton) {
        try {
            if (y > getTop() && y < getBottom()) {
                // Every page but the last has the size of the first, so row plus page times that
                // size gives the modList index. Rows are drawn from 5 px below the top: with
                // itemHeight 20, 4 rows per page, page 1 and y = top+45, this is 2 + 4 = 6. The
                // catch covers entriesSorted still being empty before the first render.
                int row = (int) Math.floor((y - super.getTop() - 5) / itemHeight);
                this.selectedSlotIndex = row >= 0 && row < entriesSorted.get(page).size() ? row + page * entriesSorted.get(0).size() : -1;
                if (this.selectedSlotIndex != -1) {
                    modList.get(this.selectedSlotIndex).selected = !modList.get(this.selectedSlotIndex).selected;
                } else {
                    // A click off this page's entries clears the selection instead of toggling
                    // anything.
                    this.selectedSlotIndex = -1;
                }

            }
        }catch (IndexOutOfBoundsException e){

        }
        return super.mouseClicked(x, y, mouseButton);
    }

    public void nextPage() {
        // Stops at the last page built by the most recent render.
        if (page + 1 < entriesSorted.size()) {
            page++;
        }
    }

    public void previousPage() {
        if (page > 0) {
            page--;
        }
    }

    public static List<OakNetModListEntry> getModlist() {
        return modList;
    }

    @OnlyIn(Dist.CLIENT)
    public static abstract class Entry extends ExtendedList.AbstractListEntry<Entry> {

    }
}
