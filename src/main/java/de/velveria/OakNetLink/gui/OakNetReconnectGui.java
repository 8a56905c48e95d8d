/*
 * Yes/no confirmation screen saying the client is not connected to the OakNet-Link MasterServer;
 * the given BooleanConsumer receives the user's answer.
 */
package de.velveria.OakNetLink.gui;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.screen.ConfirmScreen;
import net.minecraft.util.text.StringTextComponent;

public class OakNetReconnectGui extends ConfirmScreen {
    public OakNetReconnectGui(BooleanConsumer cons) {
        super(cons, new StringTextComponent("You are not connected to the OakNet-Link MasterServer"), new StringTextComponent("Try Reconnecting?"));
    }
}
