package de.velveria.OakNetLink.gui;

import com.google.common.collect.Lists;

import de.velveria.OakNetLink.network.ClientHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.list.ExtendedList;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Paged server list; its rows come from the static serverListInternet, not from this instance.
 */
public class OakNetServerList extends ExtendedList<OakNetServerList.Entry> {
   private final OakNetServerListGui owner;
   private int selectedSlotIndex = -1;
   private int page = 0;
   private FontRenderer fontRenderer;
   
   
   ArrayList<ArrayList<OakNetServerListEntry>> entriesSorted = new ArrayList<>();

/**
 * Static, so every instance and every selected index refer to this same list.
 */
public static final List<OakNetServerListEntry> serverListInternet = Lists.newArrayList();

   public OakNetServerList(OakNetServerListGui ownerIn, Minecraft mcIn, int widthIn, int heightIn, int topIn, int bottomIn, int slotHeightIn, FontRenderer fontRenderer) {
      super(mcIn, widthIn, heightIn, topIn, bottomIn, slotHeightIn);
      this.owner = ownerIn;
      this.fontRenderer = fontRenderer;
   }

   public OakNetServerListEntry getListEntry(int index) {
		// -1 stands for no selection and yields null; any other index goes straight to List.get.
		if (index !=-1) {
			return serverListInternet.get(index);
		} else {
			return null;
		}
	}
   public void setSelectedSlotIndex(int selectedSlotIndexIn) {
      this.selectedSlotIndex = selectedSlotIndexIn;
   }

    protected boolean isSelected(int slotIndex) {
       return slotIndex == this.selectedSlotIndex;
    }

   public int getSelectedIndex() {
      return this.selectedSlotIndex;
   }

   @Override
   public void render(int mouseXIn, int mouseYIn, float partialTicks) {
      super.render(mouseXIn, mouseYIn, partialTicks);
      entriesSorted.clear();
      if(serverListInternet.size() == 0) {
         owner.drawCenteredString(fontRenderer, "No active games", width / 2, 50, -1);
      } else {
         int index = 0;

         // split the servers into pages that fit into the list height
         while (serverListInternet.size() > index) {
            int rows = 0;
            ArrayList<OakNetServerListEntry> currentPage = new ArrayList<>();

            // A row joins the page only while the list height exceeds the rows it would fill; e.g.
            // height 100, itemHeight 36 gives 2 rows per page. A page always takes its first row.
            while((rows == 0 || getBottom() - getTop() > (rows + 1) * itemHeight) && serverListInternet.size() > index) {
               currentPage.add(serverListInternet.get(index));
               rows++;
               if(serverListInternet.size() > index) index++;
            }

            entriesSorted.add(currentPage);
         }

         // a list that shrank keeps its last page on show
         this.page = Math.min(this.page, entriesSorted.size() - 1);
         int i = 0;
         for(OakNetServerListEntry entry : entriesSorted.get(this.page)) {
            // Selection compares the entry's index in the full list, so it holds across pages.
            entry.drawEntry(this.width / 2 - 150, super.getTop() + 5 + this.itemHeight * i , 300, this.itemHeight, mouseXIn, mouseYIn, serverListInternet.indexOf(entry) == this.selectedSlotIndex, partialTicks);
            i++;
         }
      }

      // The page counter is drawn whether or not there are servers.
      fill(Minecraft.func_71410_x().field_71462_r.width/2 - 60, this.getBottom(), Minecraft.func_71410_x().field_71462_r.width/2 + 60, this.getBottom() + 20, 2130706432);

      // entriesSorted is empty while there are no servers.
      if(entriesSorted.size() == 0) {
         this.drawCenteredString(Minecraft.func_71410_x().field_71466_p, "Page 0 of 0", Minecraft.func_71410_x().field_71462_r.width/2, this.getBottom() + 6, -1);
      } else {
         this.drawCenteredString(Minecraft.func_71410_x().field_71466_p, "Page " + (page + 1) + " of " + entriesSorted.size(), Minecraft.func_71410_x().field_71462_r.width/2, this.getBottom() + 6, -1);
      }
      owner.drawString(fontRenderer, "Ping: " + ClientHandler.Ping + "ms", 22, 6, -1);
   }

   @Override
   public boolean mouseClicked(double mouseX, double mouseY, int mouseEvent) {
      if(mouseY > this.getTop() && mouseY < this.getBottom()) {
         if(entriesSorted.size() > 0) {
            // Row under the cursor, rows drawn from 5 px below the top, plus the rows on earlier
            // pages; e.g. itemHeight 36, click 60 px down on the third page of 2: 1 + 4 = 5.
            int row = (int)Math.floor((mouseY - super.getTop() - 5) / itemHeight);
            // A click off this page's rows selects nothing and disables the connect button.
            this.selectedSlotIndex = row >= 0 && row < entriesSorted.get(this.page).size() ? row + this.page * entriesSorted.get(0).size() : -1;
            if(selectedSlotIndex != -1)
               owner.buttonConnect.active = true;
            else
               owner.buttonConnect.active = false;
         }
      }

      return super.mouseClicked(mouseX, mouseY, mouseEvent);
   }

   public void nextPage() {
      if(this.page+1 < this.entriesSorted.size()) page += 1;
   }

   public void previousPage() {
      if(this.page > 0) page -= 1;
   }

   @OnlyIn(Dist.CLIENT)
   public abstract static class Entry extends ExtendedList.AbstractListEntry<OakNetServerList.Entry> {
   }

}
