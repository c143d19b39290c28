/*
 * Percent-encodes bytes for URLs and decodes them back. Encoding keeps letters, digits and "-_.*"
 * and writes every other byte as '%' plus two uppercase hex digits, so a space becomes "%20".
 * Decoding turns each "%XY" into one byte and each '+' into a space, and returns null for a
 * truncated or non-hex escape.
 */
package com.torvomex.android.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class URLCodec {
	/**
	 * Indexed by unsigned byte value; true marks the characters that are written literally.
	 */
	private final static boolean[] unreserved = new boolean[256];

	static {
		for (int i = 'a'; i <= 'z'; i++) {
			unreserved[i] = true;
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			unreserved[i] = true;
		}
		for (int i = '0'; i <= '9'; i++) {
			unreserved[i] = true;
		}
		unreserved['-'] = true;
		unreserved['_'] = true;
		unreserved['.'] = true;
		unreserved['*'] = true;
	}

	private URLCodec() {
	}

	public static byte[] decode(String data, String charset)
			throws UnsupportedEncodingException {
		if (data != null) {
			byte[] bytes = data.getBytes(charset);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i];
				if (b == '%') {
					// '%' must be followed by two bytes, so "%4" at the end yields null.
					if (i + 2 >= bytes.length) {
						return null;
					}
					int hi = Character.digit((char) bytes[++i], 16);
					int lo = Character.digit((char) bytes[++i], 16);
					if ((hi == -1) || (lo == -1)) {
						return null;
					}
					// Example: "%2F" gives hi 2 and lo 15, so the byte is 47.
					b = (hi << 4) + lo;
				} else if (b == '+') {
					b = ' ';
				}
				// Escaped bytes and '+' share this write with literal bytes, which are copied
				// unchanged whatever their value.
				os.write(b);
			}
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
			// length becomes the end index, clamped to the array, so an oversized length stops at
			// the last byte.
			length = Math.min(start + length, data.length);
			while (start < length) {
				int b = data[start++];
				if (b < 0) {
					b += 256;
				}
				if (unreserved[b]) {
					dest.append((char) b);
				} else {
					dest.append('%');
					b = b & 0xFF;
					// Single-digit values are padded, so 10 becomes "%0A" rather than "%A".
					if (b < 16) {
						dest.append('0');
					}
					dest.append(Integer.toHexString(b).toUpperCase());
				}
			}
			return dest.toString();
		} else {
			return null;
		}
	}
}
