/*
 * Draws one row of the OakNet server list at positions given by OakNetServerList.render: a title,
 * a version line chosen by protocol number, a player count or password marker, and a 32-pixel
 * icon. The constructor derives a texture location from a SHA-1 hash of a server data field and
 * looks up the texture held there. prepareServerIcon decodes Base64 icon text into a 64x64 texture
 * and registers it at that location. mousePressed selects the row through the owning screen and
 * treats a quick second click as pressing connect.
 */
package de.velveria.OakNetLink.gui;

import com.google.common.hash.Hashing;
import com.mojang.blaze3d.platform.GlStateManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.system.MemoryStack;

/**
 * One row of the paged server list; of the entry callbacks, only the eight-argument drawEntry and
 * mousePressed carry behaviour, and the rest are empty.
 */
public class OakNetServerListEntry extends OakNetServerList.Entry {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final ResourceLocation UNKNOWN_SERVER = new ResourceLocation("textures/misc/unknown_server.png");
    private static final ResourceLocation SERVER_SELECTION_BUTTONS = new ResourceLocation("textures/gui/server_selection.png");
    private final OakNetServerListGui owner;
    private final Minecraft mc;
    private final ServerData server;
    private final ResourceLocation serverIcon;
    private DynamicTexture icon;
    private long lastClickTime;
    boolean hasPassword = false;
    private int protocolVersion;
    private byte currentPlayer;
    private byte maxPlayer;

    public OakNetServerListEntry(OakNetServerListGui ownerIn, ServerData serverIn, boolean hasPassword, int protocolVersion, byte currentPlayer, byte maxPlayer) {
        this.owner = ownerIn;
        this.server = serverIn;
        this.mc = Minecraft.func_71410_x();
        // The location depends only on the hash of this one field, so two entries with the same
        // value share one texture slot.
        this.serverIcon = new ResourceLocation("servers/" + Hashing.sha1().hashUnencodedChars(serverIn.field_78845_b) + "/icon");
        // The looked-up texture is cast to DynamicTexture; prepareServerIcon later fills, reuses
        // or releases it.
        this.icon = (DynamicTexture)this.mc.func_110434_K().func_110581_b(this.serverIcon);
        this.hasPassword = hasPassword;
        this.protocolVersion = protocolVersion;
        this.currentPlayer = currentPlayer;
        this.maxPlayer = maxPlayer;
    }

    public void drawEntry(int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
        // A selected row gets a 34-pixel-tall fill reaching one pixel past each edge, then a
        // 32-pixel fill over it, which leaves a one-pixel frame.
        if (isSelected) {
            AbstractGui.fill(x - 1, y - 1, x + listWidth + 1, y + 33, 2139062143);
            AbstractGui.fill(x, y, x + listWidth, y + 32, -16777216);
        }

        // Each draw writes these two fields of the ServerData held here, the same object that
        // getServerData hands out.
        this.server.field_78841_f = true;
        this.server.field_78844_e = -2L;
        String playerInfo = "";
        if(this.hasPassword) {
            playerInfo = TextFormatting.DARK_RED + "Password";
        } else {
            // Both counts are signed bytes, so they print in the range -128 to 127; e.g. 3 of 20
            // reads 3/20.
            playerInfo = this.currentPlayer + "/" + this.maxPlayer;
        }
        this.mc.field_71466_p.func_211126_b(this.server.field_78847_a, x + 32 + 3, y + 1, -1);
        ArrayList<String> list = new ArrayList<>();
        // map the protocol version to the matching Minecraft release
        switch (this.protocolVersion) {
            case 340:
                list.add(TextFormatting.BOLD + "Minecraft-Version: 1.12.2");
                break;
            case 404:
                list.add(TextFormatting.BOLD + "Minecraft-Version: 1.13.2");
                break;
            case 485:
                list.add(TextFormatting.BOLD + "Minecraft-Version: 1.14.2");
                break;
            case 490:
                list.add(TextFormatting.BOLD + "Minecraft-Version: 1.14.3");
                break;
            // Any other protocol number, including zero, shows UNKNOWN.
            default:
                list.add(TextFormatting.BOLD + "Minecraft-Version: UNKNOWN");
        }
        list.add(TextFormatting.BOLD + "A OakNet-Link Server");

        // The list always holds two lines, the version and the fixed tag, drawn 9 px apart at y +
        // 12 and y + 21.
        for(int i = 0; i < Math.min(list.size(), 2); ++i) {
            this.mc.field_71466_p.func_211126_b(list.get(i), x + 32 + 3, y + 12 + (9 * i), 8421504);
        }

        // Right-aligns the player text so it ends 17 px left of the row's right edge, clear of the
        // 10-px ping icon at listWidth - 15; e.g. listWidth 300 and text 24 wide start it at x +
        // 259.
        int textWidth = this.mc.field_71466_p.func_78256_a(playerInfo);
        this.mc.field_71466_p.func_211126_b(playerInfo, x + listWidth - textWidth - 15 - 2, y + 1, 8421504);

        int iconU = 0;
        String hoverText = null;
            // A password-protected entry takes field_147412_i of the server data as hover text and
            // skips the ping branch.
            if(this.hasPassword) {
                hoverText = this.server.field_147412_i;
            } else if (this.server.field_78841_f && this.server.field_78844_e != -2L) {
                int pingLevel;
                // Negative ping picks level 5; otherwise bands below 150, 300, 600 and 1000 ms
                // give levels 0 to 3, and anything slower gives level 4; e.g. 450 ms gives level
                // 2, cut from v = 176 + 2 * 8 = 192 of the icons sheet.
                if (this.server.field_78844_e < 0L) {
                    pingLevel = 5;
                } else if (this.server.field_78844_e < 150L) {
                    pingLevel = 0;
                } else if (this.server.field_78844_e < 300L) {
                    pingLevel = 1;
                } else if (this.server.field_78844_e < 600L) {
                    pingLevel = 2;
                } else if (this.server.field_78844_e < 1000L) {
                    pingLevel = 3;
                } else {
                    pingLevel = 4;
                }

                GlStateManager.color4f(1.0F, 1.0F, 1.0F, 1.0F);
                this.mc.func_110434_K().func_110577_a(AbstractGui.GUI_ICONS_LOCATION);
                AbstractGui.blit(x + listWidth - 15, y, iconU * 10, 176 + pingLevel * 8, 10, 8, 256, 256);


                this.prepareServerIcon();
                // The icon drawn is the fixed unknown-server texture, not the one
                // prepareServerIcon registers.
                drawTextureAt(x, y, UNKNOWN_SERVER);
                this.owner.setHoveringText(hoverText);
                // With the settings flag on or the row selected, the icon gets an overlay fill and
                // a join sprite; a cursor in the icon's right half, 17 to 31 px in, picks the
                // hovered sprite from row 32 of the selection sheet.
                if (this.mc.field_71474_y.field_85185_A || isSelected) {
                    this.mc.func_110434_K().func_110577_a(SERVER_SELECTION_BUTTONS);
                    AbstractGui.fill(x, y, x + 32, y + 32, -1601138544);
                    GlStateManager.color4f(1.0F, 1.0F, 1.0F, 1.0F);
                    int relativeX = mouseX - x;

                    if(this.canJoin()) {
                        if (relativeX < 32 && relativeX > 16) {
                            AbstractGui.blit(x, y, 0.0F, 32.0F, 32, 32, 256, 256);
                        } else {
                            AbstractGui.blit(x, y, 0.0F, 0.0F, 32, 32, 256, 256);
                        }

                    }
                }
            }

    }

