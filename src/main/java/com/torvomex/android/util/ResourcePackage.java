/*
 * Reads a package laid out as a five-byte header, a signed 16-bit entry count, then per entry a
 * readUTF name, a 4-byte length and that many data bytes. Every static lookup except
 * getResourceEnumeration wraps the stream, checks the header through checkHeader, scans entries in
 * order and closes the stream in a finally block, so each call needs a fresh stream. The
 * constructor loads all entries once through getAll, and the instance methods search that array
 * without further I/O.
 */
package com.torvomex.android.util;

import java.io.DataInputStream;

public final class ResourcePackage {
	/**
	 * Consumes the first five bytes; the first and last are masked with 0xFF because readByte is
	 * signed, and any mismatch throws IllegalArgumentException.
	 */
	final static void checkHeader(DataInputStream stream) throws java.io.IOException {
		if(
				(stream.readByte () & 0xFF) != 0x84 ||
				stream.readByte () != 'B' ||
				stream.readByte () != 'I' ||
				stream.readByte () != 'N' ||
				(stream.readByte () & 0xFF) != 0x09) {
			throw new java.lang.IllegalArgumentException ("\u8d44\u6e90\u5305\u6570\u636e\u4e0d\u6b63\u786e");
		}
	}
	
	public final static ResourceFile[] getAll (java.io.InputStream input) throws java.io.IOException {
		// A DataInputStream argument is used as is; either way the finally block closes the
		// caller's underlying input.
		java.io.DataInputStream stream = input instanceof java.io.DataInputStream ? (java.io.DataInputStream) input : new java.io.DataInputStream (input);
		
		try {
			checkHeader (stream);
			// The count is signed, so a stored value above 32767 reads as negative and the
			// allocation throws NegativeArraySizeException.
			ResourceFile[] files = new ResourceFile[stream.readShort ()];
			for (int i = 0; i < files.length; i++) {
				String name = stream.readUTF ();
				byte[] data = new byte[stream.readInt ()];
				stream.readFully (data);
				files[i] = new ResourceFile (name, data);
			}
			return files;
		} finally {
			if (stream != null) {
				try {
					stream.close ();
				} catch (java.io.IOException e) {
				}
			}
		}
	}
	
	public final static byte[] getData (java.io.InputStream input, String name) throws java.io.IOException {
		java.io.DataInputStream stream = input instanceof java.io.DataInputStream ? (java.io.DataInputStream) input : new java.io.DataInputStream (input);
		
		try {
			checkHeader (stream);
			byte[] data = null;
			// Names match ignoring case on both sides and the first match wins; null comes back
			// when none matches.
			for (int i = 0, count = stream.readShort (); i < count; i++) {
				String n = stream.readUTF ();
				if (n.toLowerCase ().equals (name.toLowerCase ())) {
					data = new byte[stream.readInt ()];
					stream.readFully (data);
					break;
				} else {
					// readUTF has already consumed the name, so only the length and the data
					// remain to skip.
					stream.skipBytes (stream.readInt ());
				}
			}
			return data;
		} finally {
			if (stream != null) {
				try {
					stream.close ();
				} catch (java.io.IOException e) {
				}
			}
		}
	}
	
	public static ResourceFile getFileAt (java.io.InputStream input, int index) throws java.io.IOException {
		java.io.DataInputStream stream = input instanceof java.io.DataInputStream ? (java.io.DataInputStream) input : new java.io.DataInputStream (input);
		
		try {
			checkHeader (stream);
			// A negative or too large index never matches, so the loop ends and null is returned;
			// index 2 first skips entries 0 and 1.
			for (int i = 0, count = stream.readShort (); i < count; i++) {
				if (i == index) {
					final String name = stream.readUTF ();
					final byte[] data = new byte[stream.readInt ()];
					stream.readFully (data);
					return new ResourceFile (name, data);
				} else {
					// Skips an entry undecoded: readUnsignedShort reads the two-byte length prefix
					// that readUTF would read, skipBytes passes the name, then the data length is
					// read and the data skipped.
					stream.skipBytes (stream.readUnsignedShort ());
					stream.skipBytes (stream.readInt ());
				}
			}
		} finally {
			if (stream != null) {
				try {
					stream.close ();
				} catch (java.io.IOException e) {
				}
			}
		}
		return null;
	}
	
