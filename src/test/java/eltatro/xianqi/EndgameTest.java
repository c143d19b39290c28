/*
 * Plays endgame puzzles in the running game through Launch's taps, which use screen pixels on the
 * 480×848 mdpi screen set by @Config. setUp starts the app from a fresh static state, saves an
 * activation file, and waits for the main menu. tearDown destroys the activity so the next test
 * builds a new one. Each helper taps and then polls game or menu state with Launch.until, which
 * fails after 30 seconds, so no tap lands before the screen it targets has settled. The tests
 * cover solving by hand with the unlock saved, playing the hint to the end, and locked, lost and
 * abandoned puzzles.
 */
package eltatro.xianqi;

import static eltatro.xianqi.Launch.game;
import static eltatro.xianqi.Launch.menu;
import static eltatro.xianqi.Launch.move;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eltatro.xianqi.engine.CONSTANT;

import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Endgames played from the menu: start, 残局挑战, group, puzzle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h848dp-mdpi")
public class EndgameTest {

    @Before
    public void setUp() throws Exception {
        Launch.start();
        // Activation saved, as a paid activation leaves it, so the trial clock stays out of the way.
        try (DataOutputStream out = new DataOutputStream(GameActivity.context.openFileOutput("palyerData1.dat", 0))) {
            // The file holds the single int 1, written before the menu loads.
            out.writeInt(1);
        }
        waitForMainMenu(null);
    }

    @After
    public void tearDown() {
        // The activity is taken through pause, stop and destroy, so its loop ends before the next
        // test starts a new one.
        Launch.controller.pause().stop().destroy();
    }

    /** A new main menu, loaded and running: its buttons slide in. */
    static void waitForMainMenu(St_Menu before) throws InterruptedException {
        // Comparing menu() with before makes the wait end only on a St_Menu built after the
        // previous one, not the old one still in place.
        Launch.until(() -> GameView.gameSt == GameView.ST_MENU && menu() != before && menu().menuPosx != null && menu().menuPosx[0] > 0);
    }

    static void waitForMenu(int st) throws InterruptedException {
        // The extra 100 ms lets the loop draw the settled window before the next tap.
        Launch.until(() -> menu().menuSt == st && menu().canjuWindow.isStop());
        Launch.settle(100);
    }

    /** From the main menu to the group screen. */
    static void toGroups() throws InterruptedException {
        Launch.tap(240, 425);
        // The tap on the mode screen waits until the second mode button has reached its final y,
        // modeXy[1][1], so it lands on that button.
        Launch.until(() -> menu().menuSt == St_Menu.MENUST_模式_进入 && menu().modePosy[1] == St_Menu.modeXy[1][1]);
        Launch.tap(390, 500);
        waitForMenu(St_Menu.MENUST_残局1_进入);
    }

    /**
     * Group rows are 59 pixels apart from y = 307: group 0 is at 307, group 3 at 484.
     */
    static void tapGroup(int group) throws InterruptedException { Launch.tap(240, 307 + 59 * group); }

    /**
     * Puzzles lie in three columns 110 pixels apart and rows 120 pixels apart. Puzzle 5 is column
     * 2, row 1, so it is tapped at (345, 475).
     */
    static void tapPuzzle(int puzzle) throws InterruptedException { Launch.tap(125 + 110 * (puzzle % 3), 355 + 120 * (puzzle / 3)); }

    static void open(int group, int puzzle) throws InterruptedException {
        tapGroup(group);
        waitForMenu(St_Menu.MENUST_残局2_进入);
        // The St_Game in place before the tap is kept, so the wait below ends only on the newly
        // loaded one.
        St_Game before = game();
        tapPuzzle(puzzle);
        // a new St_Game, loaded and drawn
        Launch.until(() -> GameView.gameSt == GameView.ST_GAME && game() != before && game().effectFrame > 0);
    }

    /** Waits for the end screen to take taps and taps it. */
    static void tapEndScreen(boolean won) throws InterruptedException {
        // The wait goes on until state is 22 and overIndex is past 50. Only then are isWin checked
        // and the screen tapped.
        Launch.until(() -> game().state == 22 && game().overIndex > 50);
        assertEquals(won, game().isWin);
        Launch.tap(240, 600);
    }

    static void waitForReplay() throws InterruptedException {
        // After the end screen, the wait goes on until state is 21 with isTouchAgain clear.
        Launch.until(() -> game().state == 21 && !game().isTouchAgain);
    }