    /**
     * Draws the whole of a 32x32 texture at 32x32 with blending on, then turns blending off again
     * so later drawing is unaffected.
     */
    protected void drawTextureAt(int x, int y, ResourceLocation texture) {
        this.mc.func_110434_K().func_110577_a(texture);
        GlStateManager.enableBlend();
        AbstractGui.blit(x, y, 0.0F, 0.0F, 32, 32, 32, 32);
        GlStateManager.disableBlend();
    }

    private boolean canJoin() {
        return true;
    }

    /**
     * With no icon text, the texture is removed from the manager and its image closed; otherwise
     * the text becomes a 64x64 image set on the texture and registered at serverIcon.
     */
    private void prepareServerIcon() {
        if (this.server.func_147409_e() == null) {
            this.mc.func_110434_K().func_147645_c(this.serverIcon);
            this.icon.func_195414_e().close();
            this.icon = null;
        } else {
            try (MemoryStack memorystack = MemoryStack.stackPush()) {
                // decode the Base64 server icon into a 64x64 texture
                ByteBuffer iconText = memorystack.UTF8(this.server.func_147409_e(), false);
                ByteBuffer decoded = Base64.getDecoder().decode(iconText);
                ByteBuffer imageBytes = memorystack.malloc(decoded.remaining());
                imageBytes.put(decoded);
                // Rewinding moves the read position back to the start, so the image reader sees
                // the bytes just written.
                imageBytes.rewind();
                NativeImage nativeimage = NativeImage.func_195704_a(imageBytes);
                // Any image that is not exactly 64 x 64 throws here and lands in the catch
                // below.
                Validate.validState(nativeimage.func_195702_a() == 64, "Must be 64 pixels wide");
                Validate.validState(nativeimage.func_195714_b() == 64, "Must be 64 pixels high");
                // An existing texture is reused by handing it the new image; otherwise one is
                // built from the image.
                if (this.icon == null) {
                    this.icon = new DynamicTexture(nativeimage);
                } else {
                    this.icon.func_195415_a(nativeimage);
                    this.icon.func_110564_a();
                }

                this.mc.func_110434_K().func_110579_a(this.serverIcon, this.icon);
            } catch (Throwable e) {
                // Any throwable, such as bad Base64, an unreadable image or a wrong size, ends
                // here and is logged with two of the server's fields instead of propagating.
                LOGGER.error("Invalid icon for server {} ({})", this.server.field_78847_a, this.server.field_78845_b, e);
                this.server.func_147407_a(null);
            }
        }
    }

    /**
     * Empty: rows are drawn only through the eight-argument drawEntry, which
     * OakNetServerList.render calls for each row on the current page.
     */
    public void drawEntry(int entryWidth, int entryHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
    }

    public void render(int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTicks) {
    }

    /**
     * Asks the owner to select slotIndex, then always returns false.
     */
    public boolean mousePressed(int slotIndex, int mouseX, int mouseY) {
        this.owner.selectServer(slotIndex);
        // a second click within 250 ms counts as a double click and connects
        if (System.currentTimeMillis() - this.lastClickTime < 250L && OakNetServerListGui.getOakNetServerListGui().buttonConnect.active) {
            OakNetServerListGui.getOakNetServerListGui().buttonConnect.onClick(mouseX, mouseY);
        }

        // The time is stamped after the check, so the next click compares against this one;
        // lastClickTime starts at 0, so a first click never counts as a double click.
        this.lastClickTime = System.currentTimeMillis();
        return false;
    }

    public void updatePosition(int slotIndex, int x, int y, float partialTicks) {
    }

    public void mouseReleased(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) {
    }

    /**
     * Returns the held ServerData itself, the same object that drawEntry writes to.
     */
    public ServerData getServerData() {
        return this.server;
    }

}
