/*
 * Loads chess endgame puzzles from three asset files and converts their move notation between
 * text, byte codes and board coordinates. canJuInit reads the puzzle count and builds per-puzzle
 * offset tables; getCanJuName, getCanJuPos and getCanJuManual then reopen an asset and seek to one
 * puzzle's record, so canJuInit must run first. Each move row holds four codes for red then four
 * for black: packMatch and packChess_Manual encode text into these codes, manualMatch and
 * getChess_Manual decode them, and phraseManual turns one side's codes plus a board into from/to
 * coordinates.
 */
package eltatro.xianqi.main;

import android.util.Log;

import java.io.DataInputStream;
import java.io.InputStream;

import eltatro.xianqi.GameActivity;

public class CanJu {
	/**
	 * Red codes are the type code plus 7 (R_CAR = 9 = CAR + 7), which phraseManual relies on when
	 * it matches PAWN + tag1.
	 */
	public static final byte NOCHESS = 0; //空棋
	public static final byte KING = 1; //帅
	public static final byte CAR = 2; //车
	public static final byte HORSE = 3; //马
	public static final byte CANON = 4; //炮
	public static final byte BISHOP = 5; //士
	public static final byte ELEPHANT = 6; //象
	public static final byte PAWN = 7; //兵
	public static final byte R_KING = 8; //红帅
	public static final byte R_CAR = 9; //红车
	public static final byte R_HORSE = 10; //红马
	public static final byte R_CANON = 11; //红炮
	public static final byte R_BISHOP = 12; //红士
	public static final byte R_ELEPHANT = 13; //红象
	public static final byte R_PAWN = 14; //红兵
	/**
	 * Black codes equal the plain type codes, so a black square compares directly with a decoded
	 * piece type.
	 */
	public static final byte B_KING = 1; //黑帅
	public static final byte B_CAR = 2; //黑车
	public static final byte B_HORSE = 3; //黑马
	public static final byte B_CANON = 4; //黑炮
	public static final byte B_BISHOP = 5; //黑士
	public static final byte B_ELEPHANT = 6; //黑象
	public static final byte B_PAWN = 7; //黑兵
	/**
	 * Codes 101-105 lie above every piece and numeral code; BEFORE and AFTER are the two highest,
	 * so one test of >= BEFORE catches either.
	 */
	public static final byte GO = 101; //进
	public static final byte BACK = 102; //退
	public static final byte LEFT_RIGHT = 103; //平
	public static final byte BEFORE = 104; //前
	public static final byte AFTER = 105; //后
	
	/**
	 * Numerals are 11-19 so that value % 10 gives 1..9.
	 */
	public static final byte ONE = 11; //一
	public static final byte TWO = 12; //二
	public static final byte THREE = 13; //三
	public static final byte FOUR = 14; //四
	public static final byte FIVE = 15; //五
	public static final byte SIX = 16; //六
	public static final byte SEVEN = 17; //七
	public static final byte EIGHT = 18; //八
	public static final byte NINE = 19; //九
	
	public static final byte NULL = 0; //空
	public static final byte BEGIN = KING; //开始
	public static final byte END = PAWN; //结束
	public static final byte R_BEGIN = R_KING;//红尖开始
	public static final byte R_END = R_PAWN;//红尖结束
	public static final byte B_BEGIN = B_KING; //黑尖开始
	public static final byte B_END = B_PAWN; //黑尖结束
	
	/**
	 * Puzzle count from the name file; every public getter checks its index against it.
	 */
	static int canJu_Num = 0;
	static String canjuName = "canjuname.bin";
	static String canjuPos = "canjupos.bin";
	static String canjuManual = "canjumanual.bin";
	
	/**
	 * Per puzzle, [i][0] is the record length in bytes and [i][1] its byte offset in the asset;
	 * filled by canJuInit.
	 */
	static int[][] canJuPos_Pos; //残局布局位置
	static int[][] canJuName_Pos; //残局名内容位置
	static int[][] canJuManual_Pos; //残局棋谱的内容位置
	
