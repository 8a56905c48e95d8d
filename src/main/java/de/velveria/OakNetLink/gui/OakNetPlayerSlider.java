/*
 * Abstract 150x20 button with a knob whose position sliderValue, from 0 to 1, is shown in the
 * label as text plus an integer, the position times 20. A click sets the position from the mouse x
 * and starts dragging; renderBg, while dragging is true, follows the mouse and snaps to steps of
 * 1/20; mouseReleased ends the drag. Both mouse paths raise positions below 0.1 to 0.1, so a drag
 * never shows less than 2. setSliderValue and getSliderValue work on the raw 0..1 position.
 */
package de.velveria.OakNetLink.gui;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.util.math.MathHelper;

public abstract class OakNetPlayerSlider extends AbstractButton {
    /**
     * Slider position between 0 and 1; the shown value is this times 20
     */
    private float sliderValue;
    public boolean dragging;
    String text = "";

    public OakNetPlayerSlider(int x, int y, float standartValue, float minValueIn, float maxValue, String text) {
        super(x, y, 150, 20, "");
        // The starting value is given in shown units: 10 becomes position 0.5 and the label reads
        // "text: 10".
        this.sliderValue = standartValue / 20;
        setMessage(text + ": " + (int) (sliderValue * 20));
        this.text = text;
        Minecraft.func_71410_x().func_110434_K().func_110577_a(WIDGETS_LOCATION);
        GlStateManager.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        // The knob is two 4 px halves taken from the texture at u 0 and u 196; its left edge is x
        // + position*(width-8), so at position 1 it spans x+142 to x+150 and stays inside the 150
        // px button.
        this.blit(this.x + (int) (this.sliderValue * (this.width - 8)), this.y, 0, 66, 4, 20);
        this.blit(this.x + (int) (this.sliderValue * (this.width - 8)) + 4, this.y, 196, 66, 4, 20);
    }

    protected int getYImage(boolean mouseOver) {
        return 0;
    }

    protected void renderBg(Minecraft mc, int mouseX, int mouseY) {
        if (this.visible) {
            if (this.dragging) {
                // Subtracting 4 centres the knob on the mouse: mouseX = x+75 gives 71/142 = 0.5,
                // shown as 10.
                this.sliderValue = (float) (mouseX - (this.x + 4)) / (float) (this.width - 8);
                if (sliderValue < 0.1f) {
                    sliderValue = 0.1f;
                }

                // Clamps to 0..1, then rounds to the nearest twentieth: 0.53 becomes 10.6, rounds
                // to 11, and is stored as 0.55, shown as 11.
                this.sliderValue = (float) (Math.round(MathHelper.func_76131_a(this.sliderValue, 0.0F, 1.0F) * 20) / 20d);
                setMessage(text + ": " + (int) (sliderValue * 20));
            }

            Minecraft.func_71410_x().func_110434_K().func_110577_a(WIDGETS_LOCATION);
            GlStateManager.color4f(1.0F, 1.0F, 1.0F, 1.0F);
            this.blit(this.x + (int) (this.sliderValue * (this.width - 8)), this.y, 0, 66, 4, 20);
            this.blit(this.x + (int) (this.sliderValue * (this.width - 8)) + 4, this.y, 196, 66, 4, 20);
        }
    }

    /**
     * Returns true if the mouse has been pressed on this control. Equivalent of MouseListener.mousePressed(MouseEvent
     * e).
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
        if (super.mouseClicked(mouseX, mouseY, mouseButton)) {
            // Unlike the drag path, no snapping happens here, so the label truncates: 0.53 shows
            // 10 until a drag step snaps it to 11.
            this.sliderValue = (float) (mouseX - (this.x + 4)) / (float) (this.width - 8);

            if (sliderValue < 0.1f) {
                sliderValue = 0.1f;
            }

            this.sliderValue = MathHelper.func_76131_a(this.sliderValue, 0.0F, 1.0F);
            setMessage(text + ": " + (int) (sliderValue * 20));
            // Set only when super reports the click hit the button, so renderBg tracks the mouse
            // just after a press on this slider.
            this.dragging = true;
            return true;
        }
        return false;
    }

    /**
     * Takes a raw position, not a shown value, and does not clamp it: 0.25 shows 5.
     */
    public void setSliderValue(float sliderValue) {
        this.sliderValue = sliderValue;
        Minecraft.func_71410_x().func_110434_K().func_110577_a(WIDGETS_LOCATION);
        GlStateManager.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.blit(this.x + (int) (this.sliderValue * (this.width - 8)), this.y, 0, 66, 4, 20);
        this.blit(this.x + (int) (this.sliderValue * (this.width - 8)) + 4, this.y, 196, 66, 4, 20);
        setMessage(text + ": " + (int) (this.sliderValue * 20));
    }

    /**
     * Fires when the mouse button is released. Arguments: mouseX, mouseY, releaseButton
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int mouseButton) {
        // Cleared before super and whatever super returns, so the knob stops following the mouse
        // on any release that reaches this slider.
        this.dragging = false;
        return super.mouseReleased(mouseX, mouseY, mouseButton);
    }

    /**
     * Call to get the sliderValue
     */
    public float getSliderValue() {
        // Raw 0..1 position; multiply by 20 for the number the label shows.
        return this.sliderValue;
    }
}
