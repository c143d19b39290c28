/*
 * Holds a xiangqi position on a padded 256-square array, and keeps a Zobrist key, a second check
 * key and each side's material-and-position score in step as pieces are added and removed.
 * fromFen, or an outside rewrite of squares followed by changeSide, sets the position up. makeMove
 * and undoMakeMove then change it in pairs, each pushing or popping one history entry.
 * generateMoves, checked and evaluate read it. The history of keys, moves, captures and checks
 * feeds repStatus, and Search reads zobristKey, zobristLock and distance directly.
 */
package eltatro.xianqi.main;

import java.util.Arrays;
import java.util.Random;

/**
 * 局面：16x16 的棋盘数组，棋盘格 (x, y) 在第 51 + 16y + x 格；红方 8-14、黑方 16-22，
 * 依次为帅、仕、相、马、车、炮、兵。squares 可由外部直接改写，改写后调用 changeSide()，
 * 由它从 squares 重算键值和子力。
 */
public class Position {
	/**
	 * Mate scores are distance - MATE_VALUE with distance at most Search's 64-ply cap, so their
	 * size is at least 9936. Nonzero repetition rulings are exactly ±BAN_VALUE. Any size above
	 * WIN_VALUE is therefore a decided result.
	 */
	public static final int MATE_VALUE = 10000;
	public static final int BAN_VALUE = MATE_VALUE - 100;
	public static final int WIN_VALUE = MATE_VALUE - 200;
	static final int MAX_GEN_MOVES = 128;

	public static final String[] STARTUP_FEN = {
		"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w" };

	/**
	 * Kinds are pc & 7: red codes add 8 and black codes add 16.
	 */
	static final int KING = 0, ADVISOR = 1, BISHOP = 2, KNIGHT = 3, ROOK = 4, CANNON = 5, PAWN = 6;

	/**
	 * One rank is ±16 and one file is ±1. ADVISOR_DELTA holds the four diagonals, and a bishop
	 * moves twice a diagonal, with its eye on the single step.
	 */
	private static final int[] KING_DELTA = { -16, -1, 1, 16 };
	private static final int[] ADVISOR_DELTA = { -17, -15, 15, 17 };
	// 马腿与对应的两个落点
	private static final int[] KNIGHT_LEG = { -16, -16, 16, 16, -1, -1, 1, 1 };
	/**
	 * Entry i pairs with KNIGHT_LEG[i]: the jump -33 (two ranks up, one file left) is blocked by a
	 * piece on the leg square -16.
	 */
	private static final int[] KNIGHT_DELTA = { -33, -31, 31, 33, -18, 14, -14, 18 };

	/**
	 * The fixed seed gives the same keys on every run. Rows 0-7 stay zero because piece codes
	 * start at 8.
	 */
	private static final int[][] KEYS = new int[23][256], LOCKS = new int[23][256];
	private static final int SIDE_KEY, SIDE_LOCK;
	static {
		Random r = new Random(20240531L);
		for (int pc = 8; pc < 23; pc++) {
			for (int sq = 0; sq < 256; sq++) {
				KEYS[pc][sq] = r.nextInt();
				LOCKS[pc][sq] = r.nextInt();
			}
		}
		SIDE_KEY = r.nextInt();
		SIDE_LOCK = r.nextInt();
	}

	public byte[] squares = new byte[256];
	public int moveNum;
	/**
	 * sdPlayer is 0 when red moves and 1 when black moves. distance counts the plies made by
	 * makeMove since Search reset it.
	 */
	int sdPlayer, zobristKey, zobristLock, vlRed, vlBlack, distance;
	/**
	 * History stacks indexed by moveNum. Entry i holds the key before move i, the move (0 for a
	 * changeSide entry), the captured piece, and whether the move left the opponent in check.
	 */
	private int[] keyList = new int[256], mvList = new int[256], pcList = new int[256];
	private boolean[] chkList = new boolean[256];

	/**
	 * The playable 9x10 area is files 3-11 and ranks 3-12.
	 */
	public static boolean IN_BOARD(int sq) {
		int x = FILE_X(sq), y = RANK_Y(sq);
		return x >= 3 && x <= 11 && y >= 3 && y <= 12;
	}

	/**
	 * Both palaces: files 6-8 on ranks 3-5 (black, at the top) or on ranks 10-12 (red).
	 */
	static boolean IN_FORT(int sq) {
		int x = FILE_X(sq), y = RANK_Y(sq);
		return x >= 6 && x <= 8 && (y >= 3 && y <= 5 || y >= 10 && y <= 12);
	}

	// 在 sd 方自己一侧（未过河）
	static boolean HOME_HALF(int sq, int sd) {
		return (RANK_Y(sq) >= 8) == (sd == 0);
	}