	/**
	 * 将String型的残局棋谱转换为byte型棋谱，每一个字用一个byte表示，每行[0]～[3]存放红方的棋谱，[4]～[7]存放黑方的棋谱。
	 * @param manual
	 * @return
	 */
	static byte[][] packChess_Manual(String[][] manual){
		// Each row takes eight codes, so the red and black strings together must have at most 8
		// characters; shorter rows keep trailing zeros.
		byte[][] pack_Manual = new byte[manual.length][8]; //记录残局开局棋谱
		//残局开局棋谱装载
		int num = 0;
		for (int i = 0; i < manual.length; i++){
			// num restarts per row so the black characters follow straight after the red ones,
			// e.g. "车二进三" fills 0-3 as CAR, TWO, GO, THREE.
			num = 0;
			for (int j = 0; j < manual[i][0].length(); j++){ //记录红方
				pack_Manual[i][num++] = packMatch(manual[i][0].charAt(j)); //棋谱装载
			}
			for (int j = 0; j < manual[i][1].length(); j++){ //记录黑方
				pack_Manual[i][num++] = packMatch(manual[i][1].charAt(j)); //棋谱装载
			}
		}
		return pack_Manual;
	}
	
	/**
	 * 分析byte型的残局棋谱，返回一个数组，该数组即为移动前后棋子的坐标及棋子
	 * @param chessBoard byte[][]
	 * @param manual byte[]
	 * @return int[] 
	 */
	public static int[] phraseManual(byte[][]chessBoard, byte[] manual, int user){
		// Result is [0] from column, [1] from row, [2] to column, [3] to row, [4] board code of
		// the piece; entries never set stay 0, as when no matching piece is found.
		int[] ChessBoard_Tag = new int[5]; //记录棋谱信息（坐标）
		// Red reads manual[0..3]; red sits at high row indices and advances toward row 0, so GO
		// subtracts from the row.
		if(user == 0) { //如果要走的是红方尖
			//正式开始分析棋谱
			byte tag1 = manual[0]; //记录棋谱比记号1（指代棋子）
			byte tag2 = manual[1]; //记录棋谱比记号2（指代棋子所在列或前后）
			byte tag3 = manual[2]; //记录棋谱比记号3（指代移动方向）
			// THREE (13) becomes 3, used as a step count or a file number.
			byte tag4 = (byte)((int)manual[3] % 10); //记录棋谱比记号4（指代棋子移动坐标）
			int temp = 0;
			// Notation such as 前车进一 puts the position first; swapping leaves the piece in tag1 and
			// BEFORE or AFTER in tag2.
			if (tag1 >= BEFORE){
				temp = tag1;
			tag1 = tag2;
			tag2 = (byte)temp;
			}
		// Red files count from the right: file n is column 9 - n, so TWO (12) gives column 7; rows
		// are scanned from 0 and the first red match wins.
		if ((int)tag2 > 10 && (int) tag2 < 20){ //记录棋谱比记号2（指代棋子）是一～九的情况
			for (int i = 0; i < 10; i++){
				int chess = chessBoard[i][9 - ((int)tag2 - 10)]; //记录列各个子棋子
				if (chess == PAWN + tag1){
					ChessBoard_Tag[0] = 9 - ((int)tag2 - 10);
					ChessBoard_Tag[1] = i;
					ChessBoard_Tag[4] = PAWN + tag1;
					break;
				}
			}
		} else if (tag2 == BEFORE ){
			// For red the front piece is the one nearest row 0, so the scan starts there;
			// bContinue stops the outer loop once the inner loop has found it.
			boolean bContinue = true;//用来决定是否继续搜索
			for (int i = 0; i < 10 && bContinue; i++){ //每行搜索
				for (int j = 0; j < 9; j++){ //每列搜索
					if (chessBoard[i][j] == PAWN + tag1){
						ChessBoard_Tag[0] = j;
						ChessBoard_Tag[1] = i;
						ChessBoard_Tag[4] = PAWN + tag1;
						bContinue = false;
						break;
					}
				}
			}
		}
		else if (tag2 == AFTER){
			// The rear red piece is the one nearest row 9.
			boolean bContinue = true;//用来决定是否继续搜索
			for (int i = 9; i >= 0 && bContinue; i--){ //每行从下搜索
				for (int j = 0; j < 9; j++){ //每列搜索
					if (chessBoard[i][j] == PAWN + tag1){
						ChessBoard_Tag[0] = j;
						ChessBoard_Tag[1] = i;
						ChessBoard_Tag[4] = PAWN + tag1;
						bContinue = false;
						break;
					}
				}
			}
		}
		// For these straight movers tag4 is a step count for GO and BACK but a destination file
		// for LEFT_RIGHT; e.g. 车二进三 from row 9, column 7 gives row 6, column 7.
		switch(tag1){
			case KING: //帅将型
			case CAR: //车型
			case CANON: //炮型
			case PAWN: //兵卒型
				if (tag3 == GO){ //进
					ChessBoard_Tag[2] = ChessBoard_Tag[0];
					ChessBoard_Tag[3] = ChessBoard_Tag[1] - tag4;
				}
				else if (tag3 == BACK){ //退
					ChessBoard_Tag[2] = ChessBoard_Tag[0];
					ChessBoard_Tag[3] = ChessBoard_Tag[1] + tag4;
				}
				else if (tag3 == LEFT_RIGHT){ //平
					ChessBoard_Tag[2] = 9 - tag4;
					ChessBoard_Tag[3] = ChessBoard_Tag[1];
				}
				break;
			// tag4 is the destination file; a column change of 1 means two rows, of 2 means one
			// row. E.g. horse at column 7, row 9 with 马二进三: 9 - 3 = 6, change 1, so row 7, column
			// 6. Any other change leaves the target at 0.
			case HORSE: //马型
				if (tag3 == GO){ //进
					int temp2 = 9 - (int)tag4;
					if (Math.abs(temp2 - ChessBoard_Tag[0]) == 1 ){
						ChessBoard_Tag[2] = temp2;
						ChessBoard_Tag[3] = ChessBoard_Tag[1] - 2;
					}
					else if (Math.abs(temp2 - ChessBoard_Tag[0]) == 2) {
						ChessBoard_Tag[2] = temp2;
						ChessBoard_Tag[3] = ChessBoard_Tag[1] - 1;
					}
				} else if (tag3 == BACK){ //退
					int temp2 = 9 - (int)tag4;
					if (Math.abs(temp2 - ChessBoard_Tag[0]) == 1 ){
						ChessBoard_Tag[2] = temp2;
						ChessBoard_Tag[3] = ChessBoard_Tag[1] + 2;
					}
					else if (Math.abs(temp2 - ChessBoard_Tag[0]) == 2) {
						ChessBoard_Tag[2] = temp2;
						ChessBoard_Tag[3] = ChessBoard_Tag[1] + 1;
					}
				}
				break;
			// Bishops move one row and elephants two, toward the destination file tag4.
			case BISHOP: //士型
				if (tag3 == GO){ //进
					ChessBoard_Tag[2] = 9 - tag4;
					ChessBoard_Tag[3] = ChessBoard_Tag[1] - 1;
				}
				else if (tag3 == BACK){ //退
					ChessBoard_Tag[2] = 9 - tag4;
					ChessBoard_Tag[3] = ChessBoard_Tag[1] + 1;
				}
				break;
			case ELEPHANT: //象型
				if (tag3 == GO){ //进
					ChessBoard_Tag[2] = 9 - tag4;
					ChessBoard_Tag[3] = ChessBoard_Tag[1] - 2;
				}
				else if (tag3 == BACK){ //退
					ChessBoard_Tag[2] = 9 - tag4;
					ChessBoard_Tag[3] = ChessBoard_Tag[1] + 2;
				}
				break;
		}
		}
		else { //要走的是黑方尖
			//正式开始分析棋谱
			byte tag1 = manual[4]; //记录棋谱比记号1（指代棋子）
			// Reducing by 10 makes numerals 1..9 and leaves piece codes 1..7 unchanged.
			byte tag2 = (byte)((int)manual[5] % 10); //记录棋谱比记号2（指代棋子所在列或前后）
			byte tag3 = manual[6]; //记录棋谱比记号3（指代移动方向）
			byte tag4 = (byte)((int)manual[7] % 10); //记录棋谱比记号4（指代棋子移动坐标）
			int temp = 0;
			// After the swap tag2 holds the raw BEFORE or AFTER code, which the later tests
			// compare against.
			if (tag1 >= BEFORE){
				temp = tag1;
			tag1 = tag2;
			tag2 = (byte)temp;
			}
		// Black files count from the left: file n is column n - 1; board values compare with tag1
		// directly since black codes equal type codes.
		if ((int)tag2 > 0 && (int) tag2 <10){ //记录棋谱比记号2（指代棋子）是１～９的情况
			for (int i = 0; i < 10; i++){
				if (chessBoard[i][(int)tag2 - 1] == tag1){
					ChessBoard_Tag[0] = (int)tag2 - 1;
					ChessBoard_Tag[1] = i;
					ChessBoard_Tag[4] = tag1;
					break;
				}
			}
		}
		else if (tag2 == BEFORE ){
			boolean bContinue = true;//用来决定是否继续搜索
			// For black the front piece is the one nearest row 9, so this scan runs upward from
			// the bottom and AFTER scans from row 0.
			for (int i = 9; i >= 0 && bContinue; i--){ //每行从下搜索
				for (int j = 0; j < 9; j++){ //每列搜索
					if (chessBoard[i][j] == tag1){
						ChessBoard_Tag[0] = j;
						ChessBoard_Tag[1] = i;
						ChessBoard_Tag[4] = tag1;
						bContinue = false;
						break;
					}
				}
			}
		}
		else if (tag2 == AFTER){
			boolean bContinue = true;//用来决定是否继续搜索
			for (int i = 0; i < 10 && bContinue; i++){ //每行搜索
				for (int j = 0; j < 9; j++){ //每列搜索
					if (chessBoard[i][j] == tag1){
						ChessBoard_Tag[0] = j;
						ChessBoard_Tag[1] = i;
						ChessBoard_Tag[4] = tag1;
						bContinue = false;
						break;
					}
				}
			}
		}
		// Mirrored moves: GO adds rows and LEFT_RIGHT targets column tag4 - 1; e.g. 炮8平5 moves
		// from column 7 to column 4 on the same row.
		switch(tag1){
			case KING: //帅将型
			case CAR: //车型
			case CANON: //炮型
			case PAWN: //兵卒型
				if (tag3 == GO){ //进
					ChessBoard_Tag[2] = ChessBoard_Tag[0];
					ChessBoard_Tag[3] = ChessBoard_Tag[1] + tag4;
				}
				else if (tag3 == BACK){ //退
					ChessBoard_Tag[2] = ChessBoard_Tag[0];
					ChessBoard_Tag[3] = ChessBoard_Tag[1] - tag4;
				}
				else if (tag3 == LEFT_RIGHT){ //平
					ChessBoard_Tag[2] = tag4 - 1;
					ChessBoard_Tag[3] = ChessBoard_Tag[1];
				}
				break;
			// E.g. horse at column 1, row 0 with 马2进3: target column 2, change 1, so row 2.
			case HORSE: //马型
				if (tag3 == GO){ //进
					int temp2 = (int)tag4 - 1;
					if (Math.abs(temp2 - ChessBoard_Tag[0]) == 1){
						ChessBoard_Tag[2] = temp2;
						ChessBoard_Tag[3] = ChessBoard_Tag[1] + 2;
					}
					else if (Math.abs(temp2 - ChessBoard_Tag[0]) == 2) {
						ChessBoard_Tag[2] = temp2;
						ChessBoard_Tag[3] = ChessBoard_Tag[1] + 1;
					}
				} else if (tag3 == BACK){ //退
					int temp2 = (int)tag4 - 1;
					if (Math.abs(temp2 - ChessBoard_Tag[0]) == 1){
						ChessBoard_Tag[2] = temp2;
						ChessBoard_Tag[3] = ChessBoard_Tag[1] - 2;
					}
					else if (Math.abs(temp2 - ChessBoard_Tag[0]) == 2) {
						ChessBoard_Tag[2] = temp2;
						ChessBoard_Tag[3] = ChessBoard_Tag[1] - 1;
					}
				}
				break;
			// Mirrored bishop and elephant moves, one and two rows toward row 9 for GO.
			case BISHOP: //士型
				if (tag3 == GO){ //进
					ChessBoard_Tag[2] = tag4 - 1;
					ChessBoard_Tag[3] = ChessBoard_Tag[1] + 1;
				}
				else if (tag3 == BACK){ //退
					ChessBoard_Tag[2] = tag4 - 1;
					ChessBoard_Tag[3] = ChessBoard_Tag[1] - 1;
				}
				break;
			case ELEPHANT: //象型
				if (tag3 == GO){ //进
					ChessBoard_Tag[2] = tag4 - 1;
					ChessBoard_Tag[3] = ChessBoard_Tag[1] + 2;
				}
				else if (tag3 == BACK){ //退
					ChessBoard_Tag[2] = tag4 - 1;
					ChessBoard_Tag[3] = ChessBoard_Tag[1] - 2;
				}
				break;
		}
		}
		return ChessBoard_Tag;
	}