	public final static String getNameAt (java.io.InputStream input, int index) throws java.io.IOException {
		java.io.DataInputStream stream = input instanceof java.io.DataInputStream ? (java.io.DataInputStream) input : new java.io.DataInputStream (input);
		
		try {
			checkHeader (stream);
			for (int i = 0, count = stream.readShort (); i < count; i++) {
				if (i == index) {
					return stream.readUTF ();
				} else {
					stream.skipBytes (stream.readUnsignedShort ());
					stream.skipBytes (stream.readInt ());
				}
			}
		} finally {
			if (stream != null) {
				try {
					stream.close ();
				} catch (java.io.IOException e) {
				}
			}
		}
		return null;
	}
	
	public final static ResourceEnumeration getResourceEnumeration (java.io.InputStream input) throws java.io.IOException {
		return new ResourceEnumeration (input);
	}
	
	public final static short getSizeOf (java.io.InputStream input) throws java.io.IOException {
		java.io.DataInputStream stream = input instanceof java.io.DataInputStream ? (java.io.DataInputStream) input : new java.io.DataInputStream (input);
		
		try {
			checkHeader (stream);
			// Only the header and the count are read; the entries stay unread.
			return stream.readShort ();
		} finally {
			if (stream != null) {
				try {
					stream.close ();
				} catch (java.io.IOException e) {
				}
			}
		}
	}
	
	public final static int indexOf (java.io.InputStream input, String name) throws java.io.IOException {
		java.io.DataInputStream stream = input instanceof java.io.DataInputStream ? (java.io.DataInputStream) input : new java.io.DataInputStream (input);
		
		try {
			checkHeader (stream);
			for (int i = 0, count = stream.readShort (); i < count; i++) {
				if (stream.readUTF ().toLowerCase ().equals (name.toLowerCase ())) {
					return i;
				} else {
					stream.skipBytes (stream.readInt ());
				}
			}
		} finally {
			if (stream != null) {
				try {
					stream.close ();
				} catch (java.io.IOException e) {
				}
			}
		}
		return -1;
	}
	
	private ResourceFile[] files;
	
	public ResourcePackage (final java.io.InputStream stream) throws java.io.IOException {
		files = getAll (stream);
	}
	
	@Override
	public final boolean equals (Object obj) {
		if (obj instanceof ResourcePackage) {
			ResourcePackage other = (ResourcePackage) obj;
			if (files.length == other.files.length) {
				for (int i = 0; i < files.length; i++) {
					if (!files[i].name.equals (other.files[i].name)) {
						return false;
					}
				}
				
				for (int i = 0; i < files.length; i++) {
					if (files[i].data.length != other.files[i].data.length) {
						return false;
					} else {
						for (int j = 0; j < files[i].data.length; j++) {
							if (files[i].data[j] != other.files[i].data[j]) {
								return false;
							}
						}
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the held array itself, so changes made to it show in later lookups on this instance.
	 */
	public final ResourceFile[] getAll () {
		return files;
	}
	
	public final byte[] getData (String fileName) {
		for (int i = 0; i < files.length; i++) {
			if (files[i].name.toLowerCase ().equals (fileName.toLowerCase ())) {
				return files[i].data;
			}
		}
		return null;
	}
	
	public final ResourceFile getFileAt (int index) {
		// Out-of-range indexes return null instead of throwing.
		return index >= 0 && index < files.length ? files[index] : null;
	}
	
	public final int indexOf (String filename) {
		for (int i = 0; i < files.length; i++) {
			if (files[i].name.toLowerCase ().equals (filename.toLowerCase ())) {
				return i;
			}
		}
		return -1;
	}
	
	public final short size () {
		return (short) files.length;
	}
}
