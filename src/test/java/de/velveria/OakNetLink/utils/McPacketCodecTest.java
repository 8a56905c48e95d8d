/*
 * Checks the paired encoders and decoders in McPacketOutEncoder and McPacketInDecoder. VarInts and
 * VarLongs are written in 7-bit groups, lowest group first, with a set top bit meaning another
 * byte follows; strings are a VarInt length followed by their bytes; and a short is read low byte
 * first. Each decoder is tried on a byte array and on an InputStream, and each returns its value
 * together with the number of bytes it used. Malformed input must throw with the messages asserted
 * here.
 */
package de.velveria.OakNetLink.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;

/** The VarInt, VarLong, short and string rules every OakNet-Link frame rests on. */
public class McPacketCodecTest {

	@Test
	public void varIntsRoundTripSevenBitsAByteLowestFirst() throws Exception {
		// 300 is 0b100101100: its low seven bits 0x2C with the continuation bit set make 0xAC, and
		// 300 >> 7 = 2 makes the final 0x02.
		assertArrayEquals(new byte[] { (byte) 0xAC, 0x02 }, McPacketOutEncoder.encodeVarInt(300));
		// -1 has all 32 bits set, and 32 bits need ceil(32/7) = 5 groups.
		assertEquals(5, McPacketOutEncoder.encodeVarInt(-1).length);
		for (int value : new int[] { 0, 127, 128, 300, Integer.MAX_VALUE, -1, Integer.MIN_VALUE }) {
			byte[] bytes = McPacketOutEncoder.encodeVarInt(value);
			// decodeVarInt returns {value, bytes used}, so for 300 it must give {300, 2}.
			assertArrayEquals(new int[] { value, bytes.length }, McPacketInDecoder.decodeVarInt(bytes));
			assertArrayEquals(new int[] { value, bytes.length }, McPacketInDecoder.decodeVarInt(new ByteArrayInputStream(bytes)));
		}
	}

	@Test
	public void varLongsRoundTripAndNegativesTakeTenBytes() throws Exception {
		// -1L has all 64 bits set, which need ceil(64/7) = 10 groups.
		assertEquals(10, McPacketOutEncoder.encodeVarLong(-1L).length);
		// 1_565_000_000_000 lies between 2^40 and 2^41, so its 41 bits take 6 groups, one more
		// than any VarInt.
		for (long value : new long[] { 0, 300, 1_565_000_000_000L, Long.MAX_VALUE, Long.MIN_VALUE }) {
			byte[] bytes = McPacketOutEncoder.encodeVarLong(value);
			assertArrayEquals(new long[] { value, bytes.length }, McPacketInDecoder.decodeVarLong(bytes));
			assertArrayEquals(new long[] { value, bytes.length }, McPacketInDecoder.decodeVarLong(new ByteArrayInputStream(bytes)));
		}
	}

	@Test
	public void tooManyContinuationBytesAreRejected() {
		// Five bytes with the continuation bit set, then a sixth; a VarInt may take at most five
		// bytes, so this must fail.
		byte[] six = { (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x01 };
		assertEquals("VarInt is too big", assertThrows(RuntimeException.class, () -> McPacketInDecoder.decodeVarInt(six)).getMessage());
		// a stream that ends inside a VarInt reads as 0xFF bytes and ends the same way
		assertThrows(RuntimeException.class, () -> McPacketInDecoder.decodeVarInt(new ByteArrayInputStream(new byte[] { (byte) 0x80 })));
		// Eleven continuation bytes go past the ten a VarLong may take.
		byte[] eleven = new byte[11];
		java.util.Arrays.fill(eleven, (byte) 0x80);
		assertEquals("VarLong is too big", assertThrows(RuntimeException.class, () -> McPacketInDecoder.decodeVarLong(eleven)).getMessage());
	}

	@Test
	public void stringsCarryTheirConsumedByteCount() throws Exception {
		byte[] bytes = McPacketOutEncoder.encodeString("abc");
		// The length 3 fits in a one-byte VarInt, and the three characters follow it.
		assertArrayEquals(new byte[] { 3, 'a', 'b', 'c' }, bytes);
		byte[] withTail = { 3, 'a', 'b', 'c', 9, 9 };
		// The trailing 9 bytes stay unread: 1 length byte plus 3 characters gives the count 4,
		// returned as the string "4".
		assertArrayEquals(new String[] { "abc", "4" }, McPacketInDecoder.decodeString(withTail));
		assertArrayEquals(new String[] { "abc", "4" }, McPacketInDecoder.decodeString(new ByteArrayInputStream(withTail)));
		// An empty string still uses its one length byte.
		assertArrayEquals(new String[] { "", "1" }, McPacketInDecoder.decodeString(new byte[] { 0 }));
	}

	@Test
	public void shortsTakeTheirLowByteFirstUnsigned() throws Exception {
		byte[] bytes = { (byte) 0x80, 0x01 };
		// 0x80 is the low byte and 0x01 the high, so the result is 0x01 << 8 | 0x80 = 384; reading
		// 0x80 unsigned keeps it from making the result negative.
		assertEquals(0x0180, McPacketInDecoder.decodeShort(bytes));
		assertEquals(0x0180, McPacketInDecoder.decodeShort(new ByteArrayInputStream(bytes)));
	}

	@Test
	public void stringLengthsPastTheDataAreRejected() {
		// The length byte promises 5 characters but only 2 follow.
		byte[] shortData = { 5, 'a', 'b' };
		assertEquals("String length is out of bounds", assertThrows(RuntimeException.class, () -> McPacketInDecoder.decodeString(shortData)).getMessage());
		// The array form reports the bad length itself, while the stream form ends with
		// EOFException when the bytes run out.
		assertThrows(EOFException.class, () -> McPacketInDecoder.decodeString(new ByteArrayInputStream(shortData)));
	}
}
