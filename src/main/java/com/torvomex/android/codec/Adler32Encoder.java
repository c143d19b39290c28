package com.torvomex.android.codec;

/**
 * Adler-32 checksum of a byte range, with the result packed into one int.
 */
public final class Adler32Encoder {

	public static int encode(byte[] data) {
		return encode(data, 0, data.length);
	}

	public static int encode(byte[] data, int start, int length) {
		int end = Math.min(start + length, data.length);
		// never read past the end of the data
		length = end - start;

		int ch;
		int chunkLength;
		// a starts at 1, so empty input returns 1.
		int a = 1;
		int b = 0;
		while (start < end) {
			// process in chunks small enough that the sums cannot overflow
			if (3800 > length) {
				chunkLength = length;
			} else {
				chunkLength = 3800;
			}
			// With chunks of at most 3800 bytes, a and b cannot overflow an int before they are
			// reduced.
			length -= chunkLength;
			while (--chunkLength >= 0) {
				ch = data[start++] & 0xff;
				a += ch;
				b += a;
			}
			a = a % 65521;
			b = b % 65521;
		}
		// b goes in the high 16 bits and a in the low 16 bits.
		return (b << 16) | a;
	}
}
