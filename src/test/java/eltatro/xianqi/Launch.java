package eltatro.xianqi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torvomex.android.engine.FrameView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the game under Robolectric as the launcher does, lets its own main loop run and writes
 * what the screen shows to PNGs; the taps given go through GameActivity's own touch path:
 * mvn -q test -Dtest=Launch -Dtaps="240,600 100,300" [-Dout=target/screens]
 * The app's tests drive the game through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h848dp-mdpi")
public class Launch {

    /** Hands the main loop a bitmap canvas each tick, as a live surface would. */
    static final class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(480, 848, Bitmap.Config.ARGB_8888);

        @Override
        public synchronized Canvas lockCanvas(Rect dirty) {
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    static ActivityController<GameActivity> controller;
    static Screen screen;

    /**
     * Starts GameActivity from the launcher intent with the screen drawn into a bitmap, from the
     * static state a new process has (the host keeps statics from one test to the next).
     */
    static GameActivity start() throws Exception {
        for (String player : new String[] {"music", "soundPools"}) {
            Field f = GameActivity.class.getDeclaredField(player);
            f.setAccessible(true);
            f.set(null, null);
        }
        GameActivity.music_open = GameActivity.sound_open = true;
        GameView.gameSt = GameView.ST_LOGO;
        GameView.tempBorad0 = GameView.tempBorad1 = GameView.tempBorad2 = null;
        GameView.isCanJu = false;
        GameView.isSound = GameView.isPrompt = true;
        GameView.jiHuoTime = GameView.lzlbIndex = GameView.archiveIndex = 0;
        for (int i = 0; i < 4; i++) {
            Arrays.fill(GameView.winNum[i], 0);
            Arrays.fill(GameView.loseNum[i], 0);
        }
        Arrays.fill(GameView.canju1Rank, false);
        for (boolean[] group : GameView.canju2Rank) Arrays.fill(group, false);
        GameView.canju1Rank[0] = GameView.canju2Rank[0][0] = true;
        // The host's MediaPlayer knows no media unless told: without this, replaying the track
        // already loaded (St_Game.gameInit from the hint button) throws from MediaPlayer.start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(GameActivity.class, intent).create();
        Field holder = FrameView.class.getDeclaredField("surfaceHolder");
        holder.setAccessible(true);
        holder.set(FrameView.getInstance(), screen = new Screen());
        // St_Menu's layout is fixed from the screen size when its class loads: touched only now.
        St_Menu.is_open0 = St_Menu.zsLzlbNum = St_Menu.zsHqNum = 0;
        St_Game.gameLevel = 0;
        controller.start().resume().visible();
        return controller.get();
    }

    /** Lets the game's loop run for the given time while the main thread handles its messages. */
    static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the loop run until done holds; fails after 30 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); settle(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static St_Menu menu() {
        return GameActivity.gameView.menu;
    }

    static St_Game game() {
        return GameActivity.gameView.game;
    }

    /** Starts the app and waits until the loaded menu takes taps. */
    static void toMenu() throws Exception {
        start();
        until(() -> GameView.gameSt == GameView.ST_MENU && menu() != null && menu().menuSt == St_Menu.MENUST_主菜单_进入);
        settle(1500);
    }

    /** Taps board cell (x, y), x 0-8 from the left and y 0-9 from the top, then (x2, y2). */
    static void move(int x, int y, int x2, int y2) throws InterruptedException {
        tap(34 + 52 * x, 193 + 52 * y);
        settle(100);
        tap(34 + 52 * x2, 193 + 52 * y2);
        settle(100);
    }

    /** A press and a release at (x, y) in screen pixels through the activity. */
    static void tap(float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        controller.get().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        settle(100);
        controller.get().onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void shot(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            synchronized (screen) {
                screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void launch() throws Exception {
        File dir = new File(System.getProperty("out", "target/screens"));
        dir.mkdirs();
        start();
        settle(4000);
        shot(new File(dir, "screen0.png"));
        int n = 1;
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) continue;
            String[] xy = tap.split(",");
            tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            settle(1500);
            shot(new File(dir, "screen" + n++ + ".png"));
        }
        System.out.println("Screens written to " + dir.getAbsolutePath());
    }
}
