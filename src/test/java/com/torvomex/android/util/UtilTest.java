/*
 * Tests the util classes on byte input built by TestFiles.pack and magic: ResourcePackage,
 * StringPackage, the palette bitmaps of Assistant, page splitting in Book, and BasicTimer. pack
 * returns a ByteArrayInputStream. Each static reader consumes that stream, so each one is preceded
 * by in.reset(), which rewinds it to its first byte. The PNG tests build a two-pixel indexed image
 * chunk by chunk, then check the ARGB values after the palette has been changed. Native graphics
 * mode makes Bitmap and Paint do real decoding and text measuring.
 */
package com.torvomex.android.util;

import static com.torvomex.android.TestFiles.magic;
import static com.torvomex.android.TestFiles.pack;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {

    @Test
    public void resourcePackageReadsWholeAndStreamed() throws Exception {
        // The package holds two entries: "a.txt" with three bytes and "B.bin" with one byte.
        ByteArrayInputStream in = pack(false, magic("BIN", 9), (short) 2,
                "a.txt", 3, new byte[] {1, 2, 3}, "B.bin", 1, new byte[] {9});
        ResourcePackage whole = new ResourcePackage(in);
        assertEquals(2, whole.size());
        // Name lookups ignore case: "A.TXT" finds a.txt, and "b.BIN" finds index 1.
        assertArrayEquals(new byte[] {1, 2, 3}, whole.getData("A.TXT"));
        assertEquals(1, whole.indexOf("b.BIN"));
        assertNull(whole.getData("c"));
        // Index 2 is one past the last entry and gives null, not an exception.
        assertNull(whole.getFileAt(2));
        in.reset();
        // Two packages read from the same bytes compare equal, so equality goes by content.
        assertEquals(whole, new ResourcePackage(in));

        in.reset();
        // The static readers work straight on the stream without building a whole package.
        assertArrayEquals(new byte[] {9}, ResourcePackage.getData(in, "b.bin"));
        in.reset();
        assertEquals("B.bin", ResourcePackage.getNameAt(in, 1));
        in.reset();
        assertArrayEquals(new byte[] {9}, ResourcePackage.getFileAt(in, 1).data);
        in.reset();
        assertEquals(-1, ResourcePackage.indexOf(in, "a"));
        in.reset();
        assertEquals(2, ResourcePackage.getSizeOf(in));
        in.reset();
        ResourceEnumeration files = ResourcePackage.getResourceEnumeration(in);
        // After the first entry is skipped, the next id is 1. Past the last entry, the enumeration
        // gives -1 and null.
        files.skipNextResourceFile();
        assertEquals(1, files.nextResourceFileId());
        assertEquals("B.bin", files.nextResourceFile().name);
        assertEquals(-1, files.nextResourceFileId());
        assertNull(files.nextResourceFile());
        // a stream that skips one byte a call, as buffered streams may
        in.reset();
        // skip here moves at most one byte per call. The readers must therefore keep skipping
        // until a whole entry is passed, rather than trust a single call.
        InputStream oneByteSkips = new FilterInputStream(in) {
            public long skip(long n) throws IOException {
                return super.skip(Math.min(n, 1));
            }
        };
        assertArrayEquals(new byte[] {9}, ResourcePackage.getData(oneByteSkips, "b.bin"));
        in.reset();
        files = ResourcePackage.getResourceEnumeration(oneByteSkips);
        files.skipNextResourceFile();
        assertEquals("B.bin", files.nextResourceFile().name);

        // A header built with 8 in place of 9 is rejected.
        assertThrows(IllegalArgumentException.class, () -> new ResourcePackage(pack(false, magic("BIN", 8), (short) 0)));
    }

    @Test
    public void stringPackageReadsItsGzippedTable() throws Exception {
        // The second string is non-ASCII, so the table must carry multi-byte characters intact.
        ByteArrayInputStream in = pack(true, magic("STR", 6), (short) 3, "one", "\u4e8c", "three");
        assertArrayEquals(new String[] {"one", "\u4e8c", "three"}, StringPackage.getAll(in));
        in.reset();
        assertEquals(3, StringPackage.getSizeOf(in));
        in.reset();
        assertEquals("three", StringPackage.getStringAt(in, 2));
        in.reset();
        // Index 3 is past the last of the three strings and gives null.
        assertNull(StringPackage.getStringAt(in, 3));
        // A package with the "BIN" magic is rejected by StringPackage.
        assertThrows(IllegalArgumentException.class, () -> StringPackage.getAll(pack(true, magic("BIN", 9), (short) 0)));
    }

    /**
     * Writes one PNG chunk: the data length, the type, the data, and a CRC-32 computed over the
     * type and data together, as the PNG format requires.
     */
    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        // The cast keeps the low 32 bits of the CRC, which is all that is written.
        png.write(pack(false, data.length, type.getBytes("US-ASCII"), data, (int) crc.getValue()).readAllBytes());
    }

    /** A 2x1 indexed PNG: a red pixel (index 0), then a white one (index 1). */
    private static byte[] indexedPng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The fixed 8-byte PNG signature.
        png.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        // Width 2 and height 1 come first. Then bit depth 8, colour type 3 (indexed), and
        // compression, filter and interlace all 0.
        chunk(png, "IHDR", pack(false, 2, 1, new byte[] {8, 3, 0, 0, 0}).readAllBytes());
        // Two palette entries: 255,0,0 and 255,255,255.
        chunk(png, "PLTE", new byte[] {(byte) 255, 0, 0, (byte) 255, (byte) 255, (byte) 255});
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            // One scanline: filter byte 0, then palette indices 0 and 1.
            z.write(new byte[] {0, 0, 1});
        }
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * The pixels are compared as hex strings, so a mismatch shows the ARGB digits.
     */
    private static void assertPixels(Bitmap bitmap, int left, int right) {
        assertEquals(Integer.toHexString(left), Integer.toHexString(bitmap.getPixel(0, 0)));
        assertEquals(Integer.toHexString(right), Integer.toHexString(bitmap.getPixel(1, 0)));
    }

    @Test
    public void palettesOfIndexedPngsAreRecolouredAndGreyed() throws Exception {
        // The callback replaces entry 0 with 0x0000FF, so the left pixel comes out opaque blue.
        // The grey weights below sum to 128, so white gives (128 × 255) >> 7 = 255 and stays
        // white.
        assertPixels(Assistant.createColourfulBitmap(indexedPng(), entries -> entries[0] = 0x0000FF), 0xFF0000FF, 0xFFFFFFFF);
        // grey = (38R + 75G + 15B) >> 7: red gives 75
        assertPixels(Assistant.createGrayBitmap(indexedPng()), 0xFF4B4B4B, 0xFFFFFFFF);
        // A 6-byte PLT package supplies both entries, green then black, in place of the PNG's own
        // palette.
        byte[] palette = {0, (byte) 255, 0, 0, 0, 0};
        assertPixels(Assistant.createColourfulBitmap(new ByteArrayInputStream(indexedPng()),
                pack(false, magic("PLT", 7), (short) 6, palette)), 0xFF00FF00, 0xFF000000);

        // A 3-byte palette holds only one entry for a two-entry image and is rejected.
        assertThrows(IllegalArgumentException.class, () -> Assistant.createColourfulBitmap(new ByteArrayInputStream(indexedPng()),
                pack(false, magic("PLT", 7), (short) 3, new byte[3])));
        // Sixty-four zero bytes are not a PNG.
        assertThrows(IllegalArgumentException.class, () -> Assistant.createGrayBitmap(new byte[64]));
        byte[] rgb = indexedPng();
        // Offset 25 is the IHDR colour type (8 signature bytes + 4 length + 4 type + 4 width + 4
        // height + 1 depth). Setting it to 2 makes the image non-indexed, which is rejected.
        rgb[25] = 2;
        assertThrows(IllegalArgumentException.class, () -> Assistant.createColourfulBitmap(rgb, entries -> { }));
    }

    @Test
    public void bookSplitsTextIntoPages() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        // The width leaves one pixel beyond "aaa", so a fourth letter cannot fit on a line. The
        // height of 2 * line - 2 holds two lines of this spacing.
        int line = paint.getFontMetricsInt(null) + 2;
        int width = (int) paint.measureText("aaa") + 1;
        // "aaaaaa" wraps after three letters; two lines fit a page
        Book book = new Book("aaaaaa\nb", width, 2 * line - 2, 2, paint);
        assertEquals(2, book.totalPages());
        assertArrayEquals(new String[] {"aaa", "aaa"}, book.getPage(1));
        assertArrayEquals(new String[] {"b"}, book.getPage(2));
        // Pages are numbered from 1, so 0 and 3 are both out of range.
        assertThrows(IllegalArgumentException.class, () -> book.getPage(0));
        assertThrows(IllegalArgumentException.class, () -> book.getPage(3));
        // With a height of 0 not even one line fits, so the book has no pages.
        assertEquals(0, new Book("b", width, 0, 2, paint).totalPages());
    }

    @Test
    public void basicTimerCountsOnlyWhileNeitherPaused() throws Exception {
        // A new timer is paused at 0. setMillis while paused only sets the value. start then
        // counts on from it, and the 30 ms sleep is checked against 20 ms to allow for timing
        // slack.
        BasicTimer timer = new BasicTimer();
        assertTrue(timer.paused());
        assertEquals(0, timer.getMillis());
        timer.setMillis(5000);
        assertEquals(5000, timer.getMillis());
        timer.start();
        Thread.sleep(30);
        assertTrue(timer.getMillis() >= 5020);

        // The timer has two pause controls: notifyPaused/notifyStarted and pause/start. Time runs
        // only while both are started, so after notifyStarted the value stays frozen until start
        // is called too. reset returns the count to 0.
        timer.notifyPaused();
        long frozen = timer.getMillis();
        timer.pause();
        timer.notifyStarted();
        Thread.sleep(30);
        assertEquals(frozen, timer.getMillis());
        timer.start();
        Thread.sleep(30);
        assertTrue(timer.getMillis() >= frozen + 20);
        timer.reset();
        assertEquals(0, timer.getMillis());
    }
}