	public static int RANK_Y(int sq) {
		return sq >> 4;
	}

	public static int FILE_X(int sq) {
		return sq & 15;
	}

	/**
	 * The source is the low byte and the destination the next byte: 199 (file 7, rank 12) to 183
	 * gives 199 + 183 * 256 = 47047. No playable square is 0, so move 0 means none.
	 */
	public static int SRC(int mv) {
		return mv & 255;
	}

	public static int DST(int mv) {
		return mv >> 8;
	}

	static int MOVE(int src, int dst) {
		return src + (dst << 8);
	}

	// 子力与位置分，向前的行数 fwd 从本方底线算起
	static int pieceValue(int pc, int sq) {
		// For pawns: 10 before the river; once across, 20 plus twice the centre value, less 10 on
		// the far rank. A red pawn on the middle file just across the river scores 20 + 8 = 28.
		int x = FILE_X(sq) - 3, y = RANK_Y(sq) - 3;
		int fwd = pc < 16 ? 9 - y : y, centre = 4 - Math.abs(x - 4);
		switch (pc & 7) {
		case KING:
			return 1000;
		case ADVISOR:
		case BISHOP:
			return 20;
		case KNIGHT:
			return 40 + centre + (fwd > 4 ? 3 : 0);
		case ROOK:
			return 90;
		case CANNON:
			return 45 + (centre == 4 ? 2 : 0);
		default:
			return fwd < 5 ? 10 : 20 + 2 * centre - (fwd == 9 ? 10 : 0);
		}
	}

	/**
	 * Reads only the board field and the side letter after the first space. The first row is rank
	 * 3, the top. An unknown letter, or a square off the board, is skipped but still uses up a
	 * file.
	 */
	public void fromFen(String fen) {
		Arrays.fill(squares, (byte) 0);
		int x = 3, y = 3, i = 0;
		for (; i < fen.length() && fen.charAt(i) != ' '; i++) {
			char c = fen.charAt(i);
			if (c == '/') {
				x = 3;
				y++;
			} else if (c >= '1' && c <= '9') {
				x += c - '0';
			} else {
				int type = "kabnrcp".indexOf(Character.toLowerCase(c));
				if (type >= 0 && IN_BOARD(x + (y << 4))) {
					squares[x + (y << 4)] = (byte) (type + (Character.isUpperCase(c) ? 8 : 16));
				}
				x++;
			}
		}
		// Anything but 'b' gives red to move. refresh follows, so the key already includes the
		// side term.
		sdPlayer = i + 1 < fen.length() && fen.charAt(i + 1) == 'b' ? 1 : 0;
		refresh();
		setIrrev();
		distance = 0;
	}

	// 从 squares 重算键值与子力
	private void refresh() {
		// addPiece writes each occupied square back with its own value, so only keys and scores
		// change here.
		zobristKey = sdPlayer == 0 ? 0 : SIDE_KEY;
		zobristLock = sdPlayer == 0 ? 0 : SIDE_LOCK;
		vlRed = vlBlack = 0;
		for (int sq = 0; sq < 256; sq++) {
			if (squares[sq] != 0) {
				addPiece(sq, squares[sq]);
			}
		}
	}

	private void addPiece(int sq, int pc) {
		squares[sq] = (byte) pc;
		// XOR lets delPiece with the same piece and square cancel this exactly.
		zobristKey ^= KEYS[pc][sq];
		zobristLock ^= LOCKS[pc][sq];
		if (pc < 16) {
			vlRed += pieceValue(pc, sq);
		} else {
			vlBlack += pieceValue(pc, sq);
		}
	}

	private void delPiece(int sq, int pc) {
		squares[sq] = 0;
		zobristKey ^= KEYS[pc][sq];
		zobristLock ^= LOCKS[pc][sq];
		if (pc < 16) {
			vlRed -= pieceValue(pc, sq);
		} else {
			vlBlack -= pieceValue(pc, sq);
		}
	}

	private void flip() {
		sdPlayer = 1 - sdPlayer;
		zobristKey ^= SIDE_KEY;
		zobristLock ^= SIDE_LOCK;
	}

	/**
	 * 轮到对方走。squares 在外部改写过，所以从 squares 重算；这一手记入历史（键值为改写前的局面），
	 * 重复局面的判断因此能看到对方在外部走的棋。
	 */
	public void changeSide() {
		int key = zobristKey;
		refresh();
		flip();
		// push runs after flip, so the check flag it stores says whether the new side to move is
		// attacked.
		push(key, 0, 0);
	}

