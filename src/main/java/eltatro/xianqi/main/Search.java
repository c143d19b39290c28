/*
 * Chooses the computer's move by iterative deepening with principal-variation alpha-beta.
 * searchMain drives searchRoot, which calls searchFull, which drops into searchQuiesc at depth 0.
 * All of them make and undo moves on the shared Position, undoing each successful makeMove before
 * they return. The hash and history tables carry over between depths, and mvResult carries the
 * best root move forward.
 */
package eltatro.xianqi.main;

import static eltatro.xianqi.main.Position.*;

/**
 * 电脑思考：迭代加深的 Alpha-Beta 搜索（主要变例搜索、静态搜索、将军延伸），置换表由 HashItem 组成。
 */
public class Search {
	/**
	 * Also the ply cap: searchFull and searchQuiesc evaluate statically once pos.distance reaches
	 * it.
	 */
	private static final int LIMIT_DEPTH = 64;
	private static final int HASH_ALPHA = 1, HASH_BETA = 2, HASH_PV = 3;
	// 吃子排序用的子力大小，依次为帅、仕、相、马、车、炮、兵
	private static final int[] MVV = { 5, 1, 1, 3, 4, 3, 2 };

	private final Position pos;
	/**
	 * The length is a power of two, so zobristKey & (length - 1) picks a slot, and zobristLock
	 * confirms the match.
	 */
	private final HashItem[] hashTable;
	private final int[] historyTable = new int[65536];
	private int mvResult, nodes;
	private long deadline;
	private boolean stop;

	public Search(Position pos, int hashLevel) {
		this.pos = pos;
		hashTable = new HashItem[1 << hashLevel];
		for (int i = 0; i < hashTable.length; i++) {
			hashTable[i] = new HashItem();
		}
	}

	/** 在约 millis 毫秒内为走子方找最好的合法走法，无棋可走时返回 0 */
	public int searchMain(int millis) {
		for (HashItem hsh : hashTable) {
			hsh.flag = 0;
			hsh.depth = 0;
		}
		java.util.Arrays.fill(historyTable, 0);
		pos.distance = 0;
		deadline = System.currentTimeMillis() + millis;
		stop = false;
		mvResult = 0;
		for (int depth = 1; depth <= LIMIT_DEPTH; depth++) {
			int vl = searchRoot(depth);
			// Ends on timeout, when no legal move exists (mvResult still 0), or when the score
			// exceeds WIN_VALUE, a mate or repetition ruling.
			if (stop || mvResult == 0 || vl > WIN_VALUE || vl < -WIN_VALUE) {
				break;
			}
		}
		return mvResult;
	}

	// 时间到了就停；第一步合法走法搜完之前不停，保证有结果
	private boolean timeUp() {
		if (!stop && (++nodes & 255) == 0 && mvResult != 0 && System.currentTimeMillis() >= deadline) {
			stop = true;
		}
		return stop;
	}

	private int searchRoot(int depth) {
		int[] mvs = new int[MAX_GEN_MOVES];
		int n = sortedMoves(mvs, false, mvResult);
		int vlBest = -MATE_VALUE;
		for (int i = 0; i < n; i++) {
			if (!pos.makeMove(mvs[i])) {
				continue;
			}
			// A move that gives check keeps the full depth.
			int newDepth = pos.inCheck() ? depth : depth - 1, vl;
			if (vlBest == -MATE_VALUE) {
				vl = -searchFull(-MATE_VALUE, MATE_VALUE, newDepth);
			} else {
				// Null-window test: only a move that beats vlBest is searched again with the full
				// upper bound.
				vl = -searchFull(-vlBest - 1, -vlBest, newDepth);
				if (vl > vlBest) {
					vl = -searchFull(-MATE_VALUE, -vlBest, newDepth);
				}
			}
			pos.undoMakeMove();
			// An interrupted search returns 0. Its value is dropped, and mvResult keeps the last
			// fully searched best move.
			if (stop) {
				break;
			}
			if (vl > vlBest) {
				vlBest = vl;
				mvResult = mvs[i];
			}
		}
		return vlBest;
	}