	/**
	 * 记录内部编码
	 * @param ch char
	 * @return byte
	 */
	static byte packMatch(char ch){
		// Chinese numerals, ASCII digits and full-width digits give the same code, and both sides'
		// names for a piece give one type code; any other character gives 0. Side is not encoded;
		// the position within the row decides it.
		byte num = 0;
		if (ch == '一' || ch == '1' || ch == '１'){
			num = ONE;
		}
		else if (ch == '二' || ch == '2' || ch == '２'){
			num = TWO;
		}
		else if (ch == '三' || ch == '3' || ch == '３'){
			num = THREE;
		}
		else if (ch == '四' || ch == '4' || ch == '４'){
			num = FOUR;
		}
		else if (ch == '五' || ch == '5' || ch == '５'){
			num = FIVE;
		}
		else if (ch =='六' || ch == '6' || ch == '６'){
			num = SIX;
		}
		else if (ch ==  '七' || ch == '7' || ch == '７'){
			num = SEVEN;
		}
		else if (ch == '八' || ch == '8' || ch == '８'){
			num = EIGHT;
		}else if (ch ==  '九' || ch == '9' || ch == '９'){
			num = NINE;
		}else if (ch == '进' ){
			num = GO;
		}else if (ch == '退'){
			num = BACK;
		}else if (ch == '平'){
			num = LEFT_RIGHT;
		}else if (ch == '前'){
			num = BEFORE;
		}else if (ch == '后'){
			num = AFTER;
		}else if (ch == '帅' || ch == '将'){
			num = KING;
		}else if (ch == '车'){
			num = CAR;
		}else if ( ch == '马'){
			num = HORSE;
		}else if (ch == '炮'){
			num = CANON;
		}else if (ch == '士'){
			num = BISHOP;
		}else if (ch == '象' || ch == '相'){
			num = ELEPHANT;
		}else if (ch == '兵' || ch == '卒'){
			num = PAWN;
		}
		return num;
	}
	