	private void push(int key, int mv, int pcCaptured) {
		// All four stacks double together, so they always share one length.
		if (moveNum == keyList.length) {
			keyList = Arrays.copyOf(keyList, moveNum * 2);
			mvList = Arrays.copyOf(mvList, moveNum * 2);
			pcList = Arrays.copyOf(pcList, moveNum * 2);
			chkList = Arrays.copyOf(chkList, moveNum * 2);
		}
		keyList[moveNum] = key;
		mvList[moveNum] = mv;
		pcList[moveNum] = pcCaptured;
		// Taken after flip, this records whether the move just made attacks the opponent's king.
		// repStatus uses it to detect perpetual check.
		chkList[moveNum] = inCheck();
		moveNum++;
	}

	private int movePiece(int mv) {
		int src = SRC(mv), dst = DST(mv), pc = squares[src], pcCaptured = squares[dst];
		if (pcCaptured != 0) {
			delPiece(dst, pcCaptured);
		}
		delPiece(src, pc);
		addPiece(dst, pc);
		return pcCaptured;
	}

	private void undoMovePiece(int mv, int pcCaptured) {
		int src = SRC(mv), dst = DST(mv), pc = squares[dst];
		delPiece(dst, pc);
		addPiece(src, pc);
		if (pcCaptured != 0) {
			addPiece(dst, pcCaptured);
		}
	}

	/** 走一步并交换走子方；走后己方被将（含老将照面）则不走并返回 false。 */
	public boolean makeMove(int mv) {
		int key = zobristKey;
		// The key is taken before the move, so the history entry names the position that the move
		// left.
		int pcCaptured = movePiece(mv);
		// sdPlayer is still the mover here, so this tests the mover's own king. On failure the
		// pieces are put back, with no flip and no push, so undoMakeMove must not follow.
		if (checked(sdPlayer)) {
			undoMovePiece(mv, pcCaptured);
			return false;
		}
		flip();
		push(key, mv, pcCaptured);
		distance++;
		return true;
	}

	/**
	 * Must pair with the latest makeMove that returned true.
	 */
	void undoMakeMove() {
		distance--;
		moveNum--;
		flip();
		undoMovePiece(mvList[moveNum], pcList[moveNum]);
	}

	/** 吃子后之前的局面不会再现，清空历史 */
	public void setIrrev() {
		moveNum = 0;
	}

	public boolean captured() {
		return moveNum > 0 && pcList[moveNum - 1] != 0;
	}

	public boolean inCheck() {
		return checked(sdPlayer);
	}

	// sd 方的帅（将）是否受攻击，老将照面也算
	boolean checked(int sd) {
		// selfTag is 8 for red and 16 for black, oppTag the other. y0 picks the three palace ranks
		// of side sd, the only ranks the scan searches for its king.
		int selfTag = 8 + (sd << 3), oppTag = 16 - (sd << 3);
		int y0 = sd == 0 ? 10 : 3;
		for (int sq = y0 << 4; sq < (y0 + 3) << 4; sq++) {
			if (squares[sq] != selfTag + KING) {
				continue;
			}
			int pawn = oppTag + PAWN;
			// An enemy pawn attacks from the square in front of the king or from either side. Any
			// enemy pawn on these ranks has crossed the river.
			if (squares[sq + (sd == 0 ? -16 : 16)] == pawn || squares[sq - 1] == pawn || squares[sq + 1] == pawn) {
				return true;
			}
			for (int i = 0; i < 8; i++) {
				// A knight that could land on the king stands at sq - delta, and its leg is
				// measured from the knight's square.
				int sqKnight = sq - KNIGHT_DELTA[i];
				if (squares[sqKnight] == oppTag + KNIGHT && squares[sqKnight + KNIGHT_LEG[i]] == 0) {
					return true;
				}
			}
			for (int d : KING_DELTA) {
				int dst = sq + d;
				while (IN_BOARD(dst) && squares[dst] == 0) {
					dst += d;
				}
				if (!IN_BOARD(dst)) {
					continue;
				}
				// The first piece on a line gives check if it is an enemy rook, or the enemy king
				// on the same file.
				if (squares[dst] == oppTag + ROOK || squares[dst] == oppTag + KING) {
					return true;
				}
				// The first piece then acts as a screen: the next piece beyond it gives check if
				// it is an enemy cannon.
				dst += d;
				while (IN_BOARD(dst) && squares[dst] == 0) {
					dst += d;
				}
				if (IN_BOARD(dst) && squares[dst] == oppTag + CANNON) {
					return true;
				}
			}
			return false;
		}
		// Without a king on its palace ranks, side sd counts as not in check.
		return false;
	}

	/** 走子方是否无棋可走（被将死或困毙都算输） */
	public boolean isMate() {
		int[] mvs = new int[MAX_GEN_MOVES];
		int n = generateMoves(mvs, false);
		for (int i = 0; i < n; i++) {
			if (makeMove(mvs[i])) {
				undoMakeMove();
				return false;
			}
		}
		return true;
	}

