package de.velveria.OakNetLink.gui;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.AnvilConverterException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.ErrorScreen;
import net.minecraft.client.gui.widget.list.ExtendedList;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.storage.SaveFormat;
import net.minecraft.world.storage.WorldSummary;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Paged world list: worlds are drawn one page at a time instead of scrolled, and page is the
 * zero-based number of the page on show.
 */
public class OakNetSelectWorldList extends ExtendedList<OakNetSelectWorldList.Entry> {
   private static final Logger LOGGER = LogManager.getLogger();
   private final OakNetSelectWorldGui worldSelection;
   private final List<OakNetSelectWorldListEntry> entries = Lists.newArrayList();
   /**
    * -1 means nothing is selected; getSelectedWorld returns null for any index outside entries.
    */
   private int selectedIdx = -1;
   private int page = 0;
   


   /**
    * Rebuilt from entries on every render, so clicks and page changes use the layout of the last
    * frame drawn.
    */
   ArrayList<ArrayList<OakNetSelectWorldListEntry>> entriesSorted = new ArrayList<>();

   public OakNetSelectWorldList(OakNetSelectWorldGui oakNetSelectWorldGui, Minecraft clientIn, int widthIn, int heightIn, int topIn, int bottomIn, int slotHeightIn) {
      super(clientIn, widthIn, heightIn, topIn, bottomIn, slotHeightIn);
      this.worldSelection = oakNetSelectWorldGui;
      this.refreshList();
   }

   public void refreshList() {
      SaveFormat saveformat = this.minecraft.func_71359_d();

      List<WorldSummary> list;
      try {
         list = saveformat.func_75799_b();
      } catch (AnvilConverterException anvilconverterexception) {
         LOGGER.error("Couldn't load level list", anvilconverterexception);
         this.minecraft.func_147108_a(new ErrorScreen(new StringTextComponent(I18n.func_135052_a("selectWorld.unable_to_load")), anvilconverterexception.getMessage()));
         return;
      }

      // Worlds are paged in WorldSummary's natural order, so a world's page and row follow from
      // that order.
      Collections.sort(list);

      for(WorldSummary worldsummary : list) {
         this.entries.add(new OakNetSelectWorldListEntry(this, worldsummary, this.minecraft.func_71359_d()));
      }

   }

   public OakNetSelectWorldListEntry getListEntry(int index) {
      return this.entries.get(index);
   }

   /**
    * Selection goes through getSelectedWorld, so an out-of-range idx hands null to the GUI.
    */
   public void selectWorld(int idx) {
      this.selectedIdx = idx;
      OakNetSelectWorldListEntry selectedEntry = this.getSelectedWorld();
      this.worldSelection.selectWorld(selectedEntry);
   }

   protected boolean isSelected(int slotIndex) {
      return slotIndex == this.selectedIdx;
   }

   @Nullable
   public OakNetSelectWorldListEntry getSelectedWorld() {
      return this.selectedIdx >= 0 && this.selectedIdx < this.entries.size() ? this.entries.get(this.selectedIdx) : null;
   }

   public OakNetSelectWorldGui getGuiWorldSelection() {
      return this.worldSelection;
   }

   @Override
   public void render(int mouseXIn, int mouseYIn, float partialTicks) {
      super.render(mouseXIn, mouseYIn, partialTicks);
      if(entries.size() > 0) {
    	entriesSorted.clear();
		   int index = 0;

			 // split the entries into pages that fit into the list height
			 while (entries.size() > index) {
				 int rows = 0;
				 ArrayList<OakNetSelectWorldListEntry> currentPage = new ArrayList<>();

				 // A row joins the page only while the list height exceeds the rows it would fill;
				 // e.g. height 100, itemHeight 36: 36 and 72 fit, 108 does not, so each page holds
				 // 2. A page always takes its first row.
				 while((rows == 0 || getBottom() - getTop() > (rows + 1) * itemHeight) && entries.size() > index) {
					 currentPage.add(entries.get(index));
					 rows++;
					 if(entries.size() > index) index++;
				 }

				 entriesSorted.add(currentPage);
			 }

	   // Page counter background, 120 px wide, centred below the list and 20 px high.
	   fill(Minecraft.func_71410_x().field_71462_r.width/2 - 60, this.getBottom(), Minecraft.func_71410_x().field_71462_r.width/2 + 60, this.getBottom() + 20, 2130706432);
	   this.drawCenteredString(Minecraft.func_71410_x().field_71466_p, "Page " + (page + 1) + " of " + entriesSorted.size(), Minecraft.func_71410_x().field_71462_r.width/2, this.getBottom() + 6, -1);
    
	   int i = 0;
      for(OakNetSelectWorldListEntry entry : entriesSorted.get(page)) {
    	 // Rows start 5 px below the top; selection compares the entry's index in the full list,
    	 // not its row on the page.
    	 entry.drawEntry(this.worldSelection.width / 2 - 150, super.getTop() + 5 + this.itemHeight * i , 300, this.itemHeight, mouseXIn, mouseYIn, this.entries.indexOf(entry) == this.selectedIdx, partialTicks);
         i++;
      }
      
      } else {
    	  this.worldSelection.drawCenteredString(this.minecraft.field_71466_p, "No worlds...", this.width / 2, 50, -1);
          fill(Minecraft.func_71410_x().field_71462_r.width/2 - 60, this.getBottom(), Minecraft.func_71410_x().field_71462_r.width/2 + 60, this.getBottom() + 20, 2130706432);
          this.drawCenteredString(Minecraft.func_71410_x().field_71466_p, "Page 0 of 0", Minecraft.func_71410_x().field_71462_r.width/2, this.getBottom() + 6, -1);
      } 
   }

   @Override
   public boolean mouseClicked(double x, double y, int mouseEvent) {
      if(y > this.getTop() && y < this.getBottom()) {
    	  if(this.entries.size() > 0) {
	    	  // Row under the cursor, rows drawn from 5 px below the top, plus the rows on earlier
	    	  // pages, taking the first page's size as the page size; e.g. itemHeight 36, click 60
	    	  // px down on the second page of 2: 1 + 2 = 3.
	    	  int row = (int)Math.floor((y - super.getTop() - 5) / itemHeight);
	    	  this.selectedIdx = row >= 0 && row < entriesSorted.get(page).size() ? row + this.page * entriesSorted.get(0).size() : -1;
	           // A click off this page's worlds selects nothing and disables the select button.
	           if(selectedIdx != -1) 
	         	  worldSelection.selectButton.active = true;
	           else
	         	  worldSelection.selectButton.active = false;
	          }
      }
      
      return super.mouseClicked(x, y, mouseEvent);
   }

   public void nextPage() {
	   // The page count comes from the last render.
	   if(this.page+1 < this.entriesSorted.size()) page += 1;
   }

   public void previousPage() {
      if(this.page > 0) page -= 1;
   }

   @OnlyIn(Dist.CLIENT)
   public abstract static class Entry extends ExtendedList.AbstractListEntry<OakNetSelectWorldList.Entry> {
   }
}
