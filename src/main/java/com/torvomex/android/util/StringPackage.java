/*
 * Reads a gzip-compressed string table: after decompression, a five-byte header, a signed 16-bit
 * count and that many readUTF strings. Each public method builds its own GZIPInputStream over the
 * input, checks the header, reads what it needs and closes the chain, which closes the caller's
 * input as well.
 */
package com.torvomex.android.util;

public final class StringPackage {
	/**
	 * Same masked five-byte check as the resource package but with its own bytes; a mismatch
	 * throws IllegalArgumentException.
	 */
	private final static void checkHeader (java.io.DataInputStream stream) throws java.io.IOException {
		if(
				(stream.readByte () & 0xFF) != 0x84 ||
				stream.readByte () != 'S' ||
				stream.readByte () != 'T' ||
				stream.readByte () != 'R' ||
				(stream.readByte () & 0xFF) != 0x06) {
			throw new java.lang.IllegalArgumentException ("\u5b57\u7b26\u4e32\u5305\u6570\u636e\u4e0d\u6b63\u786e");
		}
	}
	
	public final static String[] getAll (java.io.InputStream input) throws java.io.IOException {
		final java.io.DataInputStream stream = new java.io.DataInputStream (new java.util.zip.GZIPInputStream (input));
		
		try {
			checkHeader (stream);
			final String[] strings = new String[stream.readShort ()];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = stream.readUTF ();
			}
			
			return strings;
		} finally {
			try {
				stream.close ();
			} catch (java.io.IOException e) {
			}
		}
	}
	
	public final static short getSizeOf (java.io.InputStream input) throws java.io.IOException {
		final java.io.DataInputStream stream = new java.io.DataInputStream (new java.util.zip.GZIPInputStream (input));
		
		try {
			checkHeader (stream);
			return stream.readShort ();
		} finally {
			try {
				stream.close ();
			} catch (java.io.IOException e) {
			}
		}
	}
	
	public final static String getStringAt (java.io.InputStream input, int index) throws java.io.IOException {
		final java.io.DataInputStream stream = new java.io.DataInputStream (new java.util.zip.GZIPInputStream (input));
		
		try {
			checkHeader (stream);
			for (int i = 0, count = stream.readShort (); i < count; i++) {
				if (i == index) {
					return stream.readUTF ();
				} else {
					// Skips a string without decoding it by reading its two-byte unsigned length
					// prefix; an index outside 0 to count-1 falls through to null.
					stream.skip (stream.readUnsignedShort ());
				}
			}
		} finally {
			try {
				stream.close ();
			} catch (java.io.IOException e) {
			}
		}
		return null;
	}
	
	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private StringPackage () {
	}
}
