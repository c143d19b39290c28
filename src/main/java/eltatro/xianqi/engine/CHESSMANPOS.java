package eltatro.xianqi.engine;

//棋子位置，x 为列（0-8），y 为行（0-9，0 在上方）
public class CHESSMANPOS {
	public int x;
	public int y;
}
