package eltatro.xianqi.engine;

//走法产生器
public class CMoveGenerator {
	//将帅、兵卒、士、相象、马的一步
	static final int[][] KING_STEP = {{0,1},{0,-1},{1,0},{-1,0}};
	static final int[][] BISHOP_STEP = {{1,1},{1,-1},{-1,1},{-1,-1}};
	static final int[][] ELEPHANT_STEP = {{2,2},{2,-2},{-2,2},{-2,-2}};
	static final int[][] HORSE_STEP = {{1,2},{1,-2},{-1,2},{-1,-2},{2,1},{2,-1},{-2,1},{-2,-1}};
	/**
	 * Indexed by the piece kind 1-7 (king, rook, horse, cannon, advisor, elephant, pawn). Rook and
	 * cannon have none: every square of their row and column is tried instead.
	 */
	static final int[][][] STEPS = {null, KING_STEP, null, HORSE_STEP, null, BISHOP_STEP, ELEPHANT_STEP, KING_STEP};

	/**
	 * One row per ply: CSearchEngine searches up to depth 4 and fills row nPly-1. 128 entries hold
	 * more moves than one side ever has.
	 */
	public CHESSMOVE[][] m_MoveList = new CHESSMOVE[4][128];
	int m_nMoveCount;
	byte m_nUserChessColor;

	public CMoveGenerator(){
		for (int i = 0; i < m_MoveList.length; i++)
			for (int j = 0; j < m_MoveList[i].length; j++)
				m_MoveList[i][j] = new CHESSMOVE();
	}

	public void setUserChessColor(byte nUserChessColor){ m_nUserChessColor = nUserChessColor; }

	//红方（玩家）的棋子 8-14
	public static boolean IsRed(int piece){ return piece >= 8 && piece <= 14; }

	static boolean IsBlack(int piece){ return piece >= 1 && piece <= 7; }

	static boolean IsSameSide(int a, int b){ return (IsRed(a) && IsRed(b)) || (IsBlack(a) && IsBlack(b)); }

	/**
	 * Fills m_MoveList[nPly-1] with every move of side nSide (0 the computer's pieces 1-7, 1 the
	 * player's 8-14) and returns how many.
	 */
	public int CreatePossibleMove(byte[][] position, int nPly, int nSide){
		m_nMoveCount = 0;
		for (int y = 0; y < 10; y++){
			for (int x = 0; x < 9; x++){
				int piece = position[y][x];
				if (piece == 0 || IsRed(piece) != (nSide == 1))
					continue;
				int kind = IsRed(piece) ? piece - 7 : piece;
				if (STEPS[kind] == null){
					for (int i = 0; i < 9; i++)
						AddMove(position, nPly, x, y, i, y);
					for (int i = 0; i < 10; i++)
						AddMove(position, nPly, x, y, x, i);
				}else{
					for (int[] d : STEPS[kind])
						AddMove(position, nPly, x, y, x + d[0], y + d[1]);
				}
			}
		}
		return m_nMoveCount;
	}

	void AddMove(byte[][] position, int nPly, int nFromX, int nFromY, int nToX, int nToY){
		if (nToX < 0 || nToX > 8 || nToY < 0 || nToY > 9 || !IsValidMove(position, nFromX, nFromY, nToX, nToY, m_nUserChessColor))
			return;
		CHESSMOVE move = m_MoveList[nPly - 1][m_nMoveCount++];
		move.From.x = nFromX;
		move.From.y = nFromY;
		move.To.x = nToX;
		move.To.y = nToY;
		move.nChessID = position[nFromY][nFromX];
		move.Score = 0;
	}

