/*
 * Turns a chat string from the master connection into a text component tree, cutting it at "&"
 * markers so that each run after a known code gets its own coloured component, and queues the
 * result on OakNetEventHandler.msgsToPlayer. The loop eats the string from the front. Each pass
 * handles one piece, which is a coloured run, a plain run or a lone literal "&", and trims exactly
 * what it handled, so the next pass starts at the next marker or at the end. Text before the first
 * marker and text after an unknown code get no Style.
 */
package de.velveria.OakNetLink.network.in;

import de.velveria.OakNetLink.handler.OakNetEventHandler;
import de.velveria.OakNetLink.network.ClientHandler;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextFormatting;

public class ChatMessagePacketIn extends PacketIn{
	
	public ChatMessagePacketIn(int packetLength, int packetID, byte[] packetData, ClientHandler client) {
		super(packetLength, packetID, packetData, client);
	}
	
	@Override
	public void handlePacket() {
		// Only element 0, the decoded text, is read; any bytes after the string are not looked at.
		String message = McPacketInDecoder.decodeString(packetData)[0];
		// Empty root: every segment below is passed to tc.func_150257_a in the order it appears in
		// the message, and tc is what gets queued at the end.
		ITextComponent tc = new StringTextComponent("");
		// "&" followed by a colour code (0-9, a-f) colours the text up to the next "&"
		while(message.length() > 0) {
			if(message.startsWith("&")) {
				// The marker is dropped before the code check, so the fallback branch below has to
				// add it back by hand.
				message = message.substring(1);
				// Codes are matched case-sensitively: "&C" or "&A" fall through to the literal
				// branch and stay visible as text.
				if(message.startsWith("0")) {
					message = message.substring(1);
					// The run ends at the next "&" whether or not that marker is a valid code;
					// with no further marker, the rest of the message is the run.
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						// A new Style is built for every segment rather than shared, each one
						// carrying only the colour of its own code.
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.BLACK)));
						// The next "&" is kept at the front so the following pass sees it as a
						// marker; dropping it here would print the next code letter as plain text.
						message = message.substring(message.indexOf("&"));
					}else {
						// With "&0" at the very end the run is empty, and a component with empty
						// text is still added.
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.BLACK)));
						// Clearing the message ends the loop.
						message = "";
					}
				}else if(message.startsWith("1")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_BLUE)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_BLUE)));
						message = "";
					}
				}else if(message.startsWith("2")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_GREEN)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_GREEN)));
						message = "";
					}
				}else if(message.startsWith("3")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_AQUA)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_AQUA)));
						message = "";
					}
				}else if(message.startsWith("4")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_RED)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_RED)));
						message = "";
					}
				}else if(message.startsWith("5")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_PURPLE)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_PURPLE)));
						message = "";
					}
				}else if(message.startsWith("6")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.GOLD)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.GOLD)));
						message = "";
					}
				}else if(message.startsWith("7")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.GRAY)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.GRAY)));
						message = "";
					}
				}else if(message.startsWith("8")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_GRAY)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.DARK_GRAY)));
						message = "";
					}
				}else if(message.startsWith("9")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.BLUE)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.BLUE)));
						message = "";
					}
				}else if(message.startsWith("a")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.GREEN)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.GREEN)));
						message = "";
					}
				}else if(message.startsWith("b")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.AQUA)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.AQUA)));
						message = "";
					}
				}else if(message.startsWith("c")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.RED)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.RED)));
						message = "";
					}
				}else if(message.startsWith("d")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.LIGHT_PURPLE)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.LIGHT_PURPLE)));
						message = "";
					}
				}else if(message.startsWith("e")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.YELLOW)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.YELLOW)));
						message = "";
					}
				}else if(message.startsWith("f")) {
					message = message.substring(1);
					if(message.contains("&")) {
						String messageToAdd = message.substring(0, message.indexOf("&"));
						tc.func_150257_a(new StringTextComponent(messageToAdd).func_150255_a(new Style().func_150238_a(TextFormatting.WHITE)));
						message = message.substring(message.indexOf("&"));
					}else {
						tc.func_150257_a(new StringTextComponent(message).func_150255_a(new Style().func_150238_a(TextFormatting.WHITE)));
						message = "";
					}
				}else {
					// Unknown code: a literal "&" is added and the character after it is left in
					// place, so the next pass treats it as the start of plain text. "&zb" yields
					// "&" then plain "zb", and a lone trailing "&" yields just "&".
					tc.func_150257_a(new StringTextComponent("&"));
				}
			}else {
				// Plain text before a marker, or text left after an unknown code, is added with no
				// Style, up to the next "&" (which is kept for the next pass) or the end.
				if(message.contains("&")) {
					String messageToAdd = message.substring(0, message.indexOf("&"));
					tc.func_150257_a(new StringTextComponent(messageToAdd));
					message = message.substring(message.indexOf("&"));
				}else {
					tc.func_150257_a(new StringTextComponent(message));
					message = "";
				}
			}
		}
		// PasswordPacketIn clears this same queue when a password is accepted, so components
		// queued before that are dropped.
		OakNetEventHandler.msgsToPlayer.add(tc);
	}

}
