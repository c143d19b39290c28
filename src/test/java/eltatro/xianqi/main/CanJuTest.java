/*
 * Loads CanJu's puzzle assets under Robolectric and checks names, layouts, move records and
 * rendered text against the CONSTANT endgame tables. The second test replays each of the 30
 * puzzles on a byte board and a Position in step, translating piece codes with POSITION_CODE and
 * squares with 51 + 16 * y + x. It asserts that each record matches its hint table and that each
 * red move is legal to CMoveGenerator. It also asserts that every black answer is forced and that
 * the last red move leaves black no legal move.
 */
package eltatro.xianqi.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eltatro.xianqi.GameActivity;
import eltatro.xianqi.engine.CMoveGenerator;
import eltatro.xianqi.engine.CONSTANT;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CanJu's asset files, and the endgame tables St_Game plays, read through the app's own code. */
@RunWith(RobolectricTestRunner.class)
public class CanJuTest {

    @Before
    public void assets() {
        // CanJu reads the assets through GameActivity.context; the activity need not run.
        GameActivity.context = Robolectric.buildActivity(GameActivity.class).get();
        CanJu.canJuInit();
    }

    /** Board code to Position's, as St_Game.CPUThink maps them. */
    static final byte[] POSITION_CODE = {0, 16, 20, 19, 21, 17, 18, 22, 8, 12, 11, 13, 9, 10, 14};

    static byte[][] copy(byte[][] board) {
        byte[][] b = new byte[10][];
        for (int y = 0; y < 10; y++) b[y] = board[y].clone();
        return b;
    }

    /** Moves on both the board and the position; the position refuses a move that leaves its king attacked. */
    static void play(byte[][] b, Position pos, int fx, int fy, int tx, int ty) {
        // The position moves first, so a refused move fails the assertion before the byte board is
        // touched.
        assertTrue(pos.makeMove(Position.MOVE(51 + 16 * fy + fx, 51 + 16 * ty + tx)));
        b[ty][tx] = b[fy][fx];
        b[fy][fx] = 0;
    }

    /** The moves the side to move has, by Position's rules. */
    static int legalMoves(Position pos) {
        int[] mvs = new int[Position.MAX_GEN_MOVES];
        // generateMoves may list moves that makeMove then refuses; each accepted one is undone at
        // once, so the position ends as it began.
        int n = pos.generateMoves(mvs, false), legal = 0;
        for (int i = 0; i < n; i++) {
            if (pos.makeMove(mvs[i])) {
                pos.undoMakeMove();
                legal++;
            }
        }
        return legal;
    }

    @Test
    public void readsNamesLayoutsAndRecordsAndRendersThem() {
        // Indexes 0-29 name the puzzles, while 30 and -1 give null.
        assertEquals(30, CanJu.canJu_Num);
        assertEquals("入门第一局", CanJu.getCanJuName(0));
        assertEquals("特级第六局", CanJu.getCanJuName(29));
        assertNull(CanJu.getCanJuName(30));
        assertNull(CanJu.getCanJuPos(-1));
        assertNull(CanJu.getCanJuManual_Name(30));
        // A layout entry is {piece, x, y}, and entry 5 of puzzle 0 is a red rook on (0,5).
        assertArrayEquals(new byte[] {CanJu.R_CAR, 0, 5}, CanJu.getCanJuPos(0)[5]);

        byte[][] record = CanJu.getCanJuManual(18);
        assertArrayEquals(new byte[] {CanJu.CANON, CanJu.EIGHT, CanJu.GO, CanJu.FOUR,
                CanJu.KING, CanJu.SIX, CanJu.GO, CanJu.ONE}, record[0]);
        byte[][] board = copy(CONSTANT.canJuBoard[3][0]);
        // Side 0 reads the red half of a record row against the board, and side 1 the black half,
        // each as {fromX, fromY, toX, toY, piece}. Here the red cannon goes (1,4) to (1,0) and the
        // black king (5,0) to (5,1).
        assertArrayEquals(new int[] {1, 4, 1, 0, CanJu.R_CANON}, CanJu.phraseManual(board, record[0], 0));
        assertArrayEquals(new int[] {5, 0, 5, 1, CanJu.KING}, CanJu.phraseManual(board, record[0], 1));

        String[][] text = CanJu.getCanJuManual_Name(18);
        assertArrayEquals(new String[] {"炮八进四", "将六进一"}, text[0]);
        assertEquals("车三进一", text[1][0]);
        assertEquals("\0\0\0\0", text[1][1]); // the last row has no answer
        assertEquals("后马进七", CanJu.getCanJuManual_Name(1)[0][0]);
    }

    @Test
    public void everyPuzzleIsItsLayoutAndAForcedWinByItsRecordAndHint() {
        for (int k = 0; k < 30; k++) {
            // Puzzle k is group k / 6, entry k % 6 in CONSTANT; for example, k = 13 is group 2,
            // entry 1.
            int g = k / 6, p = k % 6;
            String at = "puzzle " + g + "," + p;
            byte[][] b = copy(CONSTANT.canJuBoard[g][p]);
            byte[][] layout = new byte[10][9];
            // Rebuilding the grid from the {piece, x, y} entries must give exactly the CONSTANT
            // board.
            for (byte[] piece : CanJu.getCanJuPos(k)) layout[piece[2]][piece[1]] = piece[0];
            assertTrue(at, Arrays.deepEquals(b, layout));

            Position pos = new Position();
            for (int y = 0; y < 10; y++) {
                for (int x = 0; x < 9; x++) {
                    pos.squares[51 + 16 * y + x] = POSITION_CODE[b[y][x]];
                }
            }
            // Neither side may start a puzzle in check.
            assertFalse(at, pos.checked(0) || pos.checked(1));

            int[][] hint = CONSTANT.canJuTsSteps[g][p];
            byte[][] record = CanJu.getCanJuManual(k);
            assertEquals(at, hint.length, record.length);
            for (int s = 0; s < hint.length; s++) {
                int[] red = CanJu.phraseManual(b, record[s], 0);
                // The first four values, the from and to squares, must equal the hint step.
                assertArrayEquals(at, hint[s], Arrays.copyOf(red, 4));
                assertTrue(at, CMoveGenerator.IsValidMove(b, red[0], red[1], red[2], red[3], 2));
                play(b, pos, red[0], red[1], red[2], red[3]);
                // After the last red move black has no legal move. Before that black has exactly
                // one, which the record's black half must name so that play() can make it.
                if (s == hint.length - 1) {
                    assertEquals(at + ": the computer has no move left", 0, legalMoves(pos));
                } else {
                    assertEquals(at + ": the computer's answer is forced", 1, legalMoves(pos));
                    int[] black = CanJu.phraseManual(b, record[s], 1);
                    play(b, pos, black[0], black[1], black[2], black[3]);
                }
            }
        }
    }
}
