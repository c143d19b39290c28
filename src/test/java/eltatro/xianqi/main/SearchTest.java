/*
 * Tests Search.searchMain on Position boards. The cases are a legal reply from the opening within
 * a second, and a reply after squares are overwritten and changeSide is called as the game does.
 * They also cover capturing an unguarded rook, mating in one, and a result of 0 when the side to
 * move is already mated.
 */
package eltatro.xianqi.main;

import static eltatro.xianqi.main.PositionTest.fen;
import static eltatro.xianqi.main.PositionTest.sq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SearchTest {
	static final String MATED = "3k5/9/9/9/9/9/9/9/r8/r3K4 w";

	// 走法属于走子方且合法
	private static void assertLegal(Position p, int mv, int sideTag) {
		// Red pieces carry the 8 tag and black the 16 tag, given codes 8-14 and 16-22. The move
		// must start on a piece of that side and be accepted by makeMove.
		assertTrue((p.squares[Position.SRC(mv)] & sideTag) != 0);
		assertTrue(p.makeMove(mv));
	}

	@Test
	public void answersFromTheOpeningWithinTheBudget() {
		Position p = fen(Position.STARTUP_FEN[0]);
		long t = System.currentTimeMillis();
		int mv = new Search(p, 12).searchMain(50);
		assertTrue(System.currentTimeMillis() - t < 1000);
		assertLegal(p, mv, 8);
	}

	@Test
	public void answersOnABoardWrittenIntoSquaresAsTheGameDoes() {
		Position p = fen(Position.STARTUP_FEN[0]);
		Search search = new Search(p, 12);
		// The searcher is built on p before its squares change; overwriting all 256 and calling
		// changeSide puts black to move, so the reply must move a black piece.
		System.arraycopy(fen("rnbakab1r/9/1c4nc1/p1p1p1p1p/9/9/P1P1P1P1P/1C2C1N2/9/RNBAKAB1R w").squares, 0,
				p.squares, 0, 256);
		p.changeSide();
		assertLegal(p, search.searchMain(50), 16);
	}

	@Test
	public void takesAHangingRook() {
		Position p = fen("3k5/9/9/9/9/2R3r2/9/9/9/4K4 b");
		// The black rook on (6,5) takes the red rook on (2,5) along rank 5.
		assertEquals(sq(6, 5) + (sq(2, 5) << 8), new Search(p, 12).searchMain(50));
	}

	@Test
	public void findsMateInOne() {
		Position p = fen("3k5/9/9/9/9/8r/9/9/r8/4K4 b");
		// The two black rooks give a mate, and the chosen move must leave red mated.
		assertTrue(p.makeMove(new Search(p, 12).searchMain(200)));
		assertTrue(p.isMate());
	}

	@Test
	public void returnsZeroWhenMated() {
		assertEquals(0, new Search(fen(MATED), 12).searchMain(50));
	}
}
