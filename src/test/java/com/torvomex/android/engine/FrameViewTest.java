/*
 * Drives FrameView and FrameActivity under Robolectric with native graphics. A fake surface holder
 * lets the view's drawing thread paint into a bitmap. A logging Frame records the order of
 * lifecycle, loading and input calls, and the tests assert on that order. The tests cover the tick
 * loop with one resource load per tick, pausing and resuming the thread together with a registered
 * CountdownTimer, switching and releasing frames, the debug dialog shown for frame errors, and the
 * transforms and anchors of drawRegionBitmap. Each test builds the activity before reading
 * FrameView.getInstance().
 */
package com.torvomex.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameViewTest {

    /** Hands MainThread a bitmap canvas each tick, as a live surface would. */
    static final class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * The first test reads this bitmap's centre pixel (20, 15) to check that the frame's
         * onDraw reached the surface.
         */
        final Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // Every lock wraps the same bitmap, so each tick draws over the previous one.
            return new Canvas(bitmap);
        }

        /**
         * Posting does nothing, because the bitmap already holds what was drawn.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    /** Logs what the view asks of it; resource 1 fails once, so its load is retried. */
    static class LogFrame extends Frame {
        /**
         * The list is synchronized because the view thread appends to it while the test thread
         * reads and clears it.
         */
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        final String name;
        final int count;
        /**
         * The counters are volatile so that await on the test thread sees increments made on the
         * drawing thread.
         */
        volatile int updates, draws;
        boolean failedOnce;

        LogFrame(String name, int count) {
            this.name = name;
            this.count = count;
        }

        public void init() { log.add(name + " init"); }
        public int getResourceCount() { return count; }
        public void ready() { log.add(name + " ready"); }
        public void release() { log.add(name + " release"); }
        public void pause(boolean soft) { log.add("pause " + soft); }
        public void start(boolean soft) { log.add("start " + soft); }
        public void update() { updates++; }

        public boolean loadResource(int id) {
            log.add("load " + id);
            // For id 1 the assignment flips failedOnce and returns its negation: the first call
            // flips false to true and fails, the second flips it back and succeeds. Every other id
            // succeeds.
            return id != 1 || !(failedOnce = !failedOnce);
        }

        public void drawLoading(Canvas canvas, int done, int total) {
            log.add(done + "/" + total);
            // Calling super keeps the default loading drawing.
            super.drawLoading(canvas, done, total);
        }

        public void onDraw(Canvas canvas) {
            canvas.drawColor(Color.BLUE);
            draws++;
        }

        public boolean onKeyDown(int code, KeyEvent event, boolean soft) {
            log.add("key " + code + " " + soft);
            // Returning false leaves the key unhandled, which is why the activity's onKeyDown
            // returns false below.
            return false;
        }

        public boolean onTouchEvent(MotionEvent event, boolean soft) {
            // The x coordinate is cast to int, so a touch at 7 logs "touch 7".
            log.add("touch " + (int) event.getX() + " " + soft);
            return false;
        }
    }

    /**
     * Polls every 5 ms and fails after 20 seconds; this is needed because the frame runs on the
     * view's own thread.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void runsFrameThroughLoadingTicksInputAndPause() throws Exception {
        ActivityController<FrameActivity> controller = Robolectric.buildActivity(FrameActivity.class).create();
        FrameActivity activity = controller.get();
        FrameView view = FrameView.getInstance();
        BitmapHolder holder = new BitmapHolder();
        // The fake holder is set before resume, so the thread draws into its bitmap from the first
        // tick.
        view.surfaceHolder = holder;
        LogFrame frame = new LogFrame("a", 3);
        view.setCurrentFrame(frame);
        // The countdown is long enough not to expire during the test; its surplus must hold still
        // while the view is paused and shrink once it resumes.
        CountdownTimer timer = new CountdownTimer(100000);
        timer.start();
        view.register(timer);
        controller.start().resume();
        await(() -> frame.draws >= 2 && frame.updates >= 2);

        // one load a tick, drawLoading with the progress, a failed load retried, ready after one more tick
        assertEquals(Arrays.asList("a init", "start true", "0/3", "load 0", "1/3", "load 1", "1/3", "load 1",
                "2/3", "load 2", "3/3", "3/3", "a ready"), new ArrayList<>(frame.log));
        frame.log.clear();
        // KEYCODE_BACK is 4, so this is logged as "key 4 false".
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 7, 9, 0)));
        // onLowMemory adds no entry, as the assertion below shows.
        activity.onLowMemory();
        assertEquals(Arrays.asList("key 4 false", "touch 7 false"), frame.log);
        // text from the soft keyboard reaches the view, but not the log
        assertTrue(view.onCreateInputConnection(new EditorInfo()).commitText("secret", 1));
        // The committed text must not appear in any log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(entry -> entry.msg.contains("secret")));

        controller.pause();
        // Waiting until threadRunning is false makes sure the snapshot below is taken after the
        // last tick.
        await(() -> !view.threadRunning);
        int updates = frame.updates;
        long surplus = timer.getSurplusMillis();
        // For 120 ms of pause neither the update count nor the timer's surplus may change, and the
        // bitmap keeps the last blue frame.
        Thread.sleep(120);
        assertEquals(updates, frame.updates);
        assertEquals(surplus, timer.getSurplusMillis());
        assertEquals(Color.BLUE, holder.bitmap.getPixel(20, 15));

        controller.resume();
        await(() -> frame.updates > updates + 1);
        assertTrue(timer.getSurplusMillis() < surplus);
        // Pausing and resuming the activity reach the frame as pause false and start false, unlike
        // the "start true" at the first start.
        assertEquals(Arrays.asList("key 4 false", "touch 7 false", "pause false", "start false"), frame.log);
        controller.pause().stop().destroy();
        await(() -> !view.threadRunning);
        // Running queued main-looper work ensures that any error dialog would exist before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no error was reported", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void setCurrentFrameSwitchesAndReleasesOnce() {
        // Assertions follow each setCurrentFrame call directly, so init, ready and release run
        // within that call here.
        Robolectric.buildActivity(FrameActivity.class).create();
        FrameView view = FrameView.getInstance();
        LogFrame a = new LogFrame("a", 0), b = new LogFrame("b", 2), d = new LogFrame("d", 0);
        LogFrame c = new LogFrame("c", 0) {
            public void init() {
                // c's init switches the view to d from inside setCurrentFrame(c).
                view.setCurrentFrame(d);
            }
        };
        view.setCurrentFrame(a);
        assertEquals(Arrays.asList("a init", "a ready"), a.log);
        view.setCurrentFrame(b);
        assertEquals(Arrays.asList("a init", "a ready", "a release"), a.log);
        // b waits for its resources; c switches to d from init, so c never becomes current
        assertEquals(Arrays.asList("b init"), b.log);
        // b has two resources and no ticks run in this test, so it stays loading and never gets
        // ready.
        assertTrue(view.loading);
        view.setCurrentFrame(c);
        assertEquals(d, view.getCurrentFrame());
        assertEquals(Arrays.asList("d init", "d ready"), d.log);
        // b is released once when replaced, even though it never became ready.
        assertEquals(Arrays.asList("b init", "b release"), b.log);
        assertTrue(c.log.isEmpty());
        // The overload with two false flags does not release d: its log is unchanged.
        view.setCurrentFrame(a, false, false);
        assertEquals(Arrays.asList("d init", "d ready"), d.log);
    }

    @Test
    public void frameErrorsShowOneDebugDialogAtATime() {
        Robolectric.buildActivity(FrameActivity.class).create();
        FrameView view = FrameView.getInstance();
        view.setCurrentFrame(new LogFrame("x", 0) {
            public boolean onKeyDown(int code, KeyEvent event, boolean soft) {
                throw new IllegalStateException("boom");
            }
        });
        // A debug call at level 1 shows no dialog.
        view.debug(new Exception("quiet"), "t", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("level 1 is above the debug level", ShadowAlertDialog.getLatestAlertDialog());

        // The exception thrown by the frame does not propagate: notifyKeyDown returns true, and a
        // dialog shows the exception message with the calling method in its trace.
        assertTrue(view.notifyKeyDown(1, null));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(first).getMessage().toString();
        assertTrue(message, message.contains("boom") && message.contains("FrameView.notifyKeyDown"));
        // A second error while the first dialog is still showing opens no further dialog.
        view.notifyKeyDown(1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        first.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the first dialog is dismissed, a new error opens a fresh dialog.
        view.notifyKeyDown(1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Source pixels of the 3x2 region at (1, 1) read as letters A-F; other pixels as '.'. */
    private static String drawRegion(int transform, int x, int y, int anchor) {
        Bitmap source = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 24; i++) {
            // Each pixel's blue channel holds its index y * 6 + x at full alpha, so any drawn
            // pixel names its source; the 3x2 region at (1, 1) covers indices 7, 8, 9, 13, 14 and
            // 15, read as A to F.
            source.setPixel(i % 6, i / 6, 0xFF000000 | i);
        }
        Bitmap target = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FrameView.drawRegionBitmap(new Canvas(target), source, 1, 1, 3, 2, transform, x, y, anchor);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            // The source column and row are recovered relative to the region's origin; '?' marks a
            // pixel taken from outside the region, which would mean the clip failed.
            int p = target.getPixel(i % 8, i / 8), sx = (p & 0xFF) % 6 - 1, sy = (p & 0xFF) / 6 - 1;
            s.append(p == 0 ? '.' : sx < 0 || sx > 2 || sy < 0 || sy > 1 ? '?' : (char) ('A' + sy * 3 + sx));
            s.append(i % 8 == 7 ? "/" : "");
        }
        return s.toString();
    }

    /** The expected rows placed at (x, y) on an empty 8x8 canvas, in drawRegion's notation. */
    private static String placed(String rows, int x, int y) {
        // Each of the 8 rows is 8 dots plus "/", so row r starts at index r * 9; for example, "DA"
        // placed at (2, 1) goes to index 11.
        StringBuilder s = new StringBuilder("......../".repeat(8));
        String[] r = rows.split("/");
        for (int i = 0; i < r.length; i++) {
            s.replace((y + i) * 9 + x, (y + i) * 9 + x + r[i].length(), r[i]);
        }
        return s.toString();
    }

    @Test
    public void drawRegionBitmapAppliesEachTransformInsideItsClip() {
        int fh = FrameView.FLIP_HORIZONTAL, fv = FrameView.FLIP_VERTICAL, r90 = FrameView.ROTATE_90,
                r180 = FrameView.ROTATE_180, r270 = FrameView.ROTATE_270;
        // Each string is the expected output for its transform. Pairs that are equal geometrically
        // must agree, for example a horizontal flip and a vertical flip with a 180-degree
        // rotation. A 90-degree or 270-degree rotation turns the 3x2 region into a 2x3 one.
        Object[][] cases = {
                {FrameView.ROTATE_NONE, "ABC/DEF"}, {fh, "CBA/FED"}, {fv | r180, "CBA/FED"},
                {fv, "DEF/ABC"}, {fh | r180, "DEF/ABC"}, {fh | fv, "FED/CBA"}, {r180, "FED/CBA"},
                {r90, "DA/EB/FC"}, {fh | r90, "AD/BE/CF"}, {fv | r270, "AD/BE/CF"},
                {fv | r90, "FC/EB/DA"}, {fh | r270, "FC/EB/DA"}, {r270, "CF/BE/AD"}};
        for (Object[] c : cases) {
            // With anchor 0 the drawn top-left corner lands at (2, 3).
            assertEquals("transform " + c[0], placed((String) c[1], 2, 3), drawRegion((Integer) c[0], 2, 3, 0));
        }
        // anchors measure the drawn size, which rotation turns
        assertEquals(placed("ABC/DEF", 1, 2), drawRegion(0, 4, 4, FrameView.BOTTOM | FrameView.RIGHT));
        assertEquals(placed("DA/EB/FC", 2, 1), drawRegion(r90, 4, 4, FrameView.BOTTOM | FrameView.RIGHT));
        // Centring the 2x3 output at (4, 4) gives 4 - 2 / 2 = 3 and 4 - 3 / 2 = 3, using integer
        // division.
        assertEquals(placed("DA/EB/FC", 3, 3), drawRegion(r90, 4, 4, FrameView.HCENTER | FrameView.VCENTER));

        // The call throws when both flips are combined with a rotation, when the anchors conflict,
        // or when the region at x 1 with width 2 runs past a 2-pixel-wide source.
        assertThrows(IllegalArgumentException.class, () -> drawRegion(fh | fv | r90, 0, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> drawRegion(0, 0, 0, FrameView.LEFT | FrameView.RIGHT));
        Bitmap small = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        assertThrows(IllegalArgumentException.class,
                () -> FrameView.drawRegionBitmap(new Canvas(small), small, 1, 0, 2, 1, 0, 0, 0, 0));
    }
}
