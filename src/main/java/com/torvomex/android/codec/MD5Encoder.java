/*
 * Computes the MD5 digest of a byte range and returns it as lowercase hexadecimal. Each public
 * call builds a fresh instance and feeds the data through update, which groups it into 64-byte
 * blocks for processBlock. It then appends the padding and the 64-bit bit count, and reads out the
 * four state words as 16 little-endian bytes. The instance fields (bit count, chaining words,
 * partial block) are therefore never shared between calls. encode16 returns the middle part of the
 * 32-character result.
 */
package com.torvomex.android.codec;

public final class MD5Encoder {
	/**
	 * A single 0x80 byte followed by zeros; encode32 takes as many bytes from the front as it
	 * needs to reach 56 mod 64.
	 */
	private final static byte[] padding = new byte[64];
	static {
		padding[0] = (byte) 0x80;
	}

	/**
	 * Each of the four step helpers adds its own boolean mix of b, c and d to a, along with the
	 * message word and the constant. It then rotates a left by s bits and adds b. The helpers
	 * differ only in the mix.
	 */
	private static int ff(int a, int b, int c, int d, int x, int s, int ac) {
		a += ((b & c) | (~b & d)) + x + ac;
		a = ((a << s) | (a >>> (32 - s)));
		a += b;
		return a;
	}

	private static int gg(int a, int b, int c, int d, int x, int s, int ac) {
		a += ((b & d) | (c & ~d)) + x + ac;
		a = ((a << s) | (a >>> (32 - s)));
		a += b;
		return a;
	}

	private static int hh(int a, int b, int c, int d, int x, int s, int ac) {
		a += (b ^ c ^ d) + x + ac;
		a = ((a << s) | (a >>> (32 - s)));
		a += b;
		return a;
	}

	private static int ii(int a, int b, int c, int d, int x, int s, int ac) {
		a += (c ^ (b | ~d)) + x + ac;
		a = ((a << s) | (a >>> (32 - s)));
		a += b;
		return a;
	}

	/**
	 * Writes each word low byte first. bytes.length must be a multiple of 4 and at most four times
	 * words.length, as it is for the 8-byte count and the 16-byte digest.
	 */
	private static void wordsToBytes(int[] words, byte[] bytes) {
		int i, j;
		for (i = 0, j = 0; j < bytes.length; i++, j += 4) {
			bytes[j] = (byte) words[i];
			bytes[j + 1] = (byte) (words[i] >> 8);
			bytes[j + 2] = (byte) (words[i] >> 16);
			bytes[j + 3] = (byte) (words[i] >>> 24);
		}
	}

	/**
	 * The message length in bits as a 64-bit value, with the low word in element 0.
	 */
	private final int[] bitCount;
	/**
	 * The four chaining words, updated after every block and read out as the final digest.
	 */
	private final int[] state;
	/**
	 * Holds input bytes that do not yet fill a 64-byte block between update calls.
	 */
	private final byte[] buffer;

	private MD5Encoder() {
		bitCount = new int[2];
		state = new int[4];
		buffer = new byte[64];
		bitCount[0] = bitCount[1] = 0;
		state[0] = 0x67452301;
		state[1] = 0xefcdab89;
		state[2] = 0x98badcfe;
		state[3] = 0x10325476;
	}

