/*
 * Encodes bytes in quoted-printable form and decodes it back. Bytes marked in printable are copied
 * as characters, and all others become '=' followed by two uppercase hex digits. Decoding reverses
 * this and returns null for any malformed escape.
 */
package com.torvomex.android.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class QuotedPrintableCodec {
	/**
	 * Space through '~' and tab are copied as they are; '=' is excluded because it starts an
	 * escape.
	 */
	private final static boolean[] printable = new boolean[256];

	static {
		for (int i = 32; i <= 126; i++) {
			printable[i] = true;
		}
		printable[9] = true;
		printable['='] = false;
	}

	private QuotedPrintableCodec() {
	}

	public static byte[] decode(String data, String charset)
			throws UnsupportedEncodingException {
		if (data != null) {
			byte[] bytes = data.getBytes(charset);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i];
				if (b == '=') {
					// An escape needs two more bytes, so "=4" at the end yields null.
					if (i + 2 >= bytes.length) {
						return null;
					}
					int hi = Character.digit((char) bytes[++i], 16);
					int lo = Character.digit((char) bytes[++i], 16);
					// Any non-hex character after '=', including a line break, makes the whole
					// result null rather than a partial array.
					if ((hi == -1) || (lo == -1)) {
						return null;
					}
					os.write((hi << 4) + lo);
				} else {
					os.write(b);
				}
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
			// length is reused as the clamped end index, not as a count.
			length = Math.min(start + length, data.length);
			while (start < length) {
				int b = data[start++];
				// Bytes are signed, so negative values are shifted into 0..255 to index printable.
				// Example: byte -1 becomes 255 and is written as "=FF".
				if (b < 0) {
					b += 256;
				}
				if (printable[b]) {
					dest.append((char) b);
				} else {
					dest.append('=');
					b = b & 0xFF;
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