    /** A move that does not win (车九进一 on 入门第一局), the computer's answer, then the pause menu. */
    static void moveAsideAndPause() throws InterruptedException {
        move(0, 5, 0, 6);
        // Waits for both the player's move and the computer's reply before the pause menu is
        // opened.
        Launch.until(() -> GameView.steps[GameView.archiveIndex][2] == 2 && game().isTurn == 0);
        Launch.tap(55, 795); // 菜单
        Launch.settle(300);
    }

    static void assertBoard(int group, int puzzle) {
        // Checks the rank fields and that the static board equals the puzzle's starting board in
        // CONSTANT.
        assertEquals(group, GameView.canJu1Rank);
        assertEquals(puzzle, GameView.canJu2Rank);
        assertArrayEquals(CONSTANT.canJuBoard[group][puzzle], St_Game.chessBoard);
    }

    @Test
    public void solutionPlayedByHandWinsUnlocksAndOpensTheNextPuzzle() throws Exception {
        // start() leaves only group 0, puzzle 0 open, so group 3 and its first puzzle are unlocked
        // by hand.
        GameView.canju1Rank[3] = GameView.canju2Rank[3][0] = true;
        toGroups();
        open(3, 0);
        assertTrue(GameView.isCanJu);
        assertBoard(3, 0);
        move(1, 4, 1, 0); // 炮八进四
        // The wait ends when the computer's piece lands on board[1][5] and the turn is back with
        // the player.
        Launch.until(() -> St_Game.chessBoard[1][5] == 1 && game().isTurn == 0); // the computer: 将六进一
        move(6, 2, 6, 1); // 车三进一
        tapEndScreen(true);
        waitForReplay();
        // A win replays straight into the next puzzle of the same group.
        assertBoard(3, 1);
        assertTrue(GameView.canju2Rank[3][1]);
        GameView.canju2Rank[3][1] = false;
        // The in-memory flag is cleared first, so reloading can set it again only from saved data.
        GameView.load_PlayerData();
        assertTrue("the unlock is saved", GameView.canju2Rank[3][1]);
    }

    @Test
    public void hintPlaysTheLastPuzzleToItsWinAndBackToTheMenu() throws Exception {
        // Puzzle 5 of group 4 is opened directly by setting its unlock flags.
        GameView.canju1Rank[4] = GameView.canju2Rank[4][5] = true;
        toGroups();
        open(4, 5);
        Launch.tap(240, 780); // 提示: the puzzle from its start, the hint's next-step button
        Launch.until(() -> game().isTiShi);
        for (int[] step : CONSTANT.canJuTsSteps[4][5]) {
            // Each hint step is read as {x, y, x2, y2}, and the board is indexed by row then
            // column, hence [1][0] for the start square and [3][2] for the target.
            byte piece = St_Game.chessBoard[step[1]][step[0]];
            Launch.tap(240, 780); // plays the step
            assertEquals(piece, St_Game.chessBoard[step[3]][step[2]]);
            Launch.tap(240, 780); // hands the turn to the computer
            // The loop moves on once the computer has answered or the game has ended.
            Launch.until(() -> game().state == 22 || game().isTurn == 0);
        }
        St_Menu before = menu();
        tapEndScreen(true);
        // After this puzzle the win leads back to a newly built main menu, not to a replay.
        waitForMainMenu(before);
    }

    @Test
    public void lockedOnesStayShutAndALostOrLeftPuzzleStartsAgain() throws Exception {
        toGroups();
        tapGroup(1);
        Launch.settle(500);
        // Group 1 is still locked, so the tap leaves the menu on the group screen.
        assertEquals(St_Menu.MENUST_残局1_进入, menu().menuSt);
        tapGroup(0);
        waitForMenu(St_Menu.MENUST_残局2_进入);
        tapPuzzle(1);
        Launch.settle(500);
        // Puzzle 1 of group 0 is locked too, and the menu stays on the puzzle screen.
        assertEquals(St_Menu.MENUST_残局2_进入, menu().menuSt);
        open(0, 0);
        moveAsideAndPause();
        Launch.tap(240, 138); // 认输
        // Resigning ends the game as a loss.
        tapEndScreen(false);
        waitForReplay();
        assertBoard(0, 0);
        // After a loss the same puzzle starts again, and the next one stays locked.
        assertFalse(GameView.canju2Rank[0][1]);
        moveAsideAndPause();
        St_Menu before = menu();
        // Leaving from the pause menu returns to the main menu. Opening the puzzle again starts it
        // from its first position.
        Launch.tap(240, 428); // 退出
        waitForMainMenu(before);
        toGroups();
        open(0, 0);
        assertBoard(0, 0);
    }
}
