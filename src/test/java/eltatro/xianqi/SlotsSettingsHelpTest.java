/*
 * Drives the running game with taps on GameActivity to check save slots, the settings window, the
 * move-prompt dots and the help window, including what survives a restart of the activity. Each
 * test starts at the main menu and has the activity torn down afterwards; reopen chains the two.
 * The local tap waits two game ticks after each touch, so the game's loop takes it before the next
 * one. until waits for a condition plus two ticks, so the screen shows the state before pixels are
 * read. toSlots and toGame walk the menu screens in order and wait for each one to settle before
 * the next tap.
 */
package eltatro.xianqi;

import static eltatro.xianqi.Launch.game;
import static eltatro.xianqi.Launch.menu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Save slots, settings and help, driven through GameActivity's touch path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h848dp-mdpi")
public class SlotsSettingsHelpTest {

    @Before
    public void open() throws Exception {
        // Runs before every test, so each one begins on the main menu.
        Launch.toMenu();
    }

    @After
    public void close() {
        // Pauses, stops and destroys in lifecycle order.
        Launch.controller.pause().stop().destroy();
    }

    /** Leaves the activity and starts it again, as after the process was ended. */
    private void reopen() throws Exception {
        close();
        open();
    }

    /** Lets the game run until done holds, then two more ticks so the screen shows it. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        Launch.until(done);
        // gameIndex counts loop ticks; waiting until it has grown by two, for example from 40 to
        // 42, means at least one whole tick ran after the condition held.
        for (long tick = GameView.gameIndex + 2; GameView.gameIndex < tick; ) Launch.settle(10);
    }

    /** A tap, then two ticks so the game's loop takes it before the next one. */
    private static void tap(float x, float y) throws InterruptedException {
        Launch.tap(x, y);
        // A condition that is already true reduces until to the two-tick wait.
        until(() -> true);
    }

    private static int pixel(int x, int y) {
        // The pixel is read while holding the monitor of Launch.screen, so the read is ordered
        // against any other code that locks it.
        synchronized (Launch.screen) {
            return Launch.screen.bitmap.getPixel(x, y);
        }
    }

    private static boolean fileExists(String name) {
        // Looks in the activity's private files directory, where the tests expect the save files.
        return Launch.controller.get().getFileStreamPath(name).exists();
    }

    /** From the main menu: start, versus mode, save slot, first level; side choice or resumed game. */
    private static void toGame(int slot) throws InterruptedException {
        toSlots();
        // Each right-arrow tap moves one slot page, and the loop waits for archiveIndex to reach i
        // before the next tap; slot 2, for example, takes two taps, waiting first for 1 and then
        // for 2.
        for (int i = 1; i <= slot; i++) {
            tap(450, 424); // right arrow
            // An effectively final copy of i, so the lambda can capture it.
            int page = i;
            until(() -> GameView.archiveIndex == page);
        }
        tap(240, 424);
        until(() -> menu().menuSt == St_Menu.MENUST_难度_进入);
        tap(240, 225);
        // Waits only for the game screen; whether side choice or a resumed game appears depends on
        // the slot's save.
        until(() -> GameView.gameSt == GameView.ST_GAME && game() != null);
    }

    private static void toSlots() throws InterruptedException {
        tap(240, 425);
        // Also waits until the first mode button rests at its y in modeXy, so the versus tap lands
        // on a still button.
        until(() -> menu().menuSt == St_Menu.MENUST_模式_进入 && menu().modePosy[0] == St_Menu.modeXy[0][1]);
        tap(180, 240);
        until(() -> menu().menuSt == St_Menu.MENUST_存档_进入 && menu().isAwindowStop());
    }

    /** Opens the pause menu and picks an item: 0 resign, 1 help, 2 save, 3 settings, 4 exit. */
    private static void pauseMenu(int item) throws InterruptedException {
        tap(55, 795);
        // Items are tapped only after smenuFrame reaches 848.
        until(() -> game().smenuFrame >= 848);
        // Items sit 100 apart starting at y 130; item 2, save, is tapped at (240, 330).
        tap(240, 130 + 100 * item);
    }

    private static void playRed() throws InterruptedException {
        toGame(0);
        // x 149 picks the left, red side; 356 picks the other side.
        tap(149, 454);
        until(() -> game().state == 21);
    }

    @Test
    public void gameSavedFromThePauseMenuResumesInItsSlot() throws Exception {
        toGame(1);
        tap(356, 454); // black: the computer opens
        int[] steps = GameView.steps[1];
        // steps[0] at 1 with isTurn 0 means the computer's opening move is made and it is the
        // player's turn.
        until(() -> game().state == 21 && steps[0] == 1 && game().isTurn == 0);
        tap(242, 505); // pawn (4,6) forward
        // The first tap picks the pawn and the second taps the square one row up.
        tap(242, 453);
        // Three steps: the computer's opening, this move and the computer's reply.
        until(() -> steps[0] == 3 && game().isTurn == 0);
        byte[][] saved = new byte[10][];
        // Every row is cloned, so the snapshot cannot change when chessBoard's rows do.
        for (int i = 0; i < 10; i++) saved[i] = St_Game.chessBoard[i].clone();

        pauseMenu(2);
        until(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fileExists("board0archive1"));
        // Saving in slot 1 writes only that slot's board file.
        assertFalse(fileExists("board0archive0"));

        reopen();
        toGame(1);
        // State 21 with no side tap means the slot's saved game was loaded instead of a new one.
        assertEquals(21, game().state); // no side choice: the saved game goes on
        assertArrayEquals(saved, St_Game.chessBoard);
        assertEquals(1, St_Game.player_Chess_Color);
        assertEquals(0, game().isTurn);
    }