	private int add(int[] mvs, int n, int src, int dst, int selfTag, boolean capturesOnly) {
		int pc = squares[dst];
		// pc & selfTag is zero for an empty square or an enemy piece; capturesOnly also rules out
		// the empty square.
		if (IN_BOARD(dst) && (pc & selfTag) == 0 && (pc != 0 || !capturesOnly)) {
			mvs[n++] = MOVE(src, dst);
		}
		return n;
	}

	/** 生成走子方的伪合法走法（不查是否送将），返回个数 */
	int generateMoves(int[] mvs, boolean capturesOnly) {
		int selfTag = 8 + (sdPlayer << 3), oppTag = 16 - (sdPlayer << 3), n = 0;
		for (int src = 0; src < 256; src++) {
			int pc = squares[src];
			if ((pc & selfTag) == 0) {
				continue;
			}
			switch (pc - selfTag) {
			case KING:
			case ADVISOR:
				for (int d : pc - selfTag == KING ? KING_DELTA : ADVISOR_DELTA) {
					if (IN_FORT(src + d)) {
						n = add(mvs, n, src, src + d, selfTag, capturesOnly);
					}
				}
				break;
			case BISHOP:
				for (int d : ADVISOR_DELTA) {
					int dst = src + 2 * d;
					// The eye square src + d must be empty, and the target must stay on the
					// mover's own half.
					if (IN_BOARD(dst) && HOME_HALF(dst, sdPlayer) && squares[src + d] == 0) {
						n = add(mvs, n, src, dst, selfTag, capturesOnly);
					}
				}
				break;
			case KNIGHT:
				for (int i = 0; i < 8; i++) {
					if (squares[src + KNIGHT_LEG[i]] == 0) {
						n = add(mvs, n, src, src + KNIGHT_DELTA[i], selfTag, capturesOnly);
					}
				}
				break;
			case ROOK:
			case CANNON:
				for (int d : KING_DELTA) {
					int dst = src + d;
					// Each empty square yields a quiet move. The loop leaves dst on the first
					// piece or off the board.
					for (; IN_BOARD(dst) && squares[dst] == 0; dst += d) {
						if (!capturesOnly) {
							mvs[n++] = MOVE(src, dst);
						}
					}
					if (pc - selfTag == CANNON) {
						// A cannon skips the screen and the empty squares beyond it, and may
						// capture only the next piece.
						for (dst += d; IN_BOARD(dst) && squares[dst] == 0; dst += d) {
						}
					}
					if (IN_BOARD(dst) && (squares[dst] & oppTag) != 0) {
						mvs[n++] = MOVE(src, dst);
					}
				}
				break;
			default:
				// One rank forward (up for red), plus sideways steps once off its own half; add
				// drops off-board targets.
				n = add(mvs, n, src, src + (sdPlayer == 0 ? -16 : 16), selfTag, capturesOnly);
				if (!HOME_HALF(src, sdPlayer)) {
					n = add(mvs, n, src, src - 1, selfTag, capturesOnly);
					n = add(mvs, n, src, src + 1, selfTag, capturesOnly);
				}
				break;
			}
		}
		return n;
	}

	/** 局面评价，从走子方看 */
	int evaluate() {
		// Red minus black, negated for black, plus 3 for the side to move.
		return (sdPlayer == 0 ? vlRed - vlBlack : vlBlack - vlRed) + 3;
	}

	/**
	 * 当前局面在历史中重复了 recur 次时返回 1，加 2 表示这期间己方步步将军（长将），加 4 表示对方长将；
	 * 否则返回 0。查到吃子为止。
	 */
	public int repStatus(int recur) {
		boolean selfSide = false, perpCheck = true, oppPerpCheck = true;
		// Entry moveNum-1 is the opponent's move, so keys are compared on every second entry,
		// where the same side was to move. If every move on both sides gave check, recur 1 returns
		// 1 + 2 + 4 = 7.
		for (int i = moveNum - 1; i >= 0 && pcList[i] == 0; i--) {
			if (selfSide) {
				perpCheck &= chkList[i];
				if (keyList[i] == zobristKey && --recur == 0) {
					return 1 + (perpCheck ? 2 : 0) + (oppPerpCheck ? 4 : 0);
				}
			} else {
				oppPerpCheck &= chkList[i];
			}
			selfSide = !selfSide;
		}
		return 0;
	}

	/** 重复局面的分值（走子方看）：长将者判负，否则和棋 */
	public int repValue(int vlRep) {
		// Status 7 gives -9900 + 9900 = 0, a draw; status 3 gives -9900 to the side that kept
		// checking.
		return ((vlRep & 2) == 0 ? 0 : -BAN_VALUE) + ((vlRep & 4) == 0 ? 0 : BAN_VALUE);
	}
}
