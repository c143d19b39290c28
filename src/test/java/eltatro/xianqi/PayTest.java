/*
 * Tests the shop, undo, activation, exit and the pay screens in the running game. exits installs a
 * SecurityManager whose exit check throws Exit, then passes only if an Exit is found in what the
 * step threw or in its cause chain. put and get write and read the single int at the start of an
 * app file, so saved counts can be set before an action and checked after it. Matrix.answerPaid is
 * cleared before and after each test. Dialogs and toasts are read through Robolectric shadows
 * after the main looper has been idled.
 */
package eltatro.xianqi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Shop, undo, activation, exit and the pay screens, driven through GameActivity as Launch starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h848dp-mdpi")
public class PayTest {

    /**
     * A Runnable that may throw checked exceptions, so activity creation and clicks can be passed
     * as method references or lambdas.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Thrown in place of System.exit, which would end the test JVM. */
    static final class Exit extends SecurityException {
    }

    /** Runs the step, which must end in System.exit(0); the exit is stopped on the caller's thread. */
    static void exits(Step step) {
        // checkPermission is left empty, so every other check passes and only exiting is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Exit is unchecked, so it travels out of System.exit through any caller without
                // being declared.
                throw new Exit();
            }
        });
        // Every Throwable is caught, not only Exit. The cause loop below then finds an Exit
        // wrapped by code lying between the step and System.exit.
        Throwable t = null;
        try {
            step.run();
        } catch (Throwable e) {
            t = e;
        } finally {
            // The manager is removed in every case, so no later test runs under it.
            System.setSecurityManager(null);
        }
        while (t != null && !(t instanceof Exit)) t = t.getCause();
        // A step that returned normally, or that failed for any other reason, fails here with this
        // message.
        assertNotNull("System.exit expected", t);
    }

    @Before
    public void unpaid() {
        // Each test starts with unpaid answers, whatever an earlier test set.
        Matrix.answerPaid = false;
    }

    @After
    public void stop() {
        Matrix.answerPaid = false;
        // Some tests never call Launch.start, so the controller may be null.
        if (Launch.controller != null) Launch.controller.pause().stop().destroy();
        // paidActivationIsSavedAndPlayGoesOnPastTheTime calls stop() itself partway through.
        // Clearing the field keeps this method from destroying the same activity twice.
        Launch.controller = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void put(String file, int n) throws IOException {
        try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput(file, 0))) {
            // DataOutputStream writes the int as four big-endian bytes, and mode 0 replaces any
            // earlier content of the file.
            out.writeInt(n);
        }
    }

    /** The int a file starts with, or null without the file. */
    static Integer get(String file) throws IOException {
        // The file's first four bytes are read back as one int, so put followed by get returns the
        // same value.
        try (DataInputStream in = new DataInputStream(RuntimeEnvironment.getApplication().openFileInput(file))) {
            return in.readInt();
        } catch (java.io.FileNotFoundException e) {
            return null;
        }
    }

    /** A tap, then the game's loop runs until the screen it leads to is in and has settled. */
    static void step(float x, float y, BooleanSupplier in) throws InterruptedException {
        Launch.tap(x, y);
        Launch.until(in);
        // The extra 800 ms lets animations finish before the next tap.
        Launch.settle(800);
    }

    /** Menu: start, play against the computer, first slot, first level, red side. */
    static St_Game toGame() throws Exception {
        Launch.toMenu();
        GameView view = GameActivity.gameView;
        // Each step taps a menu button and waits for the screen it leads to. The last two wait for
        // game state 18 and then state 21.
        step(240, 424, () -> view.menu.menuSt == St_Menu.MENUST_模式_进入);
        step(180, 240, () -> view.menu.menuSt == St_Menu.MENUST_存档_进入 && view.menu.isAwindowStop());
        step(240, 424, () -> view.menu.menuSt == St_Menu.MENUST_难度_进入);
        step(240, 225, () -> GameView.gameSt == GameView.ST_GAME && view.game != null && view.game.state == 18);
        step(149, 454, () -> view.game.state == 21);
        return view.game;
    }

    static AlertDialog dialog() {
        // The main looper is idled first, so a dialog that was only posted is shown before it is
        // looked up.
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the dialog's "yes" button, which ends in System.exit. */
    static void confirm(AlertDialog d) {
        exits(() -> {
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        });
    }

    /** The class name of the activity the given one started last. */
    static String started(Activity a) {
        // Reading the next started activity also removes it from the shadow's list, so each call
        // sees the next one.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Presses "buy" on the dialog of handler message 101, 102 or 103, runs the pay screen it opens
     * with the stand-in answering paid or not, and checks that the screen goes back to GameActivity.
     */
    static void buy(int what, boolean paid) throws Exception {
        Matrix.answerPaid = paid;
        // Messages 101 to 103 each make GameActivity show a dialog that cannot be cancelled.
        GameActivity.handler.sendEmptyMessage(what);
        AlertDialog d = dialog();
        assertFalse(shadowOf(d).isCancelable());
        confirm(d);
        // The pay screen's class is taken from the intent that the confirm click started, then
        // built with that same intent.
        Intent intent = shadowOf(Launch.controller.get()).getNextStartedActivity();
        ActivityController<? extends Activity> pay =
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // Creating the pay screen runs right through to System.exit, after which it has already
        // started GameActivity again.
        exits(pay::create);
        assertEquals(GameActivity.class.getName(), started(pay.get()));
        if (!paid) assertEquals("支付结果：1，stand-in: payment unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopShowsSavedCountsAndEachBuyButtonOpensItsDialog() throws Exception {
        Launch.toMenu();
        // The counts are written after the menu has loaded and are read again when the shop opens,
        // as the asserts below show.
        put("Lzlb.dat", 4);
        put("hq.dat", 7);
        Launch.tap(430, 790);
        Launch.settle(1500);
        assertEquals(4, St_Menu.zsLzlbNum);
        assertEquals(7, St_Menu.zsHqNum);
        // Each buy button opens its own dialog, identified here by its title.
        Launch.tap(350, 398);
        assertEquals("连走二步", shadowOf(dialog()).getTitle());
        Launch.tap(350, 528);
        assertEquals("悔棋", shadowOf(dialog()).getTitle());
    }

    @Test
    public void packsAreAddedToTheSavedCountsOnlyWhenPaid() throws Exception {
        Launch.start();
        String[] files = {"Lzlb.dat", "hq.dat"};
        // i = 0 is Lzlb.dat with message 102, and i = 1 is hq.dat with 103. An unpaid purchase
        // leaves 4, and a paid one makes 10.
        for (int i = 0; i < 2; i++) {
            put(files[i], 4);
            buy(102 + i, false);
            assertEquals(4, (int) get(files[i]));
            buy(102 + i, true);
            assertEquals(10, (int) get(files[i]));
        }
    }

    @Test
    public void paidActivationIsSavedAndPlayGoesOnPastTheTime() throws Exception {
        Launch.start();
        buy(101, false);
        // An unpaid activation writes no file at all.
        assertNull(get("palyerData1.dat"));
        buy(101, true);
        assertEquals(1, (int) get("palyerData1.dat"));

        // The first activity is ended by hand, so toGame starts a new one that reads the saved
        // activation.
        stop();
        toGame();
        GameView.jiHuoTime = 7200;
        // With the activation saved, half a second of play neither opens the pay screen nor
        // changes the counter.
        Launch.settle(500);
        assertEquals(GameView.ST_GAME, GameView.gameSt);
        assertEquals(7200, GameView.jiHuoTime);
    }

    @Test
    public void withoutActivationTheDialogComesAfterTheTimeAndLeadsToThePayScreen() throws Exception {
        St_Game game = toGame();
        assertTrue(GameView.jiHuoTime > 0);
        GameView.jiHuoTime = 7190; // the game's own counter of play ticks, moved on
        // With no activation file, the counter runs on from 7190 until the game switches to ST_PAY
        // and shows its dialog.
        Launch.until(() -> GameView.gameSt == GameView.ST_PAY && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = dialog();
        assertFalse(shadowOf(d).isCancelable());
        Launch.tap(242, 505); // the board takes no taps now
        // A square tapped while the pay dialog is up is not selected.
        assertFalse(game.bOneChess);
        confirm(d);
        // Confirming this dialog starts SdkTestActivity.
        assertEquals(SdkTestActivity.class.getName(), started(Launch.controller.get()));
    }

    @Test
    public void undoTakesBackTheLastMovesAndSpendsAnItemOrSaysThereIsNone() throws Exception {
        St_Game game = toGame();
        // Both board snapshots are deep copies, because the game changes St_Game.chessBoard in
        // place.
        byte[][] before = copy(St_Game.chessBoard);
        Launch.tap(242, 505); // middle pawn one step forward
        Launch.settle(300);
        Launch.tap(242, 453);
        // steps[0][0] reaching 2 means the player's move and the computer's reply are both in.
        Launch.until(() -> GameView.steps[0][0] == 2 && game.isTurn == 0);
        byte[][] after = copy(St_Game.chessBoard);

        Launch.tap(425, 800);
        idle();
        // With no undo item saved, undo only shows a toast and the board is left as it was.
        assertEquals("道具不足，请到商店中购买", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(after, St_Game.chessBoard);

        put("hq.dat", 2);
        Launch.tap(425, 800);
        // With 2 items, one undo spends one item, restores the board from before the pair of
        // moves, and resets the step count to 0.
        assertEquals("您使用了悔棋道具，剩余1次", shadowOf(dialog()).getMessage());
        assertArrayEquals(before, St_Game.chessBoard);
        assertEquals(0, GameView.steps[0][0]);
        assertEquals(1, (int) get("hq.dat"));
    }

    static byte[][] copy(byte[][] board) {
        // Each row is cloned, so later moves on the live board cannot change the copy.
        byte[][] c = new byte[board.length][];
        for (int i = 0; i < c.length; i++) c[i] = board[i].clone();
        return c;
    }

    @Test
    public void exitConfirmSavesTheData() throws Exception {
        Launch.toMenu();
        Launch.tap(230, 780);
        AlertDialog d = dialog();
        assertEquals("确定退出游戏吗？", shadowOf(d).getMessage());
        // The negative button closes the dialog without saving, so hq.dat stays absent.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(get("hq.dat"));

        St_Menu.zsLzlbNum = 3;
        St_Menu.zsHqNum = 5;
        GameView.jiHuoTime = 321;
        Launch.tap(230, 780);
        // Confirming writes both item counts and the player data before System.exit.
        // load_PlayerData then reads back the jiHuoTime of 321.
        confirm(dialog());
        assertEquals(3, (int) get("Lzlb.dat"));
        assertEquals(5, (int) get("hq.dat"));
        GameView.jiHuoTime = 0;
        assertTrue(GameView.load_PlayerData());
        assertEquals(321, GameView.jiHuoTime);
    }

    @Test
    public void welcomeScreenOpensThePayScreenPortraitOrLandscape() {
        // The two buttons on the welcome screen pair with the portrait and landscape orientations,
        // in that order.
        int[] ids = {R.id.demo_go_virtical, R.id.demo_go_horizontal};
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
        for (int i = 0; i < 2; i++) {
            SdkWelcomeActivity welcome = Robolectric.setupActivity(SdkWelcomeActivity.class);
            welcome.findViewById(ids[i]).performClick();
            ActivityController<SdkTestActivity> pay =
                    Robolectric.buildActivity(SdkTestActivity.class, shadowOf(welcome).getNextStartedActivity());
            exits(pay::create);
            pay.start().resume();
            assertEquals(orientations[i], pay.get().getRequestedOrientation());
        }
    }

    @Test
    public void payScreensAnswerEachCallbackCode() throws Exception {
        // Each of the three pay screens is created the same way and given the same callback codes.
        for (Class<? extends Activity> screen : new Class[] {SdkTestActivity.class, Sdk_daojuActivity.class, Sdk_huiqiActivity.class}) {
            ActivityController<? extends Activity> pay = Robolectric.buildActivity(screen);
            exits(pay::create);
            Activity a = pay.get();
            // Creation has already started one activity, which is cleared here so the later checks
            // see only what the callbacks start.
            shadowOf(a).getNextStartedActivity(); // the stand-in's unpaid answer
            // The callback the screen holds is taken by reflection, so the test can feed it
            // answers directly.
            IDispatcherCallback callback = (IDispatcherCallback) screen.getDeclaredField("mPayCallback").get(a);
            // -1 cancelled and -2 in progress go back to the game like 1 failed
            for (int code : new int[] {-1, -2}) {
                // Each of these codes shows the code and message in a toast, then ends in
                // System.exit after starting GameActivity.
                exits(() -> callback.onFinished("{\"error_code\":" + code + ",\"error_msg\":\"m\"}"));
                assertEquals("支付结果：" + code + "，m", ShadowToast.getTextOfLatestToast());
                assertEquals(GameActivity.class.getName(), started(a));
            }
            // SMS pay under way: a toast, and the screen stays
            callback.onFinished("{\"error_code\":101}");
            // Codes 101 and 102 only show a toast, and nothing exits.
            assertEquals("移动短代支付", ShadowToast.getTextOfLatestToast());
            callback.onFinished("{\"error_code\":102}");
            assertEquals("电信短代支付", ShadowToast.getTextOfLatestToast());
            callback.onFinished("{\"error_code\":7}");
            // An unknown code and a body that is not JSON both give the same format toast.
            assertEquals("支付返回的数据格式有误", ShadowToast.getTextOfLatestToast());
            callback.onFinished("not json");
            assertEquals("支付返回的数据格式有误", ShadowToast.getTextOfLatestToast());
            // None of the last four answers started an activity.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