	/**
	 * 取得各个残局的String[][2]型棋谱（即byte棋谱经过解码得到的String棋谱）
	 * @param manual byte[][]
	 * @return String[][]
	 */
	static String[][] getChess_Manual(byte[][] manual){
		// Expects a non-null, non-empty array and accepts only 8-code rows; any other width yields
		// null.
		String[][] ChessManual = new String[manual.length][2]; //各个残局开局的String棋谱
		if ( manual[0].length == 8 ) { //符合standard的残局开局棋谱版本
			for (int i = 0; i < manual.length; i++){
				char[] temp = new char[8]; //棋谱暂时存放器
				for (int j = 0; j < manual[i].length; j++){ //取得棋谱并记录
					// Passing j makes codes 0-3 decode to red glyphs and 4-7 to black glyphs; a
					// digit '1' packed as ONE comes back as '一'.
					temp[j] = manualMatch(manual[i][j], j); //棋谱解码
				}
				ChessManual[i][0] = new String(temp, 0, 4); //记录红方棋谱
				ChessManual[i][1] = new String(temp, 4, 4); //记录黑方棋谱
			}
		}
		else {
			return null;
		}
		return ChessManual;
	}
	
	/**
	 * 取得残局棋谱的String型码
	 * @param b byte
	 * @param i int[0,3]执行红方棋谱解码，int[4,7]执行黑方棋谱解码
	 * @return
	 */
	static char manualMatch(byte b, int i){
		// Only KING, ELEPHANT and PAWN differ by side (帅/将, 象/相, 兵/卒); numerals decode the same
		// for both.
		if (i < 4){ //执行红方解码
			if (b == ONE){
				return '一';
			}
			else if (b == TWO){
				return '二';
			}
			else if (b == THREE){
				return '三';
			}
			else if (b == FOUR){
				return '四';
			}
			else if (b == FIVE){
				return '五';
			}
			else if (b == SIX){
				return '六';
			}
			else if (b == SEVEN){
				return '七';
			}
			else if (b == EIGHT){
				return '八';
			}
			else if (b == NINE){
				return '九';
			}
			else if (b == KING){
				return '帅';
			}
			else if (b == ELEPHANT){
				return '象';
			}
			else if (b == PAWN){
				return '兵';
			}
		}
		else if (i >= 4){ //执行黑方解码
			if (b == ONE){
				return '一';
			}
			else if (b == TWO){
				return '二';
			}
			else if (b == THREE){
				return '三';
			}
			else if (b == FOUR){
				return '四';
			}
			else if (b == FIVE){
				return '五';
			}
			else if (b == SIX){
				return '六';
			}
			else if (b == SEVEN){
				return '七';
			}
			else if (b == EIGHT){
				return '八';
			}
			else if (b == NINE){
				return '九';
			}
			else if (b == KING){
				return '将';
			}
			else if (b == ELEPHANT){
				return '相';
			}
			else if (b == PAWN){
				return '卒';
			}
		}
		// Codes shared by both sides; an unknown code returns char 0, which getChess_Manual keeps
		// inside the string.
		if (b == GO){
			return '进';
		}
		else if (b == BACK){
			return '退';
		}
		else if (b == LEFT_RIGHT){
			return '平';
		}
		else if (b == BEFORE){
			return '前';
		}
		else if (b == AFTER){
			return '后';
		}
		else if (b == CAR){
			return '车';
		}
		else if (b == HORSE){
			return '马';
		}
		else if (b == CANON){
			return '炮';
		}
		else if (b == BISHOP){
			return '士';
		}
		return (char)0; //无对应字符
	}
	
