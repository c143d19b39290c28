package eltatro.xianqi.engine;

//走法结构
public class CHESSMOVE {
	public CHESSMANPOS From;     //起点
	public CHESSMANPOS To;       //终点
	public byte nChessID;        //走动的棋子
	public int Score;            //走法的分数

	/**
	 * From and To are made here, so a move that a search never filled reads as (0,0) to (0,0).
	 */
	public CHESSMOVE(){
		From = new CHESSMANPOS();
		To = new CHESSMANPOS();
	}
}
