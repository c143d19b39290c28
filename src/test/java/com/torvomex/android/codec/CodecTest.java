/*
 * Tests the codec helpers against fixed strings and against the JDK. The Base64, URL and
 * quoted-printable encoders must round-trip every byte value, and their decoders must skip or
 * refuse malformed input. The CRC32, Adler32 and MD5 encoders are checked on fixed inputs and on
 * slices of seeded random data against java.util.zip and MessageDigest. Decoders take a charset
 * name and return bytes, or null when the input is null or malformed.
 */
package com.torvomex.android.codec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Random;
import java.util.zip.Adler32;
import java.util.zip.CRC32;

import org.junit.Test;

public class CodecTest {

    /**
     * ALL holds each of the 256 byte values once, so one round trip covers every byte, including
     * those that must be escaped.
     */
    private static final byte[] ALL = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            ALL[i] = (byte) i;
        }
    }

    /**
     * Decoded bytes are read as UTF-8 so they can be compared as strings.
     */
    private static String text(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    @Test
    public void base64EncodesRangesAndDecodesSkippingForeignCharacters() throws Exception {
        // The output must match java.util.Base64 exactly, padding included.
        assertEquals(Base64.getEncoder().encodeToString(ALL), Base64Codec.encode(ALL));
        assertArrayEquals(ALL, Base64Codec.decode(Base64Codec.encode(ALL), "US-ASCII"));
        byte[] letters = "ABCDEFGH".getBytes(UTF_8);
        // Only the slice is encoded: offset 0 and length 4 give "ABCD" and two pad characters for
        // the one leftover byte, while offset 2 and length 2 give "CD" and one pad character.
        assertEquals("QUJDRA==", Base64Codec.encode(letters, 0, 4));
        assertEquals("Q0Q=", Base64Codec.encode(letters, 2, 2));
        assertEquals("QkNE", Base64Codec.encode(letters, 1, 3));

        // Characters outside the Base64 alphabet are skipped (é, newline, space and the CJK
        // character), so what is left, "QUJD", decodes to "ABC".
        assertEquals("ABC", text(Base64Codec.decode("Q\u00e9U\nJ D\u4e2d", "UTF-8")));
        // Nothing after the padding is decoded, so the "QUJD" that follows "TQ==" adds no bytes.
        assertEquals("M", text(Base64Codec.decode("TQ==QUJD", "US-ASCII")));
        // a trailing group decodes while it has two characters, a lone one is dropped
        assertEquals("M", text(Base64Codec.decode("TQ", "US-ASCII")));
        assertEquals("ABC", text(Base64Codec.decode("QUJDR", "US-ASCII")));
        // Null input gives null in both directions rather than an exception.
        assertNull(Base64Codec.decode(null, "US-ASCII"));
        assertNull(Base64Codec.encode(null, 0, 0));
    }

    @Test
    public void urlAndQuotedPrintableRoundTripAndRejectBadEscapes() throws Exception {
        assertArrayEquals(ALL, URLCodec.decode(URLCodec.encode(ALL), "US-ASCII"));
        // Letters, digits and - _ . * pass through, while space and ~ are escaped; é becomes its
        // two UTF-8 bytes in uppercase hex.
        assertEquals("a%20b-_.*%7E%C3%A9", URLCodec.encode("a b-_.*~\u00e9".getBytes(UTF_8)));
        // Offset 2 with length 9 on a four-byte array encodes only "b/", so the length is clipped
        // to the array's end.
        assertEquals("b%2F", URLCodec.encode("a/b/".getBytes(UTF_8), 2, 9));
        // Both + and %20 decode to a space.
        assertEquals("a b c", text(URLCodec.decode("a+b%20c", "US-ASCII")));
        // A non-hex digit, or an escape cut short by the end of the input with zero or one digit
        // left, makes decode return null.
        assertNull(URLCodec.decode("a%G1", "US-ASCII"));
        assertNull(URLCodec.decode("50%", "US-ASCII"));
        assertNull(URLCodec.decode("ab%4", "US-ASCII"));

        assertArrayEquals(ALL, QuotedPrintableCodec.decode(QuotedPrintableCodec.encode(ALL), "US-ASCII"));
        // The = sign, the newline and each non-ASCII byte become =XX in uppercase hex, while the
        // tab passes through.
        assertEquals("a=3Db\tc=0A=C3=A9", QuotedPrintableCodec.encode("a=b\tc\n\u00e9".getBytes(UTF_8)));
        assertEquals("a b", text(QuotedPrintableCodec.decode("a=20b", "US-ASCII")));
        assertNull(QuotedPrintableCodec.decode("=ZZ", "US-ASCII"));
        assertNull(QuotedPrintableCodec.decode("end=", "US-ASCII"));
    }

    @Test
    public void checksumsMatchKnownValues() throws Exception {
        byte[] digits = "123456789".getBytes(UTF_8);
        // The two-step form seeds the CRC of the last 5 bytes with the CRC of the first 4, which
        // must equal the CRC of all 9 bytes at once.
        assertEquals(0xCBF43926, CRC32Encoder.encode(digits));
        assertEquals(0xCBF43926, CRC32Encoder.encode(digits, CRC32Encoder.encode(digits, 0, 4), 4, 5));
        assertEquals(0x11E60398, Adler32Encoder.encode("Wikipedia".getBytes(UTF_8)));
        // Adler32 over no bytes gives 1, its starting value.
        assertEquals(1, Adler32Encoder.encode(new byte[0]));

        byte[] data = new byte[10000];
        new Random(1).nextBytes(data);
        CRC32 crc = new CRC32();
        crc.update(data, 100, 9000);
        assertEquals((int) crc.getValue(), CRC32Encoder.encode(data, 100, 9000));
        Adler32 adler = new Adler32();
        adler.update(data, 100, 9900);
        // Asking for 20000 bytes from offset 100 of a 10000-byte array matches java.util.zip over
        // the 9900 bytes that remain.
        assertEquals((int) adler.getValue(), Adler32Encoder.encode(data, 100, 20000));

        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Encoder.encode32(new byte[0]));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Encoder.encode32("abc".getBytes(UTF_8)));
        // encode16 gives the middle 16 hex characters of the 32-character digest: "abc" taken from
        // offset 3 matches characters 8 to 23 of the line above.
        assertEquals("3cd24fb0d6963f7d", MD5Encoder.encode16("xyzabc".getBytes(UTF_8), 3, 3));
        // every length across the 56-byte padding edge and several blocks
        for (int n = 0; n <= 200; n++) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data, 0, n);
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // The reference digest is formatted as two lowercase hex digits per byte, the same
                // form that encode32 returns.
                hex.append(String.format("%02x", b));
            }
            assertEquals("length " + n, hex.toString(), MD5Encoder.encode32(data, 0, n));
        }
    }
}