    @Test
    public void slotsShowTheirSavedCountsAndDeleteOnlyAfterConfirming() throws Exception {
        // Slot 1 gets 1 win; slot 2 gets 2 wins and 7 losses at index 2, each with an empty saved
        // board.
        for (int slot = 1; slot < 3; slot++) {
            GameView.archiveIndex = slot;
            GameView.tempBorad0 = new byte[10][9];
            // Writes the file of the slot chosen by archiveIndex just above; the later checks
            // expect board0archive1 and board0archive2 to exist.
            GameView.save_board(0);
            GameView.winNum[slot][0] = slot;
            GameView.loseNum[slot][2] = 5 + slot;
        }
        GameView.save_PlayerData();
        reopen();
        assertEquals(1, GameView.winNum[1][0]);
        assertEquals(2, GameView.winNum[2][0]);
        assertEquals(7, GameView.loseNum[2][2]);

        toSlots();
        tap(450, 424);
        until(() -> GameView.archiveIndex == 1);
        // The confirmation window must stop moving before it takes an answer.
        tap(395, 215); // delete, then "no"
        until(() -> menu().deleteWindow.isStop());
        // (330, 480) answers no: slot 1 keeps its file and its win.
        tap(330, 480);
        until(() -> menu().deleteWindow.isNull());
        assertTrue(fileExists("board0archive1"));
        assertEquals(1, GameView.winNum[1][0]);

        tap(395, 215); // delete, then "yes"
        until(() -> menu().deleteWindow.isStop());
        // (140, 480) answers yes; the file and the counts are gone at once, with no wait.
        tap(140, 480);
        assertFalse(fileExists("board0archive1"));
        assertEquals(0, GameView.winNum[1][0]);
        assertEquals(0, GameView.loseNum[1][2]);
        // Slot 2 shows that deleting touches only the slot on screen.
        assertTrue(fileExists("board0archive2")); // the other slots keep theirs
        assertEquals(7, GameView.loseNum[2][2]);
    }

    @Test
    public void soundMusicAndPromptGoOffAndOnAndTheFilesKeepThem() throws Exception {
        // (140, 780) opens the settings window from the main menu.
        tap(140, 780);
        until(() -> St_Menu.dynamicWindowSet.isStop());
        // This one switch turns off both sound and music, as the check after the next tap shows.
        tap(340, 392); // sound off
        tap(340, 482); // prompt off
        assertFalse(GameActivity.sound_open || GameActivity.music_open || GameView.isPrompt);

        reopen();
        // After the restart GameView.isSound is off too, so the choice came back from the player
        // data.
        assertFalse(GameView.isSound || GameActivity.sound_open || GameActivity.music_open || GameView.isPrompt);

        tap(140, 780);
        until(() -> St_Menu.dynamicWindowSet.isStop());
        tap(255, 392); // sound on
        tap(255, 482); // prompt on
        assertTrue(GameView.isSound && GameActivity.sound_open && GameActivity.music_open && GameView.isPrompt);
        // The flags are cleared and then loaded, so reading true proves they were saved as on.
        GameView.isSound = GameView.isPrompt = false;
        GameView.load_PlayerData();
        assertTrue(GameView.isSound && GameView.isPrompt);
        // (430, 818) closes the window.
        tap(430, 818);
        until(() -> St_Menu.dynamicWindowSet.isNull());
    }

    @Test
    public void movePromptShowsOrHidesTheMoveDots() throws Exception {
        playRed();
        // the red cannon at (1,7) may step to (1,6), whose dot is centred at (86,505)
        tap(86, 557);
        // A dot counts as shown when its centre's green is more than twice its red.
        until(() -> Color.green(pixel(86, 505)) > 2 * Color.red(pixel(86, 505)));
        tap(86, 557); // put it down

        pauseMenu(3);
        until(() -> St_Menu.dynamicWindowSet.isStop());
        tap(340, 482); // prompt off
        tap(430, 818);
        until(() -> St_Menu.dynamicWindowSet.isNull());
        tap(86, 557);
        // bOneChess shows the cannon is picked up, so a missing dot is due to the prompt setting.
        until(() -> game().bOneChess);
        assertFalse(Color.green(pixel(86, 505)) > 2 * Color.red(pixel(86, 505)));
    }

    @Test
    public void helpOpensFromTheMenuAndFromThePauseMenuAndHoldsTheTaps() throws Exception {
        // A sample pixel of the help image; the same colour on screen at (240, 424) marks the help
        // window as drawn.
        int help = BitmapFactory.decodeResource(Launch.controller.get().getResources(), R.drawable.help)
                .getPixel(220, 320);
        tap(50, 780);
        until(() -> St_Menu.dynamicWindowHelp.isStop() && pixel(240, 424) == help);
        // The tap lands where the start button lies, to show the help window keeps it from
        // starting a game.
        tap(240, 425); // the start button under it takes no tap
        assertEquals(St_Menu.MENUST_主菜单_进入, menu().menuSt);
        tap(430, 818);
        until(() -> St_Menu.dynamicWindowHelp.isNull());

        playRed();
        pauseMenu(1);
        until(() -> St_Menu.dynamicWindowHelp.isStop() && pixel(240, 424) == help);
        // Tapping the cannon's square must not pick it up while help is open.
        tap(86, 557); // nor does the board
        assertFalse(game().bOneChess);
        tap(430, 818);
        until(() -> St_Menu.dynamicWindowHelp.isNull());
    }
}
