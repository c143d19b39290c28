/*
 * Checks the packaged resources against the R class, through the test application's Resources.
 * Each R field whose name resolves must carry the same id as the packaged resource, and every
 * packaged drawable must decode to a non-empty bitmap. The sprite sheets must have the exact
 * widths and heights the tests give for them. Each raw sound must start with an Ogg page header,
 * and one formatted string must take its arguments. The layout must inflate with button labels
 * equal to their strings.
 */
package eltatro.xianqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {

    /**
     * Resources of the Robolectric test application; every test resolves names and decodes through
     * it.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /** Every packaged resource resolves by name to the id javac copied from R.java. */
    @Test
    public void packagedResourcesCarryTheIdsOfRJava() throws Exception {
        int found = 0;
        // Each nested class of R is one resource type, and its simple name is the type name
        // getIdentifier expects.
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : type.getFields()) {
                int id = res.getIdentifier(f.getName(), type.getSimpleName(), "eltatro.xianqi");
                // getIdentifier gives 0 for a name with no packaged resource, so such fields are
                // skipped, not failed; only resolved ones add to the count.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
                    found++;
                }
            }
        }
        // 121 drawables, 1 layout, 10 sounds, 10 strings, 2 view ids
        assertEquals(144, found);
    }

    @Test
    public void drawablesDecodeAndSheetsHoldTheCellsTheCodeCuts() throws Exception {
        for (Field f : R.drawable.class.getFields()) {
            // Uses the same name filter as above, so only packaged drawables are decoded.
            if (res.getIdentifier(f.getName(), "drawable", "eltatro.xianqi") != 0) {
                Bitmap b = BitmapFactory.decodeResource(res, f.getInt(null));
                assertNotNull(f.getName(), b);
                assertTrue(f.getName(), b.getWidth() > 0 && b.getHeight() > 0);
            }
        }
        // drawImgNum and drawBgNumImg cut ten digits across the strip
        for (int id : new int[] {R.drawable.gameuinum, R.drawable.archivenum, R.drawable.canjunum}) {
            // The width must divide by ten so every digit cell has a whole width; for example, a
            // 200-wide strip gives 20-pixel cells.
            assertEquals(0, size(id)[0] % 10);
        }
        // St_Game: seven pieces of 55x55 and of 88x87; the board fills the 480-wide design
        assertSize(R.drawable.chessred, 7 * 55, 55);
        assertSize(R.drawable.chessblack, 7 * 55, 55);
        assertSize(R.drawable.chessredb, 7 * 88, 87);
        assertSize(R.drawable.chessblackb, 7 * 88, 87);
        assertSize(R.drawable.gameuizi0, 82, 5 * 40);
        assertSize(R.drawable.lv, 88, 3 * 44);
        assertSize(R.drawable.gamebg, 480, 848);
    }

    @Test
    public void soundsStringsAndLayoutOpen() throws Exception {
        for (Field f : R.raw.class.getFields()) {
            try (InputStream in = res.openRawResource(f.getInt(null))) {
                byte[] head = new byte[4];
                // A read shorter than four bytes fails here, before the header is compared.
                assertEquals(4, in.read(head));
                assertEquals(f.getName(), "OggS", new String(head, "US-ASCII"));
            }
        }
        // Formats with an int and a string; the check needs only both values to appear, whatever
        // wording surrounds them.
        String toast = res.getString(R.string.pay_callback_toast, 1, "cancelled");
        assertTrue(toast, toast.contains("1") && toast.contains("cancelled"));
        // Inflates with no parent, so findViewById searches only this layout's views.
        View v = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.sdk_welcome_activity, null);
        assertEquals(res.getString(R.string.demo_go_virtical),
                ((Button) v.findViewById(R.id.demo_go_virtical)).getText().toString());
        assertEquals(res.getString(R.string.demo_go_horizontal),
                ((Button) v.findViewById(R.id.demo_go_horizontal)).getText().toString());
    }

    private int[] size(int id) {
        // The bitmap is decoded afresh on each call; an id that fails to decode gives null, and
        // getWidth then throws a NullPointerException.
        Bitmap b = BitmapFactory.decodeResource(res, id);
        return new int[] {b.getWidth(), b.getHeight()};
    }

    private void assertSize(int id, int w, int h) {
        int[] s = size(id);
        assertEquals(w, s[0]);
        assertEquals(h, s[1]);
    }
}
