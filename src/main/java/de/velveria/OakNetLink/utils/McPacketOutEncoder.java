/*
 * Encodes the field types used in outgoing frames and bodies: ints and longs as 7-bit groups,
 * least significant first, with a continuation bit; strings as a VarInt UTF-8 byte count followed
 * by the bytes.
 */
package de.velveria.OakNetLink.utils;

import java.nio.charset.StandardCharsets;

public class McPacketOutEncoder {
	
	public static byte[] encodeVarInt(int value) {
		// Encode a VarInt
		int cnt = 0;
		byte[] tempBytes = new byte[5];
		byte[] bytes;
		do {
			byte temp = (byte) (value & 0b01111111);
			// The unsigned shift lets negatives terminate: -1 becomes five bytes FF FF FF FF 0F,
			// and 300 becomes AC 02.
			value >>>=7;
			if (value != 0) {
				temp |= 0b10000000;
			}
			tempBytes[cnt] = temp;
			cnt++;
		} while (value !=0);
		bytes = new byte[cnt];
		System.arraycopy(tempBytes, 0, bytes, 0, cnt);
		return bytes;
	}
	
	public static byte[] encodeVarLong(long value) {
		// Encode a VarLong
		int cnt = 0;
		// A 64-bit value needs at most ten 7-bit groups, so -1L fills all ten.
		byte[] tempBytes = new byte[10];
		byte[] bytes;
		do {
			byte temp = (byte) (value & 0b01111111);
			value >>>=7;
			if (value != 0) {
				temp |= 0b10000000;
			}
			tempBytes[cnt] = temp;
			cnt++;
		} while (value !=0);
		bytes = new byte[cnt];
		System.arraycopy(tempBytes, 0, bytes, 0, cnt);
		return bytes;
	}
	
	/**
	 * The prefix counts UTF-8 bytes, not characters: "é" encodes as 02 C3 A9.
	 */
	public static byte[] encodeString(String string) {
		// create the length bytes that are later at the start of the byte array
		byte[] lengthBytes = encodeVarInt(string.getBytes(StandardCharsets.UTF_8).length);
		// Encode a String
		byte[] bytes = new byte[string.getBytes(StandardCharsets.UTF_8).length + lengthBytes.length];
		System.arraycopy(lengthBytes, 0, bytes, 0, lengthBytes.length);
		System.arraycopy(string.getBytes(StandardCharsets.UTF_8), 0, bytes, lengthBytes.length, string.getBytes(StandardCharsets.UTF_8).length);
		return bytes;
	}
	
}
