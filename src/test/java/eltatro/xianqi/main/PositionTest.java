/*
 * Tests Position, the board Search works on: a 256-square array whose 90 playable squares are 51 +
 * 16 * y + x, loaded from FEN strings. Helpers list one piece's legal destinations and count perft
 * nodes, checking each move by making and undoing it. The tests cover layout and piece codes,
 * opening perft, each piece's rules, check by each attacker, mate and stalemate, and the capture
 * flag. They also cover repetition scoring, including boards written straight into squares as the
 * game does.
 */
package eltatro.xianqi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;

import org.junit.Test;

public class PositionTest {
	static int sq(int x, int y) {
		// The offset 51 puts board (0,0) at file 3, rank 3 of the 16-wide array, so (8,9) is 51 +
		// 144 + 8 = 203.
		return 51 + 16 * y + x;
	}

	static Position fen(String fen) {
		Position p = new Position();
		p.fromFen(fen);
		return p;
	}

	// 从 (x, y) 出发的合法走法的落点，写成 "x,y"
	private static String targets(Position p, int x, int y) {
		TreeSet<String> set = new TreeSet<>();
		int[] mvs = new int[Position.MAX_GEN_MOVES];
		int n = p.generateMoves(mvs, false);
		for (int i = 0; i < n; i++) {
			// Only moves from (x, y) that makeMove accepts count, and each is undone so the next
			// generated move starts from the same position.
			if (Position.SRC(mvs[i]) == sq(x, y) && p.makeMove(mvs[i])) {
				p.undoMakeMove();
				int dst = Position.DST(mvs[i]);
				// Subtracting the offset 3 gives board coordinates back, and the TreeSet sorts
				// them as text.
				set.add((Position.FILE_X(dst) - 3) + "," + (Position.RANK_Y(dst) - 3));
			}
		}
		return String.join(" ", set);
	}

	// 走法计数；每个节点再核对只生成吃子时的个数
	private static long perft(Position p, int depth) {
		int[] mvs = new int[Position.MAX_GEN_MOVES];
		int n = p.generateMoves(mvs, false), caps = 0;
		for (int i = 0; i < n; i++) {
			// A capture is a move onto a non-zero square, and generateMoves with true must list
			// exactly that many.
			caps += p.squares[Position.DST(mvs[i])] != 0 ? 1 : 0;
		}
		assertEquals(caps, p.generateMoves(new int[Position.MAX_GEN_MOVES], true));
		long count = 0;
		for (int i = 0; i < n; i++) {
			if (p.makeMove(mvs[i])) {
				// Refused moves add nothing; at depth 1 each legal move counts once, and deeper
				// levels add their subtree.
				count += depth == 1 ? 1 : perft(p, depth - 1);
				p.undoMakeMove();
			}
		}
		return count;
	}

	@Test
	public void boardHasNinetySquaresRowByRowAndStartupPiecesInCallerCodes() {
		int k = 0;
		// Of all 256 indexes, exactly 90 must be IN_BOARD, met in row-major board order.
		for (int i = 0; i < 256; i++) {
			if (Position.IN_BOARD(i)) {
				assertEquals(sq(k % 9, k / 9), i);
				k++;
			}
		}
		assertEquals(90, k);
		Position p = fen(Position.STARTUP_FEN[0]);
		byte[] s = p.squares;
		// 红 8-14、黑 16-22：帅仕相马车炮兵
		assertEquals("8 9 10 11 12 13 14", s[sq(4, 9)] + " " + s[sq(3, 9)] + " " + s[sq(2, 9)] + " "
				+ s[sq(1, 9)] + " " + s[sq(0, 9)] + " " + s[sq(1, 7)] + " " + s[sq(0, 6)]);
		assertEquals("16 17 18 19 20 21 22", s[sq(4, 0)] + " " + s[sq(5, 0)] + " " + s[sq(6, 0)] + " "
				+ s[sq(7, 0)] + " " + s[sq(8, 0)] + " " + s[sq(7, 2)] + " " + s[sq(8, 3)]);
	}

	@Test
	public void perftFromTheOpening() {
		Position p = fen(Position.STARTUP_FEN[0]);
		// The depth 1 count matches the 44 moves CMoveGenerator lists from its own opening layout.
		assertEquals(44, perft(p, 1));
		assertEquals(1920, perft(p, 2));
		assertEquals(79666, perft(p, 3));
	}

	@Test
	public void pieceMovesFollowTheRules() {
		Position p = fen("r4k3/9/p8/9/C1P6/2B6/3P5/2P6/2N6/4KA3 w");
		assertEquals("0,7 0,9 4,7", targets(p, 2, 8)); // 马腿 (2,7) 被挡
		assertEquals("0,7", targets(p, 2, 5)); // 相眼 (3,6) 被塞，不过河
		assertEquals("0,0 0,3 0,5 0,6 0,7 0,8 0,9 1,4", targets(p, 0, 4)); // 炮隔一子吃
		assertEquals("1,4 2,3 3,4", targets(p, 2, 4)); // 过河兵可横走
		// The pawn at (3,6) has not crossed the river, so it only steps forward.
		assertEquals("3,5", targets(p, 3, 6));
		assertEquals("4,8", targets(p, 5, 9)); // 仕不出九宫
		// The king's other neighbor (5,9) holds its own advisor.
		assertEquals("3,9 4,8", targets(p, 4, 9));
		// 被车牵制的车只能在线上走
		p = fen("4k4/9/9/9/4r4/9/9/9/4R4/4K4 w");
		assertEquals("4,4 4,5 4,6 4,7", targets(p, 4, 8));
		// 马离线则老将照面
		p = fen("4k4/9/9/9/4N4/9/9/9/9/4K4 w");
		assertEquals("", targets(p, 4, 4));
	}

