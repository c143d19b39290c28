/*
 * Computes the CRC-32 checksum using a 256-entry lookup table built once at class load. Each byte
 * updates the register by one table lookup. The register starts inverted and is inverted again at
 * the end. The seeded overload undoes that final inversion, so a checksum can be continued over
 * further data.
 */
package com.torvomex.android.codec;

public final class CRC32Encoder {

	private final static int crcTable[] = new int[256];

	static {
		// Initialize CRC table for the reversed polynomial 0xEDB88320.
		final int crcPolynomial = 0xEDB88320;

		// Each entry is its index shifted through eight bit steps, so the main loop handles a
		// whole byte with one lookup.
		for (int i = 0; i < 256; i++) {
			int crc = i;
			for (int bit = 8; --bit >= 0;) {
				boolean test = (((crc) & 1) != 0);
				crc = crc >>> 1;
				if (test) {
					crc = crc ^ crcPolynomial;
				}
			}
			crcTable[i] = crc;
		}
	}

	public static int encode(byte[] buffer) {
		return encode(buffer, 0, buffer.length);
	}

	public static int encode(byte buffer[], int offset, int length) {
		int crc = 0xFFFFFFFF;
		// The range is clamped to the buffer end, so a length that is too large stops at the last
		// byte.
		int end = Math.min(offset + length, buffer.length);
		while (offset < end) {
			crc = (crc >>> 8) ^ crcTable[(buffer[offset++] ^ crc) & 0xFF];
		}
		crc = crc ^ 0xFFFFFFFF;
		return crc;
	}

	public static int encode(byte buffer[], int seedcrc, int offset,
			int length) {
		// Inverting the seed restores the register the previous call finished with, so encode(b,
		// encode(a), 0, b.length) equals the checksum of a followed by b. A seed of 0 gives the
		// same result as the unseeded overload.
		int crc = seedcrc ^ 0xFFFFFFFF;
		int end = Math.min(offset + length, buffer.length);
		while (offset < end) {
			crc = (crc >>> 8) ^ crcTable[(buffer[offset++] ^ crc) & 0xff];
		}
		crc = crc ^ 0xFFFFFFFF;
		return crc;
	}
}
