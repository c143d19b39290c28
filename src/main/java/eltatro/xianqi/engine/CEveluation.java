package eltatro.xianqi.engine;

//估值函数
public class CEveluation {
	/**
	 * Material by piece kind 1-7 (king, rook, horse, cannon, advisor, elephant, pawn). The king
	 * counts 0: CSearchEngine.IsGameOver scores a missing king before Eveluate is reached.
	 */
	static final int[] BASEVALUE = {0, 0, 600, 270, 285, 120, 120, 30};
	byte m_nUserChessColor;

	public void setUserColor(byte nUserChessColor){ m_nUserChessColor = nUserChessColor; }

	/**
	 * Material and position, red's total minus black's, from the view of the side to move
	 * (redToMove 1 for the player's side). Both sides together stay far inside ±19990.
	 */
	public int Eveluate(byte[][] position, int redToMove){
		int nRedValue = 0, nBlackValue = 0;
		for (int y = 0; y < 10; y++){
			for (int x = 0; x < 9; x++){
				int piece = position[y][x];
				if (piece == 0)
					continue;
				boolean red = CMoveGenerator.IsRed(piece);
				int kind = red ? piece - 7 : piece;
				//离对方底线的行数
				int rows = red ? y : 9 - y;
				int value = BASEVALUE[kind];
				if (kind == 7 && rows <= 4)
					value += 40 + (4 - rows) * 10;   //过河兵卒，越往前越值钱
				else if (kind == 3 || kind == 4)
					value += 8 - 2 * Math.abs(x - 4); //马炮居中
				if (red)
					nRedValue += value;
				else
					nBlackValue += value;
			}
		}
		return redToMove == 1 ? nRedValue - nBlackValue : nBlackValue - nRedValue;
	}
}