	/**
	 * Loads the block as 16 little-endian words and runs four rounds of 16 steps each. It then
	 * adds the result into state, so each block builds on the ones before it.
	 */
	private void processBlock(byte[] block) {
		final int[] blockWords = new int[16];
		int a, b, c, d;
		int i, j;
		a = state[0];
		b = state[1];
		c = state[2];
		d = state[3];
		for (i = 0, j = 0; j < 64; i++, j += 4) {
			blockWords[i] = (block[j] & 0xff)
					| ((block[j + 1] & 0xff) << 8)
					| ((block[j + 2] & 0xff) << 16)
					| ((block[j + 3] & 0xff) << 24);
		}
		a = ff(a, b, c, d, blockWords[0], 7, 0xd76aa478);
		d = ff(d, a, b, c, blockWords[1], 12, 0xe8c7b756);
		c = ff(c, d, a, b, blockWords[2], 17, 0x242070db);
		b = ff(b, c, d, a, blockWords[3], 22, 0xc1bdceee);
		a = ff(a, b, c, d, blockWords[4], 7, 0xf57c0faf);
		d = ff(d, a, b, c, blockWords[5], 12, 0x4787c62a);
		c = ff(c, d, a, b, blockWords[6], 17, 0xa8304613);
		b = ff(b, c, d, a, blockWords[7], 22, 0xfd469501);
		a = ff(a, b, c, d, blockWords[8], 7, 0x698098d8);
		d = ff(d, a, b, c, blockWords[9], 12, 0x8b44f7af);
		c = ff(c, d, a, b, blockWords[10], 17, 0xffff5bb1);
		b = ff(b, c, d, a, blockWords[11], 22, 0x895cd7be);
		a = ff(a, b, c, d, blockWords[12], 7, 0x6b901122);
		d = ff(d, a, b, c, blockWords[13], 12, 0xfd987193);
		c = ff(c, d, a, b, blockWords[14], 17, 0xa679438e);
		b = ff(b, c, d, a, blockWords[15], 22, 0x49b40821);
		a = gg(a, b, c, d, blockWords[1], 5, 0xf61e2562);
		d = gg(d, a, b, c, blockWords[6], 9, 0xc040b340);
		c = gg(c, d, a, b, blockWords[11], 14, 0x265e5a51);
		b = gg(b, c, d, a, blockWords[0], 20, 0xe9b6c7aa);
		a = gg(a, b, c, d, blockWords[5], 5, 0xd62f105d);
		d = gg(d, a, b, c, blockWords[10], 9, 0x02441453);
		c = gg(c, d, a, b, blockWords[15], 14, 0xd8a1e681);
		b = gg(b, c, d, a, blockWords[4], 20, 0xe7d3fbc8);
		a = gg(a, b, c, d, blockWords[9], 5, 0x21e1cde6);
		d = gg(d, a, b, c, blockWords[14], 9, 0xc33707d6);
		c = gg(c, d, a, b, blockWords[3], 14, 0xf4d50d87);
		b = gg(b, c, d, a, blockWords[8], 20, 0x455a14ed);
		a = gg(a, b, c, d, blockWords[13], 5, 0xa9e3e905);
		d = gg(d, a, b, c, blockWords[2], 9, 0xfcefa3f8);
		c = gg(c, d, a, b, blockWords[7], 14, 0x676f02d9);
		b = gg(b, c, d, a, blockWords[12], 20, 0x8d2a4c8a);
		a = hh(a, b, c, d, blockWords[5], 4, 0xfffa3942);
		d = hh(d, a, b, c, blockWords[8], 11, 0x8771f681);
		c = hh(c, d, a, b, blockWords[11], 16, 0x6d9d6122);
		b = hh(b, c, d, a, blockWords[14], 23, 0xfde5380c);
		a = hh(a, b, c, d, blockWords[1], 4, 0xa4beea44);
		d = hh(d, a, b, c, blockWords[4], 11, 0x4bdecfa9);
		c = hh(c, d, a, b, blockWords[7], 16, 0xf6bb4b60);
		b = hh(b, c, d, a, blockWords[10], 23, 0xbebfbc70);
		a = hh(a, b, c, d, blockWords[13], 4, 0x289b7ec6);
		d = hh(d, a, b, c, blockWords[0], 11, 0xeaa127fa);
		c = hh(c, d, a, b, blockWords[3], 16, 0xd4ef3085);
		b = hh(b, c, d, a, blockWords[6], 23, 0x04881d05);
		a = hh(a, b, c, d, blockWords[9], 4, 0xd9d4d039);
		d = hh(d, a, b, c, blockWords[12], 11, 0xe6db99e5);
		c = hh(c, d, a, b, blockWords[15], 16, 0x1fa27cf8);
		b = hh(b, c, d, a, blockWords[2], 23, 0xc4ac5665);
		a = ii(a, b, c, d, blockWords[0], 6, 0xf4292244);
		d = ii(d, a, b, c, blockWords[7], 10, 0x432aff97);
		c = ii(c, d, a, b, blockWords[14], 15, 0xab9423a7);
		b = ii(b, c, d, a, blockWords[5], 21, 0xfc93a039);
		a = ii(a, b, c, d, blockWords[12], 6, 0x655b59c3);
		d = ii(d, a, b, c, blockWords[3], 10, 0x8f0ccc92);
		c = ii(c, d, a, b, blockWords[10], 15, 0xffeff47d);
		b = ii(b, c, d, a, blockWords[1], 21, 0x85845dd1);
		a = ii(a, b, c, d, blockWords[8], 6, 0x6fa87e4f);
		d = ii(d, a, b, c, blockWords[15], 10, 0xfe2ce6e0);
		c = ii(c, d, a, b, blockWords[6], 15, 0xa3014314);
		b = ii(b, c, d, a, blockWords[13], 21, 0x4e0811a1);
		a = ii(a, b, c, d, blockWords[4], 6, 0xf7537e82);
		d = ii(d, a, b, c, blockWords[11], 10, 0xbd3af235);
		c = ii(c, d, a, b, blockWords[2], 15, 0x2ad7d2bb);
		b = ii(b, c, d, a, blockWords[9], 21, 0xeb86d391);
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

	private void update(byte[] data, int start, int length) {
		int i, bufferSpace, index = 0;
		byte[] block = new byte[64];
		// position in the buffer before this update
		int bufferIndex = (bitCount[0] >> 3) & 0x3f;
		bufferSpace = 64 - bufferIndex;
		// The count is advanced only after bufferIndex has been read. bitCount[1] takes a carry
		// when the new low word compares below the added bits. length >>> 29 adds the bits of
		// length << 3 that fall outside 32.
		bitCount[0] += length << 3;
		if (bitCount[0] < (length << 3)) {
			++bitCount[1];
		}
		bitCount[1] += length >>> 29;
		// When the input can fill the pending block, that block is completed and processed, and
		// then whole 64-byte blocks are taken straight from data. Example: with an empty buffer,
		// 150 bytes process bytes 0-63 and 64-127, and the loop stops at i = 128 because 191 is
		// not below 150.
		if (length >= bufferSpace) {
			System.arraycopy(data, start, buffer, bufferIndex, bufferSpace);
			processBlock(buffer);
			for (i = bufferSpace; i + 63 < length; i += 64) {
				System.arraycopy(data, i + start, block, 0, 64);
				processBlock(block);
			}
		} else {
			index = bufferIndex;
			i = 0;
		}
		// The remainder goes to the start of buffer if blocks were processed, and after the
		// pending bytes otherwise; in the example above 22 bytes are kept.
		System.arraycopy(data, i + start, buffer, index, length - i);
	}

	public static String encode16(byte[] data) {
		return encode16(data, 0, data.length);
	}

	public static String encode16(byte[] data, int start, int length) {
		// Characters 8 to 23 of the 32-character digest, which are the hex of digest bytes 4
		// through 11.
		return encode32(data, start, length).substring(8, 24);
	}

	public static String encode32(byte[] data) {
		return encode32(data, 0, data.length);
	}

	public static String encode32(byte[] data, int start, int length) {
		MD5Encoder alg = new MD5Encoder();
		// The length is limited to the bytes remaining after start.
		alg.update(data, start, Math.min(length, data.length
				- start));
		byte[]digestBytes=new byte[16];

		byte[] bits = new byte[8];
		// The bit count is captured before padding, so the appended length covers only the
		// message.
		wordsToBytes(alg.bitCount, bits);
		// Example: index 6 adds 50 padding bytes to reach 56, while index 60 adds 60 to reach 120,
		// which is 56 mod 64 and spills into one extra block. The 8 count bytes then complete a
		// block exactly, so buffer is empty when state is read.
		int index = (alg.bitCount[0] >> 3) & 0x3f;
		// pad out to 56 mod 64.
		alg.update(padding, 0, (index < 56) ? (56 - index) : (120 - index));
		// append length (before padding)
		alg.update(bits, 0, 8);
		// store the digest
		wordsToBytes(alg.state, digestBytes);
		// convert the digest to lowercase hex
		StringBuffer dest = new StringBuffer();
		int j;
		for (int i = 0; i < 16; i++) {
			j = digestBytes[i] & 0xFF;
			// Integer.toHexString drops leading zeros, so bytes below 16 get an explicit '0' to
			// keep two characters each.
			if (j < 16)
				dest.append('0');
			dest.append(Integer.toHexString(j));
		}
		return dest.toString();
	}
}
