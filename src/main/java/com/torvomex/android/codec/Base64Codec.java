/*
 * Converts between bytes and Base64 text using the 64-character alphabet with '=' padding.
 * Encoding turns each 3-byte group into 4 characters and pads the last group. Decoding takes the
 * bytes of the string in the given charset and maps them back through decodeTable. It skips
 * characters it does not recognize and stops at the first '=' or at an incomplete group. Both
 * directions are static and share only the two read-only tables.
 */
package com.torvomex.android.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class Base64Codec {
	/**
	 * Indexed by a character code below 128, each entry holds that character's 6-bit value or -1
	 * when it is not in the alphabet. decode maps negative (non-ASCII) bytes to -1 before
	 * indexing, so these 128 entries cover every index it uses.
	 */
	private final static byte[] decodeTable = {
			// 0-15
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			// 16-31
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			// 32-47
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			62,
			-1,
			-1,
			-1,
			63,
			// 48-63
			52,
			53,
			54,
			55,
			56,
			57,
			58,
			59,
			60,
			61,
			-1,
			-1,
			-1,
			-1,
			-1,
			-1,
			// 64-79
			-1,
			0,
			1,
			2,
			3,
			4,
			5,
			6,
			7,
			8,
			9,
			10,
			11,
			12,
			13,
			14,
			// 80-95
			15,
			16,
			17,
			18,
			19,
			20,
			21,
			22,
			23,
			24,
			25,
			-1,
			-1,
			-1,
			-1,
			-1,
			// 96-111
			-1,
			26,
			27,
			28,
			29,
			30,
			31,
			32,
			33,
			34,
			35,
			36,
			37,
			38,
			39,
			40,
			// 112-127
			41,
			42,
			43,
			44,
			45,
			46,
			47,
			48,
			49,
			50,
			51,
			-1,
			-1,
			-1,
			-1,
			-1
	};
	/**
	 * The position in this array is the 6-bit value a character stands for; encode picks
	 * characters by masking shifted bits to the range 0..63.
	 */
	private final static char[] alphabet = {'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
			't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', '+', '/'};

	private Base64Codec() {
	}

	public static byte[] decode(String data, String charset)
			throws UnsupportedEncodingException {
		// A null string yields null rather than an exception.
		if (data != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] bytes = data.getBytes(charset);
			int[] tempBytes = new int[4];
			int i = 0;
			// Decode 4 Base64 bytes into 3 normal bytes (or less),
			// skipping characters outside the alphabet
			while (i < bytes.length) {
				// Each of the four do-while loops reads until it finds a valid character or runs
				// out of input, so line breaks and other stray characters inside the text are
				// ignored.
				do {
					tempBytes[0] = bytes[i++];
					tempBytes[0] = tempBytes[0] < 0 ? -1 : decodeTable[tempBytes[0]];
				} while (i < bytes.length && tempBytes[0] == -1);
				// When the input runs out before a valid character is found, decoding ends and
				// whatever was already written is returned.
				if (tempBytes[0] == -1) {
					break;
				}
				do {
					tempBytes[1] = i < bytes.length ? bytes[i++] : -1;
					tempBytes[1] = tempBytes[1] < 0 ? -1 : decodeTable[tempBytes[1]];
				} while (i < bytes.length && tempBytes[1] == -1);
				if (tempBytes[1] == -1) {
					break;
				}
				// The first output byte is all 6 bits of the first character followed by the top 2
				// bits of the second.
				os.write((tempBytes[0] << 2 & 0xFF) | (tempBytes[1] >>> 4 & 0xFF));
				do {
					tempBytes[2] = i < bytes.length ? bytes[i++] : -1;
					// '=' is tested against the raw byte before the table lookup and ends decoding
					// at once, so "xx==" yields one byte and "xxx=" yields two.
					if (tempBytes[2] == '=') {
						return os.toByteArray();
					}
					tempBytes[2] = tempBytes[2] < 0 ? -1 : decodeTable[tempBytes[2]];
				} while (i < bytes.length && tempBytes[2] == -1);
				if (tempBytes[2] == -1) {
					break;
				}
				os.write((tempBytes[1] << 4 & 0xFF) | (tempBytes[2] >>> 2 & 0xFF));
				do {
					tempBytes[3] = i < bytes.length ? bytes[i++] : -1;
					if (tempBytes[3] == '=') {
						return os.toByteArray();
					}
					tempBytes[3] = tempBytes[3] < 0 ? -1 : decodeTable[tempBytes[3]];
				} while (i < bytes.length && tempBytes[3] == -1);
				if (tempBytes[3] == -1) {
					break;
				}
				os.write((tempBytes[2] << 6 & 0xFF) | tempBytes[3]);
			}
			// Closing a ByteArrayOutputStream has no effect, so the exception is ignored.
			try {
				os.close();
			} catch (IOException ex) {
			}
			return os.toByteArray();
		} else {
			return null;
		}
	}

	public static String encode(byte[] data) {
		return encode(data, 0, data.length);
	}

	public static String encode(byte[] data, int start, int length) {
		if (data != null) {
			StringBuffer dest = new StringBuffer();
			int[] b = new int[3];
			int end = start + length;
			// Every three input bytes produce four characters. A final group of one byte gives two
			// characters plus "==", and a final group of two bytes gives three characters plus
			// "=". Example: 5 bytes give 8 characters, the last being '='.
			for (int i = start; i < end;) {
				b[0] = data[i++] & 0xFF;
				if (i == end) {
					dest.append(alphabet[b[0] >>> 2 & 0x3F]);
					// Only the low 2 bits of the lone byte remain; they are shifted up so the
					// other 4 bits of the character are zero.
					dest.append(alphabet[b[0] << 4 & 0x3F]);
					dest.append('=');
					dest.append('=');
					break;
				}
				b[1] = data[i++] & 0xFF;
				if (i == end) {
					dest.append(alphabet[b[0] >>> 2 & 0x3F]);
					dest.append(alphabet[(b[0] << 4 | b[1] >>> 4) & 0x3F]);
					dest.append(alphabet[b[1] << 2 & 0x3F]);
					dest.append('=');
					break;
				}
				b[2] = data[i++] & 0xFF;
				dest.append(alphabet[b[0] >>> 2 & 0x3F]);
				dest.append(alphabet[(b[0] << 4 | b[1] >>> 4) & 0x3F]);
				dest.append(alphabet[(b[1] << 2 | b[2] >>> 6) & 0x3F]);
				dest.append(alphabet[b[2] & 0x3F]);
			}
			return dest.toString();
		} else {
			return null;
		}
	}
}