	/**
	 * Must run before the getters, which index the offset tables built here; needs
	 * GameActivity.context. Any exception is printed, leaving later tables unset.
	 */
	public static void canJuInit(){
		try {
			InputStream in = GameActivity.context.getResources().getAssets().open(canjuName);
			DataInputStream din = new DataInputStream(in);
			canJu_Num = din.readInt(); //记录残局数目
			System.out.println("---canJu_Num====" + canJu_Num);
			din.close();
			
			in = GameActivity.context.getResources().getAssets().open(canjuPos);
			DataInputStream dataIn = new DataInputStream(in);
			int temp_Num = dataIn.readInt(); //读入存放残局布局个数
			// A mismatch is only logged; each table is sized by its own file's count while bounds
			// checks use canJu_Num.
			if (canJu_Num != temp_Num){
				Log.d("error --> ", "残局棋局和名称不般配");
			}
			
			canJuPos_Pos = new int[temp_Num][2]; //描述各个残局布局位置，每个长度（占[i][0]），存放[i][1]，起始位置	
			for (int i = 0; i < temp_Num; i++){
				// The stored value is multiplied by 3 because each layout entry is three bytes.
				canJuPos_Pos[i][0] = dataIn.readInt() * 3;
			}
				
			int num = 0;
			// The header is the count plus one length, 4 bytes each. E.g. two puzzles of 5 and 4
			// entries give lengths 15 and 12, header 12 bytes, offsets 12 and 27.
			int pos = (temp_Num + 1) * 4; //起始位置
			for (int i = 0; i < temp_Num; i++){
				canJuPos_Pos[i][1] = pos + num; //起始位置记录
				num += canJuPos_Pos[i][0]; //位置偏移定位
			}
			dataIn.close();
			
			in = GameActivity.context.getResources().getAssets().open(canjuManual);
			dataIn = new DataInputStream(in);
			temp_Num = dataIn.readInt(); //读入存放残局棋谱个数
			if (canJu_Num != temp_Num){
				Log.d("error --> ", "残局棋普和名称不般配");
			}
			canJuManual_Pos = new int[temp_Num][2]; //描述各个残局棋谱位置，每个长度（占[i][0]），存放[i][1]，起始位置
			for (int i = 0; i < temp_Num; i++){
				// Manual lengths are stored already in bytes, eight per move row.
				canJuManual_Pos[i][0] = dataIn.readInt();
			}
			num = 0;
			pos = (temp_Num + 1) * 4; //起始位置
			for (int i = 0; i < temp_Num; i++){
				canJuManual_Pos[i][1] = pos + num; //起始位置记录
				num += canJuManual_Pos[i][0]; //位置偏移定位
			}
			dataIn.close();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Names follow the count as consecutive readUTF strings, so reaching name num means reading
	 * every earlier one; out-of-range indexes or failures return null.
	 */
	public static String getCanJuName(int num){
		String str = null; //返回的名称
		if (num >= canJu_Num || num < 0){
			return str;
		}
		try {
			InputStream in = GameActivity.context.getResources().getAssets().open(canjuName);
			DataInputStream din = new DataInputStream(in);
			int pos = din.readInt(); //取得名称个数
			if (num < pos){
				for (int i = 0; i < num; i++){ //跳过前面的名称
					din.readUTF();
				}
				str = din.readUTF();
			}
			din.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 取得残局的布局，每行3个byte
	 * @param num
	 * @return
	 */
	public static byte[][] getCanJuPos(int num){
		// The index is checked against canJu_Num, not against the table length.
		if (num >= canJu_Num || num < 0){
			return null;
		}
		byte[][] canJuPos = null; //保存残局布局
		try {
			InputStream in = GameActivity.context.getResources().getAssets().open(canjuPos);
			DataInputStream din = new DataInputStream(in);
			// Seeks to the byte offset that canJuInit computed for this puzzle.
			din.skipBytes(canJuPos_Pos[num][1]); //起始位置
			byte[] temp = new byte[canJuPos_Pos[num][0]]; //获得残局布局
			din.readFully(temp); //读入总残局布局
			din.close();
			
			// A remainder is only logged; the integer division below drops any trailing bytes.
			if (temp.length % 3 != 0) { //看残局地图是否有错
				Log.d("error --> ", "残局的地图数据有错误！");
			}
			canJuPos = new byte[temp.length / 3][3];
			int m = 0;
			for (int i = 0; i < canJuPos.length; i++){
				canJuPos[i][0] = temp[m++];
				canJuPos[i][1] = temp[m++];
				canJuPos[i][2] = temp[m++];
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return canJuPos;
	}
	
	/**
	 * 取得残局棋谱，每个数组存放一步，[0]～[3]红尖移动，[4]～[7]黑尖移动。
	 * @param num
	 * @return byte[][]
	 */
	public static byte[][] getCanJuManual(int num){
		// Same lookup as getCanJuPos, using the manual asset and its offset table.
		if (num >= canJu_Num || num < 0){
			return null;
		}
		byte[][] canJuManual = null; //保存残局棋谱
		try {
			InputStream in = GameActivity.context.getResources().getAssets().open(canjuManual);
			DataInputStream din = new DataInputStream(in);
			din.skipBytes(canJuManual_Pos[num][1]); //起始位置
			byte[] temp = new byte[canJuManual_Pos[num][0]]; //获得残局棋谱
			din.readFully(temp); //读入总棋谱
			din.close();
			
			if (temp.length % 8 != 0) { //看各个棋谱是否都有红尖和黑尖分开
				Log.d("error --> ", "残局的棋谱数据有错误！");
			}
			// Each row is one move pair in the layout phraseManual reads: red at [0..3], black at
			// [4..7].
			canJuManual = new byte[temp.length / 8][8];
			int m = 0;
			for (int i = 0; i < canJuManual.length; i ++){
				for (int j = 0; j < 8; j++){
					canJuManual[i][j] = temp[m++];
					// Prints each byte to standard output as it is copied.
					System.out.print("//j=" + canJuManual[i][j]);
				}
				System.out.println();
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
		return canJuManual;
	}
	
	/**
	 * 得到String型残局棋谱的内容
	 * String[][]->String[红尖棋谱,黑尖棋谱]
	 * @param num
	 * @return
	 */
	public static String[][] getCanJuManual_Name(int num){
		if (num >= canJu_Num || num < 0){
			return null;
		}
		// Yields null for an out-of-range index; otherwise decodes the byte manual into red and
		// black strings per move.
		return getChess_Manual(getCanJuManual(num));
	}

}
