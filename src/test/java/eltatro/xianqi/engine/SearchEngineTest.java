/*
 * Tests the engine package's search, evaluation and history heuristic. The search helper sets up a
 * CSearchEngine as the game does for the computer, with user color 2 and a given depth, then runs
 * SearchAGoodMove. The tests check the chosen move, that the board passed in comes back unchanged,
 * and what MakeMoveLast returns. The evaluation and history tests drive CEveluation and
 * CHistoryHeuristic directly.
 */
package eltatro.xianqi.engine;

import static eltatro.xianqi.engine.MoveRulesTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SearchEngineTest {

	/** The computer's reply as St_Game.CPUThink asks for it, at the given level. */
	static CSearchEngine search(byte[][] b, int depth) {
		CSearchEngine e = new CSearchEngine();
		e.SetUserChessColor((byte) 2);
		e.SetSearchDepth(depth);
		e.SearchAGoodMove(b);
		return e;
	}

	static byte[][] copy(byte[][] b) {
		// Cloning each row lets a search or a later move change the copy while the original stays
		// for comparison.
		byte[][] c = new byte[10][];
		for (int i = 0; i < 10; i++)
			c[i] = b[i].clone();
		return c;
	}

	@Test
	public void searchTakesAKingLeftOpenAtEveryDepth() {
		// The player's king stands open to the black rook along row 8; a cannon is bait.
		byte[][] before = board(K, 3, 0, R, 0, 8, K + RED, 4, 8, C + RED, 0, 3, R + RED, 8, 2);
		// Row 8 files 1-3 are empty, so the rook's capture of king code 8 is there at depths 1 to
		// 3.
		for (int depth = 1; depth <= 3; depth++) {
			byte[][] b = copy(before);
			CSearchEngine e = search(b, depth);
			// The search restores the caller's board. MakeMoveLast on CurPosition then puts the
			// rook at b[8][4], so CurPosition's rows are those of the board passed in.
			assertArrayEquals(before, b);
			assertEquals(8, e.GetUndoMove().nChessID);
			// MakeMoveLast plays the move on the searched rows and returns what it took.
			assertEquals(8, e.MakeMoveLast(e.CurPosition, e.m_cmBestMove));
			assertEquals(R, b[8][4]);
		}
	}

	@Test
	public void searchWithNoKingOpenLeavesTheBoardAsItWas() {
		byte[][] b = copy(OPENING);
		CSearchEngine e = search(b, 1);
		assertArrayEquals(OPENING, b);
		// From the opening the computer moves a black piece, codes 1-7, and captures no red king.
		assertTrue(e.m_cmBestMove.nChessID >= 1 && e.m_cmBestMove.nChessID <= 7);
		assertNotEquals(8, e.MakeMoveLast(e.CurPosition, e.m_cmBestMove));
	}

	@Test
	public void deeperSearchSeesTheKingTakenBack() {
		// Taking the pawn at (4,1) wins material but the red rook on row 1 then takes the king.
		byte[][] b = board(K, 4, 2, P + RED, 4, 1, R + RED, 8, 1, K + RED, 3, 9);
		CSearchEngine e = search(b, 1);
		// At depth 1 the black king takes the pawn on row 1.
		assertEquals(1, e.m_cmBestMove.To.y);
		e = search(b, 2);
		// At depth 2 it sees the rook's reply along row 1 and keeps to row 2.
		assertEquals(2, e.m_cmBestMove.To.y);
	}

	@Test
	public void evaluationIsFromTheSideToMove() {
		CEveluation ev = new CEveluation();
		// The opening is symmetric, so both sides score 0.
		assertEquals(0, ev.Eveluate(OPENING, 1));
		assertEquals(0, ev.Eveluate(OPENING, 0));
		byte[][] b = copy(OPENING);
		// Removing black's rook at (0,0) makes side 1 score above 0 and side 0 score exactly the
		// negation, so side 1 is red here.
		b[0][0] = 0;
		assertTrue(ev.Eveluate(b, 1) > 0);
		assertEquals(-ev.Eveluate(b, 1), ev.Eveluate(b, 0));
		// Code 14 is a red pawn moved from (0,6) across the river to (0,3); with black's rook also
		// gone, the lead over the opening exceeds 600.
		b[6][0] = 0;
		b[3][0] = 14;
		assertTrue(ev.Eveluate(b, 1) > ev.Eveluate(copy(OPENING), 1) + 600);
	}

	/**
	 * Only From.x, To.y and Score are set, so these test moves differ in history only by From.x.
	 */
	static CHESSMOVE move(int fromX, int toY, int score) {
		CHESSMOVE m = new CHESSMOVE();
		m.From.x = fromX;
		m.To.y = toY;
		m.Score = score;
		return m;
	}

	@Test
	public void historyRewardsDeeperCutoffsAndSortsBothWays() {
		CHistoryHeuristic h = new CHistoryHeuristic();
		CHESSMOVE a = move(1, 2, 3), b = move(2, 2, 1), c = move(3, 2, 3), d = move(4, 2, 2), last = move(5, 2, 9);
		// A cutoff entered at depth 3 scores above one at depth 1, a move never entered scores 0,
		// and ResetHistoryTable clears every entry.
		h.EnterHistoryScore(a, 1);
		h.EnterHistoryScore(b, 3);
		assertTrue(h.GetHistoryScore(b) > h.GetHistoryScore(a));
		assertTrue(h.GetHistoryScore(a) > 0);
		assertEquals(0, h.GetHistoryScore(c));
		h.ResetHistoryTable();
		assertEquals(0, h.GetHistoryScore(b));

		CHESSMOVE[] list = {a, b, c, d, last};
		// Only the first 4 entries are sorted by Score, and the fifth is left alone. False sorts
		// scores 3,1,3,2 to 3,3,2,1 and true to 1,2,3,3; a stays before c on their equal 3 both
		// times.
		h.MergeSort(list, 4, false);
		assertArrayEquals(new CHESSMOVE[] {a, c, d, b, last}, list);
		h.MergeSort(list, 4, true);
		assertArrayEquals(new CHESSMOVE[] {b, d, a, c, last}, list);
	}
}
