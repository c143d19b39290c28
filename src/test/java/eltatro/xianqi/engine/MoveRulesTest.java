/*
 * Exercises CMoveGenerator's move rules on hand-built boards indexed [y][x], where row 0 is
 * black's back rank. It also covers the check scan and the endgame hint tables that rely on those
 * rules. Small helpers build boards from piece triples, assert IsValidMove over lists of targets
 * with color argument 2, and reproduce the game's check test. The tests then go through each piece
 * type, facing kings, the generator's ply-indexed move list and every CONSTANT endgame's first
 * hint.
 */
package eltatro.xianqi.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoveRulesTest {
	// Black (the computer, top) 1-7; red (the player, bottom) adds RED.
	static final int K = 1, R = 2, H = 3, C = 4, A = 5, E = 6, P = 7, RED = 7;

	/** St_Game's starting layout: black's half, mirrored for red. */
	static final byte[][] OPENING = new byte[10][];
	static {
		// Rows 0-4 form black's half: back rank, empty row, cannons on files 1 and 7, pawns on
		// even files, and an empty row by the river.
		byte[][] black = {{2, 3, 6, 5, 1, 5, 6, 3, 2}, new byte[9], {0, 4, 0, 0, 0, 0, 0, 4, 0},
				{7, 0, 7, 0, 7, 0, 7, 0, 7}, new byte[9]};
		for (int y = 0; y < 5; y++) {
			OPENING[y] = black[y];
			// Row 9 - y mirrors row y, and each occupied square takes the red code; for example,
			// black rook 2 at (0,0) becomes 9 at (0,9).
			OPENING[9 - y] = new byte[9];
			for (int x = 0; x < 9; x++)
				if (black[y][x] != 0)
					OPENING[9 - y][x] = (byte) (black[y][x] + RED);
		}
	}

	/** A board from triples {piece, x, y}. */
	static byte[][] board(int... t) {
		// Each triple writes b[y][x], so board(K, 4, 0) puts 1 in row 0, file 4; a later triple on
		// the same square overwrites an earlier one.
		byte[][] b = new byte[10][9];
		for (int i = 0; i < t.length; i += 3)
			b[t[i + 2]][t[i + 1]] = (byte) t[i];
		return b;
	}

	/** Asserts IsValidMove from (fx, fy) to each target pair, as St_Game calls it (color 2). */
	static void assertMoves(byte[][] b, int fx, int fy, boolean expected, int... to) {
		// Targets are read pairwise as (x, y), and the message names the move so a failure shows
		// which pair broke.
		for (int i = 0; i < to.length; i += 2)
			assertEquals("(" + fx + "," + fy + ")->(" + to[i] + "," + to[i + 1] + ")", expected,
					CMoveGenerator.IsValidMove(b, fx, fy, to[i], to[i + 1], 2));
	}

	/** St_Game.isJiangJun: the piece now on (x, y) checks when it may move onto a king. */
	static boolean jiangJun(byte[][] b, int x, int y) {
		// Scans every square in row-major order and returns true at the first king of either color
		// that the piece may legally reach.
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 9; j++)
				if (CMoveGenerator.IsValidMove(b, x, y, j, i, 2) && (b[i][j] == 1 || b[i][j] == 8))
					return true;
		return false;
	}

	@Test
	public void kingsAndAdvisorsStepInsideTheirPalace() {
		// The black king and advisor stand in black's palace on files 3-5, rows 0-2, and the red
		// ones in rows 7-9.
		byte[][] b = board(K, 5, 2, A, 4, 1, K + RED, 3, 8, A + RED, 3, 7, A + RED, 4, 9);
		assertMoves(b, 5, 2, true, 4, 2, 5, 1);
		// (5,3) and (6,2) leave the palace, (4,1) holds the king's own advisor, and (5,0) is two
		// steps away.
		assertMoves(b, 5, 2, false, 5, 3, 4, 1, 6, 2, 5, 0);
		assertMoves(b, 3, 8, true, 4, 8, 3, 9);
		// (2,8) and (3,6) leave the palace, (3,7) holds its own advisor, and (4,7) is a diagonal
		// step.
		assertMoves(b, 3, 8, false, 2, 8, 3, 7, 4, 7, 3, 6);
		assertMoves(b, 4, 1, true, 3, 0, 5, 0, 3, 2);
		// Advisors move only diagonally: (4,0) and (4,2) are straight steps, and (5,2) holds their
		// own king.
		assertMoves(b, 4, 1, false, 4, 0, 5, 2, 4, 2);
		assertMoves(b, 3, 7, true, 4, 8);
		// (2,6) and (4,6) leave the palace, and (3,6) is a straight step.
		assertMoves(b, 3, 7, false, 2, 6, 4, 6, 3, 6);
	}

	@Test
	public void elephantsStayHomeAndNeedAFreeEye() {
		byte[][] b = board(K, 4, 0, K + RED, 3, 9, E, 2, 4, E, 6, 0, H, 7, 1,
				E + RED, 2, 5, E + RED, 6, 9, P + RED, 5, 8);
		assertMoves(b, 2, 4, true, 0, 2, 4, 2);
		// (0,6) and (4,6) cross the river into rows 5-9, while (2,2) and (3,5) are not two-square
		// diagonals.
		assertMoves(b, 2, 4, false, 0, 6, 4, 6, 2, 2, 3, 5);
		assertMoves(b, 6, 0, true, 4, 2);
		// (8,2) is refused because the black horse at (7,1) fills the eye halfway there.
		assertMoves(b, 6, 0, false, 8, 2);
		assertMoves(b, 2, 5, true, 0, 7, 4, 7);
		// (0,3) and (4,3) cross the river into black's half, and (2,7) is a straight move.
		assertMoves(b, 2, 5, false, 0, 3, 4, 3, 2, 7);
		assertMoves(b, 6, 9, true, 8, 7);
		// The red pawn at (5,8) fills the eye on the way to (4,7).
		assertMoves(b, 6, 9, false, 4, 7);
	}

	@Test
	public void horsesMoveByTheirShapeUnlessTheLegIsBlocked() {
		byte[][] b = board(K, 3, 0, K + RED, 5, 9, H, 4, 4, P + RED, 4, 5, P, 5, 4,
				H + RED, 1, 9, E + RED, 2, 9);
		assertMoves(b, 4, 4, true, 5, 2, 3, 2, 2, 5, 2, 3);
		// The red pawn at (4,5) blocks the leg of both moves down to row 6, and the black pawn at
		// (5,4) blocks both moves to file 6; (5,5) and (4,6) are not horse shapes.
		assertMoves(b, 4, 4, false, 5, 6, 3, 6, 6, 5, 6, 3, 5, 5, 4, 6);
		assertMoves(b, 1, 9, true, 0, 7, 2, 7);
		// (3,8) is blocked by the red elephant on its leg square (2,9), and (1,7) is not a horse
		// shape.
		assertMoves(b, 1, 9, false, 3, 8, 1, 7);
	}

	@Test
	public void rooksNeedAClearLineAndCannonsJumpOnlyToCapture() {
		byte[][] b = board(K, 5, 0, K + RED, 3, 9, R, 0, 0, E, 2, 0, P + RED, 0, 6,
				C + RED, 7, 7, P, 7, 5, H, 7, 2, R, 7, 0,
				C, 1, 2, P + RED, 1, 5, H + RED, 1, 7, R + RED, 8, 9, P, 8, 5);
		assertMoves(b, 0, 0, true, 0, 5, 0, 6, 1, 0);
		// (0,6) captures the red pawn, (0,7) lies beyond it, (2,0) holds black's own elephant,
		// (3,0) lies beyond it, and (1,1) is diagonal.
		assertMoves(b, 0, 0, false, 0, 7, 1, 1, 2, 0, 3, 0);
		assertMoves(b, 8, 9, true, 8, 6, 8, 5);
		// (8,5) captures the black pawn, so (8,4) behind it is out of reach.
		assertMoves(b, 8, 9, false, 8, 4);
		assertMoves(b, 7, 7, true, 7, 6, 7, 2, 8, 7);
		// (7,2) captures the horse over the single screen at (7,5). (7,5) cannot be taken without
		// a screen, (7,4) is a quiet move past a piece, and (7,0) lies behind two pieces. (0,7)
		// lies past the red horse at (1,7).
		assertMoves(b, 7, 7, false, 7, 5, 7, 4, 7, 0, 0, 7, 6, 6);
		assertMoves(b, 1, 2, true, 1, 4, 1, 7, 1, 0);
		// (1,7) captures the red horse over the pawn at (1,5); (1,5) has no screen, (1,6) is a
		// quiet move past a piece, and (1,9) lies behind two pieces.
		assertMoves(b, 1, 2, false, 1, 5, 1, 6, 1, 9);
	}

	@Test
	public void pawnsGoForwardAndSidewaysOnlyAcrossTheRiver() {
		byte[][] b = board(K, 3, 0, K + RED, 5, 9, P, 2, 3, P, 6, 6, P + RED, 4, 6, P + RED, 0, 3);
		// Black moves toward higher y and is across the river from row 5; red moves toward lower y
		// and is across from row 4. Only a pawn across the river may step sideways.
		assertMoves(b, 2, 3, true, 2, 4);
		assertMoves(b, 2, 3, false, 1, 3, 3, 3, 2, 2, 2, 5);
		assertMoves(b, 6, 6, true, 6, 7, 5, 6, 7, 6);
		assertMoves(b, 6, 6, false, 6, 5, 5, 7);
		assertMoves(b, 4, 6, true, 4, 5);
		assertMoves(b, 4, 6, false, 3, 6, 5, 6, 4, 7);
		assertMoves(b, 0, 3, true, 0, 2, 1, 3);
		assertMoves(b, 0, 3, false, 0, 4, 0, 1, 1, 2);
	}

	@Test
	public void kingsMayNotFaceButOtherSelfChecksAreLeftToTheGame() {
		byte[][] b = board(K, 4, 0, K + RED, 4, 9, R + RED, 4, 5);
		// Moving the rook off file 4 would leave the two kings facing, so only moves along the
		// file pass.
		assertMoves(b, 4, 5, false, 3, 5, 8, 5);
		assertMoves(b, 4, 5, true, 4, 3, 4, 8);
		assertMoves(b, 4, 0, true, 3, 0, 4, 1);
		b = board(K, 3, 0, K + RED, 4, 9, H, 3, 3, R + RED, 3, 6);
		// On file 4 the black king would face the red king at (4,9) with nothing between.
		assertMoves(b, 3, 0, false, 4, 0);
		// The horse uncovers its king to the rook: allowed here, St_Game loses the game for it.
		assertMoves(b, 3, 3, true, 5, 4);
		// A move onto its own square fails, and so does a move from the empty square (2,2).
		assertMoves(b, 3, 3, false, 3, 3);
		assertMoves(b, 2, 2, false, 2, 3);
	}

	@Test
	public void generatorListsEverySideMoveInThePlyRow() {
		// With ply argument 2 the moves land in m_MoveList[1] and row 0 stays empty. Side 1 lists
		// red pieces and side 0 black, 44 each from the opening, and each entry's piece code
		// matches the board at its From square.
		CMoveGenerator g = new CMoveGenerator();
		for (int side = 0; side < 2; side++) {
			assertEquals(44, g.CreatePossibleMove(OPENING, 2, side));
			for (int i = 0; i < 44; i++) {
				CHESSMOVE m = g.m_MoveList[1][i];
				assertEquals(side == 1, CMoveGenerator.IsRed(m.nChessID));
				assertEquals(OPENING[m.From.y][m.From.x], m.nChessID);
				assertTrue(CMoveGenerator.IsValidMove(OPENING, m.From.x, m.From.y, m.To.x, m.To.y, 2));
			}
		}
		assertEquals(0, g.m_MoveList[0][0].nChessID);
	}

	@Test
	public void checkIsTheMovedPieceReachingTheOtherKing() {
		byte[][] b = board(K, 4, 0, K + RED, 3, 9, R + RED, 0, 0, C + RED, 4, 5, H, 1, 8, P + RED, 5, 0);
		// The red rook reaches the black king along row 0, the red cannon on file 4 has no screen,
		// the black horse reaches (3,9) with its leg (2,8) empty, and the red pawn at (5,0) is
		// beside the king.
		assertTrue(jiangJun(b, 0, 0));
		assertFalse(jiangJun(b, 4, 5));
		assertTrue(jiangJun(b, 1, 8));
		assertTrue(jiangJun(b, 5, 0));
		// An elephant at (2,0) blocks the rook's line.
		b[0][2] = E;
		assertFalse(jiangJun(b, 0, 0));
		// An advisor at (4,1) gives the cannon its screen.
		b[1][4] = A;
		assertTrue(jiangJun(b, 4, 5));
		// A red pawn at (2,8) fills the horse's leg square.
		b[8][2] = P + RED;
		assertFalse(jiangJun(b, 1, 8));
	}

	@Test
	public void endgameHintsStartWithAValidPlayerMove() {
		// The tables hold 5 groups of 6 endgames; each first hint step is {fromX, fromY, toX, toY}
		// and must move a red piece legally.
		for (int g = 0; g < 5; g++) {
			for (int p = 0; p < 6; p++) {
				byte[][] b = CONSTANT.canJuBoard[g][p];
				int[] m = CONSTANT.canJuTsSteps[g][p][0];
				assertTrue(CMoveGenerator.IsRed(b[m[1]][m[0]]));
				assertTrue(CMoveGenerator.IsValidMove(b, m[0], m[1], m[2], m[3], 2));
			}
		}
	}
}
