package de.velveria.OakNetLink.utils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/*
 * Functions used to decode Minecraft-Packets
 */
public class McPacketInDecoder {
	
	/**
	 * Returns {value, bytesConsumed}. Each byte holds 7 bits, lowest group first, and a set high
	 * bit means another follows: 0xAC 0x02 gives 44 + 2*128 = 300, consumed 2.
	 */
	public static int[] decodeVarInt(InputStream istream) throws IOException {
		// Read a VarInt from the given input stream
		int numRead = 0;
		int result = 0;
		byte read;
		do {
			// At end of stream read() gives -1, which casts to 0xFF with the continuation bit set,
			// so a truncated VarInt ends in the "too big" exception.
			read = (byte) istream.read();
			int value = (read & 0b01111111);
			result |= (value << (7 * numRead));
			numRead++; // increment the bytes we read
			// Five bytes of 7 bits (35) already cover 32 bits.
			if (numRead > 5) {
				throw new RuntimeException("VarInt is too big");
			}
		} while ((read & 0b10000000) != 0);
		int[] out = new int[2];
		out[0] = result;
		out[1] = numRead;
		return out;
	}
	
	public static int[] decodeVarInt(byte[] bytes) {
		// Read a VarInt from the given byte array
		int numRead = 0;
		int result = 0;
		byte read;
		do {
			// Always starts at index 0; a short unterminated array throws
			// ArrayIndexOutOfBoundsException before the size check.
			read = bytes[numRead];
			int value = (read & 0b01111111);
			result |= (value << (7 * numRead));
			numRead++; // increment the bytes we read
			if (numRead > 5) {
				throw new RuntimeException("VarInt is too big");
			}
		} while ((read & 0b10000000) != 0);
		int[] out = new int[2];
		out[0] = result;
		out[1] = numRead;
		return out;
	}

	public static long[] decodeVarLong(InputStream istream) throws IOException {
		// Read a VarLong from the given input stream
		int numRead = 0;
		long result = 0;
		byte read;
		do {
			read = (byte) istream.read();
			long value = (read & 0b01111111);
			result |= (value << (7 * numRead));
			numRead++; // increment the bytes we read
			// Ten bytes of 7 bits (70) cover 64 bits.
			if (numRead > 10) {
				throw new RuntimeException("VarLong is too big");
			}
		} while ((read & 0b10000000) != 0);
		long[] out = new long[2];
		out[0] = result;
		out[1] = numRead;
		return out;
	}
	
	public static long[] decodeVarLong(byte[] bytes) {
		// Read a VarLong from the given byte array
		int numRead = 0;
		long result = 0;
		byte read;
		do {
			read = bytes[numRead];
			long value = (read & 0b01111111);
			result |= (value << (7 * numRead));
			numRead++; // increment the bytes we read
			if (numRead > 10) {
				throw new RuntimeException("VarLong is too big");
			}
		} while ((read & 0b10000000) != 0);
		long[] out = new long[2];
		out[0] = result;
		out[1] = numRead;
		return out;
	}
	
	public static String[] decodeString(InputStream iStream) throws IOException {
		// Read a String from the given input stream
		int[] numRead = decodeVarInt(iStream) ;
		int length = numRead[0];
		if (length < 0) {
			throw new IOException("String length is negative");
		}
		// read in chunks so the buffer only grows with the data actually received
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
		// A zero length gives an empty chunk, skips the loop and returns an empty string.
		byte[] chunk = new byte[Math.min(length, 8192)];
		int remaining = length;
		while (remaining > 0) {
			int n = iStream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0) {
				throw new EOFException("Stream ended before end of String");
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		byte[] readBytes = buffer.toByteArray();
		String readString = new String(readBytes, StandardCharsets.UTF_8);
		String[] out = new String[2];
		out[0] = readString;
		// Total bytes consumed as a decimal string, prefix plus text: "abc" gives 1 + 3 = "4".
		out[1] = ""+(numRead[1] + numRead[0]);
		return out;
	}
	
	public static String[] decodeString(byte[] bytes) {
		// Read a String from the given byte array
		int[] numRead = decodeVarInt(bytes);
		// A length running past the array is rejected here rather than failing inside the copy
		// loop.
		if (numRead[0] < 0 || numRead[0] > bytes.length - numRead[1]) {
			throw new RuntimeException("String length is out of bounds");
		}
		byte[] readBytes = new byte[numRead[0]];
		for (int i = 0; i < numRead[0]; i++) {
			readBytes[i] = bytes[i + numRead[1]];
		}
		String readString = new String(readBytes, StandardCharsets.UTF_8);
		String[] out = new String[2];
		out[0] = readString;
		out[1] = ""+(numRead[1] + numRead[0]);
		return out;
	}

	public static short decodeShort(InputStream iStream) throws IOException {
		// Read a short from the give InputStream
		short result = (short) iStream.read();
		result |= (byte) iStream.read() << 8;
		return result;
	}
	
	public static short decodeShort(byte[] bytes) {
		// Read a short from the give byte array
		short result = (short) (bytes[0] & 0xFF);
		result |= bytes[1] << 8;
		return result;
	}

}
