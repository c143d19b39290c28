package com.torvomex.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/** Writes small files in the layouts the library's loaders read. */
public final class TestFiles {

    /** The five-byte header the loaders check: 0x84, three letters, a version byte. */
    public static byte[] magic(String letters, int version) {
        return new byte[] {(byte) 0x84, (byte) letters.charAt(0), (byte) letters.charAt(1), (byte) letters.charAt(2),
                (byte) version};
    }

    /**
     * Values in file order: byte[] raw, Byte, Short, Integer, Long, Boolean, String as UTF. Closing
     * the stream keeps its bytes, so reset() rewinds it for another reader.
     */
    public static ByteArrayInputStream pack(boolean gzip, Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(gzip ? new GZIPOutputStream(bytes) : bytes);
        for (Object v : values) {
            if (v instanceof byte[]) out.write((byte[]) v);
            else if (v instanceof Byte) out.writeByte((Byte) v);
            else if (v instanceof Short) out.writeShort((Short) v);
            else if (v instanceof Integer) out.writeInt((Integer) v);
            else if (v instanceof Long) out.writeLong((Long) v);
            else if (v instanceof Boolean) out.writeBoolean((Boolean) v);
            else out.writeUTF((String) v);
        }
        out.close();
        return new ByteArrayInputStream(bytes.toByteArray());
    }
}