	/**
	 * Whether the piece on (nFromX, nFromY) may move to (nToX, nToY) by the rules. The board fixes
	 * the sides (black at the top, red at the bottom), so color, which the callers pass, is not
	 * needed. A move that leaves the mover's own king attacked is allowed, except that the two
	 * kings may never face each other on an open file.
	 */
	public static boolean IsValidMove(byte[][] position, int nFromX, int nFromY, int nToX, int nToY, int color){
		int nMoveChessID = position[nFromY][nFromX];
		int nTargetID = position[nToY][nToX];
		if (nMoveChessID == 0 || (nFromX == nToX && nFromY == nToY) || IsSameSide(nMoveChessID, nTargetID))
			return false;
		boolean red = IsRed(nMoveChessID);
		int dx = nToX - nFromX, dy = nToY - nFromY;
		int adx = Math.abs(dx), ady = Math.abs(dy);
		switch (red ? nMoveChessID - 7 : nMoveChessID){
		case 1: //将帅：九宫内直走一步
			if (!InPalace(nToX, nToY, red) || adx + ady != 1)
				return false;
			break;
		case 5: //士：九宫内斜走一步
			if (!InPalace(nToX, nToY, red) || adx != 1 || ady != 1)
				return false;
			break;
		case 6: //相象：走田字，不过河，象眼不能有子
			if (adx != 2 || ady != 2 || (red ? nToY < 5 : nToY > 4)
					|| position[nFromY + dy / 2][nFromX + dx / 2] != 0)
				return false;
			break;
		case 3: //马：走日字，马腿不能有子
			if (adx == 1 && ady == 2){
				if (position[nFromY + dy / 2][nFromX] != 0)
					return false;
			}else if (adx == 2 && ady == 1){
				if (position[nFromY][nFromX + dx / 2] != 0)
					return false;
			}else
				return false;
			break;
		case 2: //车：直线，中间无子
			if ((dx != 0 && dy != 0) || CountBetween(position, nFromX, nFromY, nToX, nToY) != 0)
				return false;
			break;
		case 4: //炮：直线，不吃子时中间无子，吃子时中间恰有一子
			if ((dx != 0 && dy != 0) || CountBetween(position, nFromX, nFromY, nToX, nToY) != (nTargetID == 0 ? 0 : 1))
				return false;
			break;
		case 7: //兵卒：向前一步，过河后也可横走一步
			boolean crossed = red ? nFromY <= 4 : nFromY >= 5;
			if (!((dx == 0 && dy == (red ? -1 : 1)) || (crossed && dy == 0 && adx == 1)))
				return false;
			break;
		default:
			return false;
		}
		return !KingsFace(position, nFromX, nFromY, nToX, nToY);
	}

	static boolean InPalace(int x, int y, boolean red){
		return x >= 3 && x <= 5 && (red ? y >= 7 : y <= 2);
	}

	//两点之间（不含两端）的棋子数，两点在同一行或同一列
	static int CountBetween(byte[][] position, int nFromX, int nFromY, int nToX, int nToY){
		int sx = Integer.signum(nToX - nFromX), sy = Integer.signum(nToY - nFromY);
		int count = 0;
		for (int x = nFromX + sx, y = nFromY + sy; x != nToX || y != nToY; x += sx, y += sy)
			if (position[y][x] != 0)
				count++;
		return count;
	}

	//走完这步后 (x, y) 上的棋子
	static int PieceAfter(byte[][] position, int nFromX, int nFromY, int nToX, int nToY, int x, int y){
		if (x == nToX && y == nToY)
			return position[nFromY][nFromX];
		if (x == nFromX && y == nFromY)
			return 0;
		return position[y][x];
	}

	/**
	 * Whether, after the move, the black king (1) and the red king (8) stand on one file with no
	 * piece between them. A move that takes a king leaves nothing to face.
	 */
	static boolean KingsFace(byte[][] position, int nFromX, int nFromY, int nToX, int nToY){
		int bx = -1, by = -1, rx = -1, ry = -1;
		for (int y = 0; y < 10; y++){
			for (int x = 3; x < 6; x++){
				int piece = PieceAfter(position, nFromX, nFromY, nToX, nToY, x, y);
				if (piece == 1){
					bx = x;
					by = y;
				}else if (piece == 8){
					rx = x;
					ry = y;
				}
			}
		}
		if (bx < 0 || rx < 0 || bx != rx)
			return false;
		for (int y = Math.min(by, ry) + 1; y < Math.max(by, ry); y++)
			if (PieceAfter(position, nFromX, nFromY, nToX, nToY, bx, y) != 0)
				return false;
		return true;
	}
}