	@Test
	public void inCheckByEachAttacker() {
		assertTrue(fen("4k4/9/9/9/9/9/9/9/9/4K4 w").inCheck()); // 照面
		assertFalse(fen("3k5/9/9/9/9/9/9/4c4/9/4K4 w").inCheck());
		// The red advisor at (4,8) becomes the black cannon's screen.
		assertTrue(fen("3k5/9/9/9/9/9/9/4c4/4A4/4K4 w").inCheck());
		// The horse at (3,7) reaches (4,9) with its leg square (3,8) empty.
		assertTrue(fen("3k5/9/9/9/9/9/9/3n5/4A4/4K4 w").inCheck());
		assertFalse(fen("3k5/9/9/9/9/9/9/3n5/3A5/4K4 w").inCheck()); // 马腿在马一侧
		assertTrue(fen("3k5/9/9/9/9/9/9/9/4p4/4K4 w").inCheck());
		// A black pawn beside the king checks sideways.
		assertTrue(fen("3k5/9/9/9/9/9/9/9/9/3pK4 w").inCheck());
		assertFalse(fen("3k5/9/9/9/9/9/9/9/4K4/4p4 w").inCheck()); // 兵不后退
		// With black to move, the red rook checks along rank 9? No: it checks along file 3 from
		// (3,9) to the king at (3,0).
		assertTrue(fen("3k5/9/9/9/9/9/9/9/9/3R1K3 b").inCheck());
		// A red pawn moves toward lower y, so the one at (4,2) checks the king at (4,1), while in
		// the next position it stands behind the king.
		assertTrue(fen("9/4k4/4P4/9/9/9/9/9/9/3K5 b").inCheck());
		assertFalse(fen("4P4/4k4/9/9/9/9/9/9/9/3K5 b").inCheck());
	}

	@Test
	public void mateAndStalemateBothEndTheGame() {
		// isMate holds both when the side to move is mated in check and in stalemate, where red's
		// king has no move but is not in check.
		Position p = fen(SearchTest.MATED);
		assertTrue(p.isMate());
		assertTrue(p.inCheck());
		p = fen("3k5/5r3/9/9/9/9/9/9/r8/4K4 w");
		assertTrue(p.isMate());
		assertFalse(p.inCheck());
		assertFalse(fen(Position.STARTUP_FEN[0]).isMate());
	}

	@Test
	public void capturedTellsTheLastMove() {
		Position p = fen(Position.STARTUP_FEN[0]);
		// Moves are src + (dst << 8). The red cannon's move to (4,7) takes nothing; its later move
		// to (4,3) takes a black pawn over the red pawn at (4,6), leaving code 13 there.
		p.makeMove(sq(7, 7) + (sq(4, 7) << 8));
		assertFalse(p.captured());
		p.makeMove(sq(1, 2) + (sq(4, 2) << 8));
		p.makeMove(sq(4, 7) + (sq(4, 3) << 8));
		assertTrue(p.captured());
		assertEquals(0, p.squares[sq(4, 7)]);
		assertEquals(13, p.squares[sq(4, 3)]);
	}

	/**
	 * Moves a piece only in squares, the way the game writes a player's move; callers then call
	 * changeSide themselves.
	 */
	private static void write(Position p, int from, int to) {
		p.squares[to] = p.squares[from];
		p.squares[from] = 0;
	}

	@Test
	public void repetitionAndPerpetualCheckAsTheGameFeedsThem() {
		// 玩家的棋写进 squares 再 changeSide，电脑的棋用 makeMove
		Position p = fen("3k5/8R/9/9/9/9/9/9/9/5K3 w");
		// Red's rook alternates between (8,1) and (8,0), checking along rank 0 or 1, while black's
		// king answers between (3,0) and (3,1). After two rounds the start position returns.
		for (int i = 0; i < 2; i++) {
			write(p, sq(8, 1 - i), sq(8, i));
			p.changeSide();
			assertTrue(p.inCheck());
			assertEquals(0, p.repStatus(1));
			assertTrue(p.makeMove(sq(3, i) + (sq(3, 1 - i) << 8)));
		}
		// With red to move, 3 is a repetition plus the side to move checking throughout, scored
		// -BAN_VALUE for it.
		assertEquals(1 + 2, p.repStatus(1)); // 红方长将
		assertEquals(-Position.BAN_VALUE, p.repValue(p.repStatus(1)));
		assertEquals(0, p.repStatus(2));
		write(p, sq(8, 1), sq(8, 0));
		p.changeSide();
		// After one more red check it is black's turn, and 5 marks the opponent as the checker,
		// scored +BAN_VALUE.
		assertEquals(1 + 4, p.repStatus(1));
		assertEquals(Position.BAN_VALUE, p.repValue(5));
		p.setIrrev();
		// After setIrrev the same position reports no repetition.
		assertEquals(0, p.repStatus(1));
		// 不将军的往返是和棋
		p = fen("r2k5/9/9/9/9/9/9/9/9/R4K3 w");
		// Both rooks shuttle along the back ranks without giving check, so the repeat gives status
		// 1 and value 0.
		int[] mvs = { sq(0, 9) + (sq(1, 9) << 8), sq(0, 0) + (sq(1, 0) << 8), sq(1, 9) + (sq(0, 9) << 8),
				sq(1, 0) + (sq(0, 0) << 8) };
		for (int mv : mvs) {
			assertTrue(p.makeMove(mv));
		}
		assertEquals(1, p.repStatus(1));
		assertEquals(0, p.repValue(1));
	}
}
