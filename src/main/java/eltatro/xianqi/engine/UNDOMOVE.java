package eltatro.xianqi.engine;

//撤销一步走法结构
public class UNDOMOVE {
	 /**
	  * SearchAGoodMove assigns m_cmBestMove here without copying it.
	  */
	 public CHESSMOVE  cmChessMove;//走法
	 public byte       nChessID;  // 原目标的棋子被杀掉后保存在这里

	 
}