	private int searchFull(int vlAlpha, int vlBeta, int depth) {
		if (depth <= 0) {
			return searchQuiesc(vlAlpha, vlBeta);
		}
		if (timeUp()) {
			return 0;
		}
		// Being mated here is the lowest score this node can return (-9997 at distance 3). If even
		// that reaches vlBeta, the node fails high.
		int vl = pos.distance - MATE_VALUE;
		if (vl >= vlBeta) {
			return vl;
		}
		int vlRep = pos.repStatus(1);
		if (vlRep > 0) {
			return pos.repValue(vlRep);
		}
		if (pos.distance == LIMIT_DEPTH) {
			return pos.evaluate();
		}
		HashItem hsh = hashTable[pos.zobristKey & (hashTable.length - 1)];
		boolean hit = hsh.flag != 0 && hsh.zobristLock == pos.zobristLock;
		if (hit && hsh.depth >= depth) {
			// Mate scores are stored relative to the node: a stored 9994 read at distance 2 gives
			// 9992.
			vl = hsh.vl > WIN_VALUE ? hsh.vl - pos.distance : hsh.vl < -WIN_VALUE ? hsh.vl + pos.distance : hsh.vl;
			// An exact entry always returns. A lower bound returns only at or above vlBeta, an
			// upper bound only at or below vlAlpha. A shallow hit still supplies its move for
			// ordering.
			if (hsh.flag == HASH_PV || hsh.flag == HASH_BETA && vl >= vlBeta || hsh.flag == HASH_ALPHA && vl <= vlAlpha) {
				return vl;
			}
		}
		int[] mvs = new int[MAX_GEN_MOVES];
		int n = sortedMoves(mvs, false, hit ? hsh.mv : 0);
		int flag = HASH_ALPHA, vlBest = -MATE_VALUE, mvBest = 0;
		for (int i = 0; i < n; i++) {
			if (!pos.makeMove(mvs[i])) {
				continue;
			}
			int newDepth = pos.inCheck() ? depth : depth - 1;
			if (vlBest == -MATE_VALUE) {
				vl = -searchFull(-vlBeta, -vlAlpha, newDepth);
			} else {
				vl = -searchFull(-vlAlpha - 1, -vlAlpha, newDepth);
				if (vl > vlAlpha && vl < vlBeta) {
					vl = -searchFull(-vlBeta, -vlAlpha, newDepth);
				}
			}
			pos.undoMakeMove();
			if (stop) {
				return 0;
			}
			if (vl > vlBest) {
				vlBest = vl;
				if (vl >= vlBeta) {
					flag = HASH_BETA;
					mvBest = mvs[i];
					break;
				}
				if (vl > vlAlpha) {
					flag = HASH_PV;
					mvBest = mvs[i];
					vlAlpha = vl;
				}
			}
		}
		// No legal move means the side to move is mated. That score is not stored.
		if (vlBest == -MATE_VALUE) {
			return pos.distance - MATE_VALUE;
		}
		recordHash(flag, vlBest, depth, mvBest);
		if (mvBest != 0) {
			// History is capped at 2^20, so captures, which start at 2^24 in sortedMoves, always
			// sort first.
			historyTable[mvBest] = Math.min(historyTable[mvBest] + depth * depth, 1 << 20);
		}
		return vlBest;
	}

	// 静态搜索：被将军时搜全部走法，否则只搜吃子
	private int searchQuiesc(int vlAlpha, int vlBeta) {
		if (timeUp()) {
			return 0;
		}
		int vl = pos.distance - MATE_VALUE;
		if (vl >= vlBeta) {
			return vl;
		}
		if (pos.distance == LIMIT_DEPTH) {
			return pos.evaluate();
		}
		int vlBest = -MATE_VALUE;
		boolean inCheck = pos.inCheck();
		// Out of check, the static score is a floor. In check, every reply is searched and no
		// floor is taken.
		if (!inCheck) {
			vlBest = pos.evaluate();
			if (vlBest >= vlBeta) {
				return vlBest;
			}
			vlAlpha = Math.max(vlAlpha, vlBest);
		}
		int[] mvs = new int[MAX_GEN_MOVES];
		int n = sortedMoves(mvs, !inCheck, 0);
		for (int i = 0; i < n; i++) {
			if (!pos.makeMove(mvs[i])) {
				continue;
			}
			vl = -searchQuiesc(-vlBeta, -vlAlpha);
			pos.undoMakeMove();
			if (stop) {
				return 0;
			}
			if (vl > vlBest) {
				if (vl >= vlBeta) {
					return vl;
				}
				vlBest = vl;
				vlAlpha = Math.max(vlAlpha, vl);
			}
		}
		return vlBest == -MATE_VALUE ? pos.distance - MATE_VALUE : vlBest;
	}

	// 深度优先替换；与路径有关的长将分不存，杀棋分按到根的距离换算
	private void recordHash(int flag, int vl, int depth, int mv) {
		HashItem hsh = hashTable[pos.zobristKey & (hashTable.length - 1)];
		// A deeper entry is kept. Scores in (WIN_VALUE, BAN_VALUE] are path-dependent repetition
		// rulings and are not stored.
		if (hsh.flag != 0 && hsh.depth > depth || Math.abs(vl) > WIN_VALUE && Math.abs(vl) <= BAN_VALUE) {
			return;
		}
		hsh.flag = (byte) flag;
		hsh.depth = (byte) depth;
		// A mate score of 9990 at distance 4 is stored as 9994. Scores within ±10000 fit a short.
		hsh.vl = (short) (vl > WIN_VALUE ? vl + pos.distance : vl < -WIN_VALUE ? vl - pos.distance : vl);
		hsh.mv = mv;
		hsh.zobristLock = pos.zobristLock;
	}

	// 走法排序：置换表走法，吃子（MVV/LVA），其余按历史表
	private int sortedMoves(int[] mvs, boolean capturesOnly, int mvHash) {
		int n = pos.generateMoves(mvs, capturesOnly);
		int[] vls = new int[n];
		for (int i = 0; i < n; i++) {
			int mv = mvs[i], pcCaptured = pos.squares[DST(mv)];
			// A capture scores 2^24 + 8 * victim MVV - attacker MVV, so a pawn taking a rook gives
			// 2^24 + 30.
			vls[i] = mv == mvHash ? Integer.MAX_VALUE : pcCaptured != 0
					? (1 << 24) + MVV[pcCaptured & 7] * 8 - MVV[pos.squares[SRC(mv)] & 7] : historyTable[mv];
			// Insertion sort, highest first. Swaps happen only when a value is strictly greater,
			// so ties keep generation order.
			for (int j = i; j > 0 && vls[j] > vls[j - 1]; j--) {
				int t = vls[j];
				vls[j] = vls[j - 1];
				vls[j - 1] = t;
				t = mvs[j];
				mvs[j] = mvs[j - 1];
				mvs[j - 1] = t;
			}
		}
		return n;
	}
}
