/*
 * Converts numbers to and from fixed-width big-endian byte arrays, and joins or cuts arrays by
 * length.
 */
package com.jalvovio.tools;

/**
 * 标签负载的字节转换（高位在前）
 */
public class ByteUtils {

	// 整数的低2个字节
	public static byte[] intToByteArray(int value) {
		// Higher bits are dropped: 0x12345 gives {0x23, 0x45}.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	// 长整数的低4个字节
	public static byte[] longToByteArray(long value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16),
				(byte) (value >> 8), (byte) value };
	}

	public static byte[] byteMerge(byte[]... parts) {
		int length = 0;
		for (byte[] part : parts) {
			length += part.length;
		}
		byte[] merged = new byte[length];
		int offset = 0;
		for (byte[] part : parts) {
			System.arraycopy(part, 0, merged, offset, part.length);
			offset += part.length;
		}
		return merged;
	}

	/**
	 * The lengths must not add up to more than data.length, or arraycopy throws. Bytes past their
	 * sum are ignored.
	 */
	public static byte[][] byteSplit(byte[] data, int... lengths) {
		byte[][] parts = new byte[lengths.length][];
		int offset = 0;
		for (int i = 0; i < lengths.length; i++) {
			parts[i] = new byte[lengths[i]];
			System.arraycopy(data, offset, parts[i], 0, lengths[i]);
			offset += lengths[i];
		}
		return parts;
	}

	public static int byteArrayToInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			// The mask stops sign extension, so {0x01, (byte) 0xFF} gives 511. With more than four
			// bytes only the last four survive.
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}
}
