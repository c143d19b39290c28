/*
 * Runs one Chinese chess match screen as a small state machine of side choice (GAME_START), play
 * (GAME_PLAY) and result screen (GAME_END), driven each frame by draw(), run() and onTouch().
 * Player taps are stored in Touch and read back by getKey in playerExeC, which checks and applies
 * moves to the shared static 10x9 chessBoard. On the computer's turn Update calls CPUThink, which
 * copies the board into the engine Position, searches for a move, and then lets bComPathEffectEnd
 * show that move over three Update passes before writing it back. Wins and losses go through toWin
 * or toLose into GAME_END, and a later tap makes the next Update call gameInit. Boards are saved
 * per level into GameView slots, and two counters are written to small files.
 */
package eltatro.xianqi;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;

import effect.Effect;
import effect.EffectType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import tools.ImageButton;
import tools.Spacer;
import tools.Tools;

import eltatro.xianqi.engine.CHESSMANPOS;
import eltatro.xianqi.engine.CHESSMOVE;
import eltatro.xianqi.engine.CMoveGenerator;
import eltatro.xianqi.engine.CONSTANT;
import eltatro.xianqi.engine.CSearchEngine;
import eltatro.xianqi.engine.UNDOMOVE;
import eltatro.xianqi.main.Data;
import eltatro.xianqi.main.Position;
import eltatro.xianqi.main.Rect;
import eltatro.xianqi.main.Search;
import eltatro.xianqi.main.Touch;

/**
 * Many fields are static so that the static toSaveBoard can read the current board, level and
 * colour without an instance.
 */
public class St_Game extends Tools implements GeneralMethod,CONSTANT,Data{
	// 对弈级别
	public static int gameLevel = 0;
	/**
	 * Set to true when CPUThink throws inside Update; this class never resets it.
	 */
	static boolean Err = false;
	/**
	 * Values of isTurn. Because they are 0 and 1, the code passes the turn with isTurn^1.
	 */
	static final int CPU = 1;
	static final int PLAYER = 0;
	
	public static GameActivity _context;
	public static boolean bgameDraw;
	
	//电脑思考时间
	int[] cpuThinkTime = {50,1500,3000};
	
	static final int LOADBARLENGTH = 150;
	static int fontAsc;
	static int offsetY;
	int offsetX;
	/**
	 * Frames that init preloads through loadImg.
	 */
	public static final int[] jiangImg = {R.drawable.jiang0,R.drawable.jiang1,R.drawable.jiang2,R.drawable.jiang3,
		 R.drawable.jiang4,R.drawable.jiang5,R.drawable.jiang6,R.drawable.jiang7,
		 R.drawable.jiang8,R.drawable.jiang9,R.drawable.jiang10,R.drawable.jiang11,R.drawable.jiang12};
	/**
	 * Icons of the pause tool bar, one per smenuButton. The index order (0 surrender, 1 help, 2
	 * save, 3 settings, 4 exit) must match the switch in onTouch.
	 */
	public static final int[] smenuImg = {R.drawable.stolose,R.drawable.shelp,R.drawable.ssave,R.drawable.sset,
		R.drawable.sexit};
	/**
	 * Frames of the side-choice animation. drawZyChiose steps zyFrame through all 13 entries
	 * before it closes the window, so the repeated last entries hold the final frame on screen for
	 * the remaining steps.
	 */
	public static final int[] zyChioceImg = {R.drawable.zyxz0,R.drawable.zyxz1,R.drawable.zyxz2,R.drawable.zyxz3,
		R.drawable.zyxz4,R.drawable.zyxz4,R.drawable.zyxz4,R.drawable.zyxz4,R.drawable.zyxz4,
		R.drawable.zyxz4,R.drawable.zyxz4,R.drawable.zyxz4,R.drawable.zyxz4};
	// 己方颜色
	public static int player_Chess_Color;
	//帧数
	Spacer spacerOver = Spacer.getSpacer(); 
	
	boolean bTest = false;
	
	//最好走法
	CHESSMOVE[] bestMoveBuf = new CHESSMOVE[3];
	/**
	 * Next slot of bestMoveBuf to write. bComPathEffectEnd advances it as (bufId + 1) % 3, so it
	 * cycles 0, 1, 2.
	 */
	int bufId;
	boolean b_GameInit,b_GamePause,b_AppStop;
	int gameW,gameH,fontW,fontH;
	/**
	 * One-frame delay before the computer thinks. Update raises it from 0 to 1 and returns, thinks
	 * on the following frame, then sets it back to 0.
	 */
	int  cpuThinkLater;
	long curT;
	long oldT;
	int loadBarFrame;
	float zyX, zyY;
	int game_Cursor, game_Lost, game_Win, game_Draw;

	int operate_Id;
	int cursor_Id;
	int touchCursor;
	// Logo
	static boolean bLogo;
	boolean bLogoScroll, bLogoCG;

	//游戏提示界面
	boolean bGameHelp, bSubTitle, bRetult, bRecord, bOneChess, bTwoChess;
	boolean bManual, bTimeRead, bGameSet,bNewGameSet;
	boolean bGameAbout;
	boolean bReturn;
	
	//游戏主菜单
	boolean bGameMenu;
	boolean bGameOver;
	boolean bMappingWindow;
	
	boolean bCanJu,bCanJuMenu,bCanJuGameInit;
	
	int page;
	// 绘制图片的索引
	int sceneId;
	// 玩家是否赢了
	boolean isWin;
	int isRet;
	boolean isTiShi;
	boolean tsToCpu;
	// 再来一次
	boolean isTouchAgain;
	// 走棋前后的标志
	boolean bBackChess;
	
	// 电脑走棋
	public int mvLast;
	
	boolean bSaveData;

	// 音乐
	boolean bSoundSet;
	boolean bAjustSound;
	boolean bSound;
	int soundSate = 0;
	// 记录存档
	boolean bSave;
	// 按步返回步数
	boolean bAccording_Step;
	boolean bScore;

	// 游戏开始前的选择落子
	boolean bGameInit;

	/**
	 * Frames spent in GAME_END. The prompt image and any tap on the result screen only take effect
	 * once this is past 50.
	 */
	int overIndex;
	// 标题
	boolean bTitle;
	
	// 游戏运行状态
	boolean bGameRun;
	boolean gameDead;
	boolean bDrawSoft;
	
	//标记游戏结束
	public boolean iskilled = false;
	
	//标记电脑思考结束
	public boolean isthinking = false;

	// 游戏运行的状态
	int state;
	int old_State;
	//选择落子
	int zyFrame,zyType;
	DynamicWindow zyWindow;
	
	// 游戏状态
	boolean isPause,isPlaying;
	
	boolean bgamestart;
	
	boolean bCG;
	// 棋盘界面第几张CG
	int CGX;
	int ScrollPress;
	
	public Bitmap[] DH;
	public Bitmap IMG_FIRST_MUSICSETING;
	public Bitmap IMG_WAITING_BAR;
	public Bitmap IMG_WANGWEI;
	Bitmap imgBuf;
	Bitmap[] imgTbl = new Bitmap[32];
	int curFontType = -1;
	
	Touch touch;
	
	//电脑走棋已经全部结束
	boolean cpu_thinkOver;
	
	//标记双方走棋的颜色
    int isTurn;
    //停滞
    long perT;
    // 本方是先手走的
    boolean isFirst;
    
	//指示棋子点
	CHESSMANPOS tempPoint;
	//两次点击的位置；
	CHESSMANPOS oneChess,twoChess;
	/**
	 * Cell for which the cursor style was last worked out. A tap resets it to 0 so that playerExeC
	 * works out the style again.
	 */
	float oldCursorX, oldCursorY;
	
	// 记录上一次走棋棋盘状态
	Vector<byte[][]> vLastBoard = new Vector<byte[][]>();

	int game_Manual_Flag;
    
    /**
     * Recreated by gameInit. It applies player moves through MakeMove and provides CurPosition and
     * m_cmBestMove, which the computer-move display reads.
     */
    CSearchEngine SearchEngine;
	// 对局结果
	public int gameresult;
	
	// 走棋反馈状态
	public int response;
	
	// 电脑是否吃子
	public boolean eaten = false;
	
	//是否重复局面
	public boolean repStatus = false;
	
	//动画结束时间
	long endT=0;
	//电脑状态
	int comState = 0;
	
	//是否自杀
	private boolean islose;
	
	// 游戏模式
	public int gameType;
	int playerCount,curCanJuId;
	
	int soft1 = -1,soft2 = -1;
	/**
	 * Bit flags. When the turn passes to the computer they are saved in old_Operate_Flag and
	 * cleared. After the computer moves they are restored, with bit 4 added, and bit 2 added as
	 * well when chessBack_Exec passes.
	 */
	int old_Operate_Flag,operate_Flag = 7;

	Rect game_Cursor_Rect; // 游戏中方框的移动范围

	/**
	 * Slot 0 gets the touched cell on press or release. Slot 1 gets it only on release, and getKey
	 * returns slot 1, so a board cell acts only when the finger lifts.
	 */
	int[] keyBuf = new int[2];
	/**
	 * Indexed row * 9 + column, so cell (column 4, row 6) is entry 58.
	 */
	Rect[] Game_Chess_Rect;// 游戏中，象棋按键的范围
	Rect[] Game_Chess_OPERATE_Rect;
	Rect[] Game_SOFT_Rect; //游戏软键
	Rect[] Game_Sound_Rect;// 声音控制
	Rect[] Game_Manual_Rect;
	
	Rect[] Game_WAP_Rect;
	
	Rect[] Game_Over_Rect;
	// 记录“是”或者“否”的按键位置
	Rect[] Game_YES_NO;
	String[] mappingStr = new String[2];
	int winMapId;
	long mappintStrTime;

	/**
	 * Engine board used by CPUThink. Its squares array holds 16 entries per rank, and board cell
	 * (column x, row y) sits at y * 16 + x + 51, because 51 is 3 * 16 + 3.
	 */
	public Position pos;
	public Search search;
	/**
	 * 10 rows by 9 columns, with 0 meaning empty. Codes 1-7 are the top side (1 general, 2 rook, 3
	 * horse, 4 cannon, 5 advisor, 6 elephant, 7 pawn), as set up in generateChessBoard. Codes 8-14
	 * are the bottom side that the player moves (8 general, 9 rook, 10 horse, 11 cannon, 12
	 * advisor, 13 elephant, 14 pawn).
	 */
	public static byte[][] chessBoard;

	String curCanJuName = null;
	String[] allCanJuName;
	byte[][] curCanJuPos = null;
	byte[][] curCanJuManual = null;
	String[][] curCanJuManualName = null;
	CHESSMOVE manualMove = new CHESSMOVE();
	int curSound = 0, softMenuState, manual_Id,canJuSelectId,canJuStep, effectFrame;

    Thread thread;
    
    final static int CHESSBOARD_NORMAL = 0;
	final static int CHESSBOARD_CANJU = 1;
	final static int CHESSBOARD_READSAVE = 2;
	static final int CHESSBOARD_WIDTH = 9;
	static final int CHESSBOARD_HEIGHT = 10;
    
	// 棋子颜色
	static final int CHESS_COLOR_RED = 0;
	static final int CHESS_COLOR_BLACK = 1;
	
	/**
	 * Slot 0 holds the player's last move and slot 1 the computer's. initStack(id) replaces a slot
	 * with fresh objects.
	 */
	UNDOMOVE[] m_stackUndoMove = new UNDOMOVE[2];
    
	//工具栏位置
	ImageButton gameMenuB,chessBackB,lzlbButton;
	//显示提示步数
	ImageButton toTsButton,tsNextButton;
	int gameResult;
	//工具栏移动位移
	float smenuFrame;
	/**
	 * The surrender, help, save, settings and exit buttons, built from smenuImg in init.
	 */
	ImageButton[] smenuButton;
	int winType;
	
	/**
	 * Index of the next entry of canJuTsSteps that the endgame hint will play.
	 */
	int cjTsStep;
	boolean isPauseJiHuo;
	boolean isDrawBUGwin;
	int cursor_State;

	/**
	 * Effect.paintEffect runs after the switch, so effects are drawn over the board and over the
	 * result screen.
	 */
	@Override
	public void draw() {
		// GAME_START is the side choice, GAME_PLAY is play and GAME_END is the end screen. In
		// GAME_PLAY the settings and help windows are drawn last, on top of the board.
		switch (state) {
		case GAME_START:
			drawZyChiose();
			break;
		case GAME_PLAY:
			drawPlay();
			drawTiShi();
			drawGameUi();
			St_Menu.drawSet();
			St_Menu.drawHelp();
			break;
		case GAME_END:
			drawPlay();
			drawGameUi();
			drawGameOver();
			break;
		default:
			break;
		}
		
		Effect.paintEffect();
		
	}
	public void drawbg(){
		drawImage(R.drawable.gamebg, 0, 0, 20, 0);
	}
	
	/**
	 * zyType 0 waits for a tap on a side, 1 animates the red choice on the left, 2 animates the
	 * black choice on the right, and 4 waits for the window to finish leaving. After that, play
	 * starts.
	 */
	private void drawZyChiose() {
		drawImage(R.drawable.gamebg, 0, 0, 20, 0);
		drawImage(R.drawable.chessboard, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
		fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xff000000, 150, 20);
		zyWindow.draw();
		zyWindow.run();
		switch (zyType) {
		case 1:
			drawImage(zyChioceImg[zyFrame], scaleSzieX(168), scaleSzieY(450), 3, 0);
			if (GameView.isRunLater(2)) {
				// With 13 frames, zyFrame goes 0..12, and on the step after 12 the window starts
				// leaving.
				if (zyFrame < zyChioceImg.length-1) {
					zyFrame++;
				}else{
					zyType = 4;
					zyWindow.toLeave();
				}
			}
			break;
		case 2:
			drawImage(zyChioceImg[zyFrame], scaleSzieX(320), scaleSzieY(450), 3, 0);
			if (GameView.isRunLater(2)) {
				if (zyFrame < zyChioceImg.length-1) {
					zyFrame++;
				}else{
					zyType = 4;
					zyWindow.toLeave();
				}
			}
			break;
		case 4:
			if (zyWindow.isLeaveStop()) {
				state = GAME_PLAY;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Dims the board. After 50 frames the continue prompt fades in, using spacerOver.frame as its
	 * alpha.
	 */
	private void drawGameOver() {
		fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xff000000, 150, 20);
		if (overIndex > 50) {
			p.setAlpha(spacerOver.frame);
			spacerOver.isTurn(5, 0, 255);
			drawImage(R.drawable.djjx, SCREEN_WIDTH_H, scaleSzieY(720), 3, 0);
			// Sets the alpha back to opaque so that later drawing in the frame is not translucent.
			p.setAlpha(255);
		}
	}
	/**
	 * Draws the level label, the player's name and win/loss counts (except in endgame mode), the
	 * menu, undo and two-move buttons, and the tool bar that slides with smenuFrame.
	 */
	private void drawGameUi() {
		// The label is cut from gameuizi0 at source y 80 + 40 * gameLevel, in scaled units: level
		// 0 uses y 80 and level 2 uses y 160.
		drawImage(R.drawable.gameuizi0, 0, scaleSzieY(80)+gameLevel*scaleSzieY(40), scaleSzieX(82), scaleSzieY(40), scaleSzieX(475), scaleSzieY(100), 24, 0);
		if (!GameView.isCanJu) {
			drawString(GameView.playerName[GameView.archiveIndex], scaleSzieX(310), scaleSzieY(110), 0xffffffff, 17, scaleSzieX(25), 1);
			for (int i = 0; i < 2; i++) {
				drawImage(R.drawable.gameuizi0, 0, i*scaleSzieY(40), scaleSzieX(82), scaleSzieY(40), scaleSzieX(5), scaleSzieY(50)+i*scaleSzieY(50), 20, 0);
			}
			drawImgNum(R.drawable.gameuinum,GameView.winNum[GameView.archiveIndex][gameLevel], scaleSzieX(100), scaleSzieY(60), (byte) 20);
			drawImgNum(R.drawable.gameuinum,GameView.loseNum[GameView.archiveIndex][gameLevel], scaleSzieX(100), scaleSzieY(110), (byte) 20);
		}
		if (isPause) {
			fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xff000000, 100, 20);
		}
		gameMenuB.setButtonTL(scaleSzieX(5), scaleSzieY(765)-smenuFrame);
		gameMenuB.draw();
		chessBackB.setButtonTR(scaleSzieX(475), scaleSzieY(765));
		// This is the same test onTouch applies before an undo: at least two counted steps, the
		// player's turn, and no hint mode.
		if (GameView.steps[GameView.archiveIndex][gameLevel] >= 2 && isTurn == PLAYER && !isTiShi) {
			chessBackB.draw();
		}
		if(!GameView.isCanJu){
			lzlbButton.setButton(SCREEN_WIDTH_H, scaleSzieY(780));
			lzlbButton.draw();
		}
		drawImage(R.drawable.gamebg, 0, SCREEN_HEIGHT-smenuFrame, 20, 0);
		drawImage(R.drawable.back, scaleSzieX(200), SCREEN_HEIGHT+scaleSzieY(650)-smenuFrame, 20, 0);
		// In endgame mode the save button (index 2) is skipped. Buttons 3 and 4 are placed 110
		// scaled units higher than normal, which closes the gap.
		if(GameView.isCanJu){
			for (int i = 0; i < 2; i++) {
				smenuButton[i].setButtonTL(scaleSzieX(135), SCREEN_HEIGHT+scaleSzieX(100)*i+scaleSzieY(90)-smenuFrame);
				smenuButton[i].draw();
			}
			for (int i = 3; i < smenuButton.length; i++) {
				smenuButton[i].setButtonTL(scaleSzieX(135), SCREEN_HEIGHT+scaleSzieX(100)*i-scaleSzieY(20)-smenuFrame);
				smenuButton[i].draw();
			}
		}else{
			for (int i = 0; i < smenuButton.length; i++) {
				smenuButton[i].setButtonTL(scaleSzieX(135), SCREEN_HEIGHT+scaleSzieX(100)*i+scaleSzieY(90)-smenuFrame);
				smenuButton[i].draw();
			}
		}
		// Each frame the bar moves 100 scaled units toward the height of menubg while paused, and
		// toward 0 otherwise, clamped at both ends.
		if (isPause) {
			smenuFrame += scaleSzieY(100);
			if (smenuFrame > getImage(R.drawable.menubg).getHeight()) {
				smenuFrame = getImage(R.drawable.menubg).getHeight();
			}
		}else{
			smenuFrame -= scaleSzieY(100);
			if (smenuFrame < 0) {
				smenuFrame = 0;
			}
		}
	}
	/**
	 * Restores the saved colour for this level, builds every button with a normal bitmap and a
	 * 1.2x scaled pressed bitmap, then calls gameInit.
	 */
	@Override
	public void init() {
		
		try {
			// The colour is taken from GameView.zyType only when load_board returns true.
			if (GameView.load_board(gameLevel)) {
				player_Chess_Color = GameView.zyType[gameLevel];
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		gameMenuB = new ImageButton(new Bitmap[]{getImage(R.drawable.gameuicd),createBitMap(R.drawable.gameuicd,1.2f,1.2f)});
		chessBackB = new ImageButton(new Bitmap[]{getImage(R.drawable.gameuihq),createBitMap(R.drawable.gameuihq,1.2f,1.2f)});
		loadImg(jiangImg);
		getImage(R.drawable.smenubg);
		smenuButton = new ImageButton[smenuImg.length];
		for (int i = 0; i < smenuButton.length;i++) {
			smenuButton[i] = new ImageButton(new Bitmap[]{getImage(smenuImg[i]),createBitMap(smenuImg[i],1.2f,1.2f)});
		}
		isPause = false;
		// zyWindow must exist before gameInit, because gameInit may call initStart, which calls
		// zyWindow.toStart.
		zyWindow = new DynamicWindow(SCREEN_WIDTH_H, SCREEN_HEIGHT_H, R.drawable.zybg);
		zyWindow.toStart();
		St_Menu.initSet();
		St_Menu.initHelp();
		isFirst = true;
		lzlbButton = new ImageButton(new Bitmap[]{getImage(R.drawable.lzlb),createBitMap(R.drawable.lzlb,1.2f,1.2f)});
		toTsButton = new ImageButton(new Bitmap[]{getImage(R.drawable.tishi),createBitMap(R.drawable.tishi,1.2f,1.2f)});
		tsNextButton = new ImageButton(new Bitmap[]{getImage(R.drawable.xyb),createBitMap(R.drawable.xyb,1.2f,1.2f)});
		gameInit();
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	/**
	 * Type 0 is a press and type 1 a release, as the Touch handling below shows. A button isFinish
	 * result of 2 is treated as a completed tap.
	 */
	@Override
	public void onTouch(int type, float x, float y) {
		int key = -1;
		
		switch (state) {
		case GAME_START:
			switch (type) {
			case 1:
				if (zyType == 0) {
					// Each side choice is a circle of radius 60 scaled units, centred at (149,
					// 454) for red and (356, 454) for black.
					if(Math.hypot(x-scaleSzieX(149), y-scaleSzieY(454)) < scaleSzieX(60)){
				    	zyType = 1;
				    	player_Chess_Color = CHESS_COLOR_RED;
				    	isTurn = PLAYER;
				    	// The choice is written out immediately, so gameInit resumes this game at
				    	// GAME_PLAY instead of asking again.
				    	toSaveBoard();
				    	GameActivity.sound_play(R.raw.start);
				    }
				    else if(Math.hypot(x-scaleSzieX(356), y-scaleSzieY(454)) < scaleSzieX(60)){
				    	zyType = 2; 
				    	player_Chess_Color = CHESS_COLOR_BLACK;
				    	// Choosing black gives the computer the first move.
				    	isTurn = CPU;
				    	toSaveBoard();
				    	GameActivity.sound_play(R.raw.start);
				    }
				}
				break;
			}
			break;
		case GAME_PLAY:
			
			if (isTurn == CPU) {
						
			}else{
				// In hint mode the next button alternates. The first tap plays the stored hint
				// move for the player; the second hands the turn to the computer. cjTsStep stops
				// at the last stored step.
				if (isTiShi) {
					key = tsNextButton.isFinish(type, x, y);
					if (key==2) {
						if (!tsToCpu) {
							toTiShiMove();
							if (cjTsStep < canJuTsSteps[GameView.canJu1Rank][GameView.canJu2Rank].length-1) { 
								cjTsStep++;
							}
							tsToCpu = true;
						}else{
							isTurn = CPU;
							tsToCpu = false;
						}
					}
				}else{
					// An open help window, then an open settings window, takes the touch before
					// the game does.
					if (!St_Menu.dynamicWindowHelp.isNull()) {
						St_Menu.touchHelp(type, x, y);
					}else if (!St_Menu.dynamicWindowSet.isNull()) {
						St_Menu.touchSet(type, x, y);
					}
					else{
					
					key = gameMenuB.isFinish(type, x, y);
					if (key==2) {
						isPause = !isPause;
					}
					if (isPause) {
						//回到游戏
						if (isHitRect(x, y, 0, 0, SCREEN_WIDTH, scaleSzieY(750))) {
							if (type==1) {
								isPause = false;
							}
						}
						for (int i = 0; i < smenuButton.length; i++) {
							key = smenuButton[i].isFinish(type, x, y);
							if (key==2) {
								switch (i) {
								//投降
								case 0:
									toLose();
									isPause = false;
									break;
								case 1:
									//帮助
									St_Menu.dynamicWindowHelp.toStart();
									break;
								case 2:
									//存档
									toSaveBoard();
									// Saves the board and GameView data and writes both counters,
									// then sends handler message 1.
									try {
										GameView.save_PlayerData();
										save_PlayerData();
										save_PlayerData1();
									} catch (IOException e) {
										e.printStackTrace();
									}
									Message message = new Message();
									message.what = 1;
									GameActivity.handler.sendMessage(message);
									break;
								case 3:
									//设置
									St_Menu.dynamicWindowSet.toStart();
									break;
								case 4:
									//退出
									toSaveBoard();
									try {
										GameView.save_PlayerData();
										save_PlayerData();
										save_PlayerData1();
									} catch (IOException e) {
										e.printStackTrace();
									}
									if (!GameView.isCanJu) {
										message = new Message();
										message.what = 1;
										GameActivity.handler.sendMessage(message);
									}
									GameView.tempBorad0 = null;
									GameView.tempBorad1 = null;
									GameView.tempBorad2 = null;
									GameView.setGameSt((byte) 0);
									break;
								default:
									break;
								}
							}
						}
					}else{
						// Records the touch for playerExeC, which reads it through getKey on the
						// next Update.
						switch (type) {
						case 0:
							touch.setTouchPressed(true);
							touch.setPoint((int)x, (int)y);
							break;
						case 1:
							touch.setTouchPressed(false);
							touch.setPoint((int)x, (int)y);
							break;
						default:
							break;
						}
						key = chessBackB.isFinish(type, x, y);
						if (key == 2) {
							// An undo uses one stored charge. The counter is reloaded first. With
							// a charge left, it is decreased, chessBack runs, message 4 is sent
							// and the data is saved. With none left, message 5 is sent instead.
							if (GameView.steps[GameView.archiveIndex][gameLevel] >= 2 && isTurn == 0 && !isTiShi) {
								try {
									St_Menu.load_PlayerData1();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								if (St_Menu.zsHqNum > 0) {
									St_Menu.zsHqNum--;
									chessBack();
									Message message = new Message();
									message.what = 4;
									GameActivity.handler.sendMessage(message);
									try {
										GameView.save_PlayerData();
										save_PlayerData1();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}else{
									Message message = new Message();
									message.what = 5;
									GameActivity.handler.sendMessage(message);
								}
							}
						}
						if(!GameView.isCanJu){
							//连走两步
							key = lzlbButton.isFinish(type, x, y);
							// Setting lzlbIndex to 1 makes playerExeC keep the turn after the next
							// move. That move raises the index to 2, sends message 2 and resets it
							// to 0, so the player moves once more before the computer.
							if (key == 2) {
								try {
									GameView.load_PlayerData();
									St_Menu.load_PlayerData0();
								} catch (IOException e) {
									e.printStackTrace();
								}
								if (St_Menu.zsLzlbNum > 0) {
									St_Menu.zsLzlbNum--;
									Message message = new Message();
									message.what = 3;
									GameActivity.handler.sendMessage(message);
									GameView.lzlbIndex = 1;
									try {
										GameView.save_PlayerData();
										save_PlayerData();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}else{
									Message message = new Message();
									message.what = 5;
									GameActivity.handler.sendMessage(message);
								}
							}
						}else{
							// The hint restarts the current endgame through gameInit, then enters
							// hint mode from its first step.
							key = toTsButton.isFinish(type, x, y);
							if (key==2) {
								gameInit();
								isTiShi = true;
								tsToCpu = false;
							}
						}
					}
					}
				}
			}
			break;
		case GAME_END:
			// In endgame mode a win moves to the next sub-level, or to rank 1 of the next group
			// after the last sub-level. Winning the last sub-level of the last group calls
			// GameView.setGameSt(0). Every other case replays through isTouchAgain.
			if (type == 1 && overIndex > 50) {
				if (GameView.isCanJu) {
					if (isWin) {
						if (GameView.canJu2Rank < GameView.canju2Rank[GameView.canJu1Rank].length-1) {
							GameView.canJu2Rank++;
							isTouchAgain = true;
						}else {
							if (GameView.canJu1Rank < GameView.canju1Rank.length-1) {
								GameView.canJu2Rank = 0;
								GameView.canJu1Rank++;
								isTouchAgain = true;
							}else{
								
								GameView.setGameSt((byte) 0);
							}
						}
						// Marks the group and sub-level now selected in GameView.canju1Rank and
						// GameView.canju2Rank, then saves.
						GameView.canju1Rank[GameView.canJu1Rank] = true;
						GameView.canju2Rank[GameView.canJu1Rank][GameView.canJu2Rank] = true;
						try {
							GameView.save_PlayerData();
							save_PlayerData();
							save_PlayerData1();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						isTouchAgain = true;
					}
				}else{
					isTouchAgain = true;
				}
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Builds a move from the canJuTsSteps row [fromX, fromY, toX, toY] and shows its trail and any
	 * capture effect. It then applies the move through SearchEngine.MakeMove and keeps it in undo
	 * slot 0, just as a tapped player move would be kept.
	 */
	private void toTiShiMove() {
		CHESSMOVE temp = new CHESSMOVE();
		temp.From = new CHESSMANPOS();
		temp.From.x = canJuTsSteps[GameView.canJu1Rank][GameView.canJu2Rank][cjTsStep][0];
		temp.From.y = canJuTsSteps[GameView.canJu1Rank][GameView.canJu2Rank][cjTsStep][1];
		temp.To = new CHESSMANPOS();
		temp.To.x = canJuTsSteps[GameView.canJu1Rank][GameView.canJu2Rank][cjTsStep][2];
		temp.To.y = canJuTsSteps[GameView.canJu1Rank][GameView.canJu2Rank][cjTsStep][3];
		// Read before MakeMove, while the source cell still holds the moving piece.
		temp.nChessID = chessBoard[temp.From.y][temp.From.x];
			
		addLastChessP(temp.From.y,temp.From.x,temp.To.y,temp.To.x);
		// 杀子特效
		if (chessBoard[temp.To.y][temp.To.x] != 0) {
			addEatChess(temp.From.y,temp.From.x,temp.To.y,temp.To.x);
		}
			
		initStack(0);
		m_stackUndoMove[0].cmChessMove = temp;
		SearchEngine.redChessId = temp.nChessID;
		m_stackUndoMove[0].nChessID = SearchEngine.MakeMove(chessBoard,temp);
		// 播放将军音效
		if (isJiangJun(m_stackUndoMove[0].cmChessMove.To.x,m_stackUndoMove[0].cmChessMove.To.y)) {
			GameActivity.sound_play(R.raw.jiangjun);
		}
	}
	/**
	 * Only in endgame mode: hint mode shows the hint banner and next button; otherwise the hint
	 * button is shown.
	 */
	private void drawTiShi() {
		if (GameView.isCanJu) {
			if (isTiShi) {
				drawImage(R.drawable.cjys, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
				tsNextButton.setButton(SCREEN_WIDTH_H, scaleSzieY(780));
				tsNextButton.draw();
			}else{
				toTsButton.setButton(SCREEN_WIDTH_H, scaleSzieY(780));
				toTsButton.draw();
			}
		}
		
	}
	@Override
	public void run() {
		Update();
		Effect.runEffect();// 运行特效
		
	}

	/**
	 * Empty or null content gives winType 0, a message only. Otherwise winType is 1 and the yes/no
	 * rectangles are built once from the font size. For example, with fontW 20, fontH 20, gameW
	 * 480 and gameH 800: w=140 and h=90, yes sits at (196, 415) and no at (252, 415).
	 */
	public void setMapWin(String title, String content) {
		mappingStr[0] = title;
		mappingStr[1] = content;
		if (content == null || content.equals("")) {
			winType = 0;
		}
		else {
			winType = 1;
			if (Game_YES_NO == null) {
				Game_YES_NO = new Rect[2];
				int w = fontW * 5 + 40;
				int h = fontH * 3 + 30;
				Game_YES_NO[0] = new Rect((gameW - w) / 2 + (w - 60) / 3,
						(gameH - h) / 2 + h - fontH - 10, 30, 25);
				Game_YES_NO[1] = new Rect((gameW - w) / 2 + (w - 60) / 3 * 2
						+ 30, (gameH - h) / 2 + h - fontH - 10, 30, 25);
			}
		}
		bMappingWindow = true;
		mappintStrTime = curT;
	}

	/**
	 * Resets everything for a new or resumed match. The order matters. initChessRect must come
	 * before game_Cursor_Rect.setRect because it creates that Rect. pos must exist before
	 * generateChessBoard, which calls pos.fromFen. isTurn = PLAYER must come before
	 * generateChessBoard, which may switch it to CPU.
	 */
	public void gameInit() {
		GameActivity.music_play(R.raw.gamebg1, true);
			
		Effect.cleanEffect();
		vLastChessP = new Vector<lastChessPoint>();
		vEatChess = new Vector<eatChessEffect>();
		touch = new Touch();
		overIndex = 0;
		// Endgame mode always uses level 2 and red, and skips the side-choice screen.
		if (GameView.isCanJu) {
			gameLevel = 2;
			state = GAME_PLAY;
			player_Chess_Color = CHESS_COLOR_RED;
		}else{
			// A saved board for this level resumes play (GAME_PLAY). Without one the side-choice
			// screen (GAME_START) opens first.
			switch (gameLevel) {
			case 0:
				if (GameView.tempBorad0 != null) {
					state = GAME_PLAY;
				}else{
					state = GAME_START;
					initStart();
				}
				break;
			case 1:
				if (GameView.tempBorad1 != null) {
					state = GAME_PLAY;
				}else{
					state = GAME_START;
					initStart();
				}
				break;
			case 2:
				if (GameView.tempBorad2 != null) {
					state = GAME_PLAY;
				}else{
					state = GAME_START;
					initStart();
				}
				break;
			default:
				break;
			}
		}
		// Clears the memory of the last three computer moves used by bComPathEffectEnd.
		for (int i = 0; i < bestMoveBuf.length; i++) {
			bestMoveBuf[i] = new CHESSMOVE();
			bestMoveBuf[i].From = new CHESSMANPOS();
			bestMoveBuf[i].To = new CHESSMANPOS();
		}
		SearchEngine = new CSearchEngine();
		pos = new Position();
		search = new Search(pos, 12);
		bDrawSoft = false;// 是否显示软件标签的选项
		isPlaying = false;//是否在游戏中
		curSound = 0;// 声音控制
		initChessRect();// 棋子按键范围
		isTurn = PLAYER;
		bSaveData = false;
		islose = false;
		repStatus = false;
		isWin = false;// 是否赢了
		// 电脑思考结束
		cpu_thinkOver = false;
		cpuThinkLater = 0;
		isPause = false;
		bOneChess = false;
		// 第一次点击的位置
		oneChess = new CHESSMANPOS();
		// 第二次点击的位置
		twoChess = new CHESSMANPOS();
		vLastBoard = new Vector<byte[][]>();
		isTiShi = false;
		// The step count restarts at 0 even when a saved board is resumed, so an undo needs two
		// new moves first.
		GameView.steps[GameView.archiveIndex][gameLevel] = 0;
		cjTsStep = 0;
		SearchEngine.SetUserChessColor((byte) 2);
		SearchEngine.SetSearchDepth(1);
		
		// 游戏窗口界面
		game_Cursor_Rect.setRect(4, 6, 28, 28);
		game_Cursor = IMG_GAME_CURSOR_ACTIVE;
		initStack(0);
		initStack(1);
		//重新放置
		generateChessBoard(0);
		
		
	}
	private void initStart() {
		zyType = 0;
		zyFrame = 0;
		zyWindow.toStart();
	}

	/**
	 * During play, the player side runs playerExeC only on frames where Touch reports a touch. The
	 * computer side waits until the capture effect list is empty and no check effect is running.
	 * It then waits one more frame, thinks once, and calls bComPathEffectEnd each frame until it
	 * returns true, before judging the result and passing the turn.
	 */
	public void Update() {
		switch (state) {
		case GAME_PLAY:
			if(bOneChess){
				bgameDraw = true;
			}
			if(isTurn==PLAYER){
				if(!gameDead){
					if(touch.bTouch()){
						bgamestart = true;
					}
					if(bgamestart){
						// 选子与移子
						playerExeC();
						bgamestart = false;
					}
				}
			}
			else if(isTurn==CPU){
				//电脑思考
				//bComPathEffectEnd:电脑棋子移动后的状态提示
				if(vEatChess.size()<=0&&!Effect.haveEffect(EffectType.EFFECT_JIANGJUN)){
					Effect.removeEffect();
					bgamestart = false;
					// For example, cpuThinkLater 0 becomes 1 and the frame ends; on the next frame
					// 1 is not below 1, so the thinking step runs.
					if(cpuThinkLater < 1){
						cpuThinkLater ++;
						return;
					}
					if(!cpu_thinkOver){
						System.out.println("电脑走棋了!!!!!!!!!!!");
		                  // If CPUThink throws, cpu_thinkOver stays false and cpuThinkLater stays
		                  // 1, so the next frame calls CPUThink again straight away.
		                  try {
		                	  CPUThink();
		                  }catch (Exception e) {
		                	  Err = true;
		                	  return;
		                  }
						GameView.steps[GameView.archiveIndex][gameLevel]++;
						isFirst = false;
						System.out.println("电脑结束思考!!!!!!!!!!!");
						cpu_thinkOver = true;
						cpuThinkLater = 0;
						endT = System.currentTimeMillis();
					}else{
						System.out.println("CPU 阶段3");
						if(bComPathEffectEnd()){
							//玩家走法胜利后判断状态
							getResult(response);
							// A code of 8 at the target of the engine's best move means the bottom
							// general is taken, and the player loses.
							if((gameType!=1)&&(MakeMoveLast(SearchEngine.CurPosition,
									SearchEngine.m_cmBestMove)==8))
							{
								endT = curT;
								comState = 0;
								bgameDraw = true;
								islose = true;
								toLose();
								isWin = false;
								System.out.println("玩家先自杀自杀输掉了！！！！！！！！！！！");
								return;
							}
							// CPUThink sets isWin when the search finds no move for the computer.
							if (isWin) {
								toWin();
								System.out.println("电脑无路可走输了！！！！！！！！！！！");
								return;
							}
							System.out.println("CPU step4");
							// 标记电脑走法结束
							cpu_thinkOver = false;
							// IsGameOver gives 1 when code 8 is gone and 2 when code 1 is gone.
							// With both generals present, a mate sets 1 and a repetition sets 2.
							gameResult = IsGameOver(chessBoard);
							System.out.println("CPU check IsGameOver ====="+gameResult);
							if (!islose && isJiangJun(m_stackUndoMove[1].cmChessMove.To.x,m_stackUndoMove[1].cmChessMove.To.y)) {
								GameActivity.sound_play(R.raw.jiangjun);
							}
							if((gameResult == 0)&&(gameType!=1))
							{
								if(gameresult==1)
								{
									gameResult = 1;
								}
								else if(repStatus)
								{
									gameResult = 2;
								}
							}
							if(gameResult != 0){
								System.out.println("gameresult===="+gameresult);
								perT = curT;
							}else{
								// Hands the turn back to the player and restores the tool flags
								// saved when the player moved.
								isTurn = (isTurn^1);
								bBackChess = true;
								operate_Flag = old_Operate_Flag;
								if(gameType != 1){
						        	operate_Flag |= 4;
						        	
						        	if(chessBack_Exec()){
						        		operate_Flag |= 2;
						        	}
						        }
							}
							
						}
					}
				}else{
					// 吃子特效或将军特效未结束时等待
					return;
				}
			}
			
			// Counts frames of play toward toJiHuo's limit, but only when not paused and
			// St_Menu.is_open0 is 0.
			if(!isPause){
				if (St_Menu.is_open0 == 0) {
					toJiHuo();
				}
			}
			
			break;
		case GAME_END:
			overIndex ++;
			// The restart runs here, in Update, rather than in the touch handler that sets the
			// flag.
			if (isTouchAgain) {
				gameInit();
				isTouchAgain = false;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Clears effects and the trail, enters GAME_END and drops the in-memory board for this level,
	 * so the next gameInit opens the side choice. It also counts the loss and plays the failure
	 * effect and music.
	 */
	private void toLose() {
		Effect.cleanEffect();
		vLastChessP.removeAllElements();
		state = GAME_END;
		
		switch (gameLevel) {
		case 0:
			GameView.tempBorad0 = null;
			break;
		case 1:
			GameView.tempBorad1 = null;
			break;
		case 2:
			GameView.tempBorad2 = null;
			break;
		default:
			break;
		}
		GameView.loseNum[GameView.archiveIndex][gameLevel]++;
		Effect.addEffect(EffectType.EFFECT_失败, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, false);
		System.out.println("玩家输了！！！！！！！！！");
		GameActivity.music_play(R.raw.lose, false);
	}
	/**
	 * Same ending steps as toLose. Outside endgame mode the win is counted; in endgame mode only
	 * the final sub-level of the final group gets the full-clear effect.
	 */
	private void toWin() {
		Effect.cleanEffect();
		vLastChessP.removeAllElements();
		state = GAME_END;
		switch (gameLevel) {
		case 0:
			GameView.tempBorad0 = null;
			break;
		case 1:
			GameView.tempBorad1 = null;
			break;
		case 2:
			GameView.tempBorad2 = null;
			break;
		default:
			break;
		}
		if (GameView.isCanJu) {
			if ((GameView.canJu1Rank == GameView.canju1Rank.length-1) && (GameView.canJu2Rank == GameView.canju2Rank[GameView.canJu1Rank].length-1)) {
				// Clearing the final sub-level of the final rank gets EFFECT_通关; every other
				// endgame win gets EFFECT_胜利.
				Effect.addEffect(EffectType.EFFECT_通关, 0, scaleSzieY(380), false);
			}else {
				Effect.addEffect(EffectType.EFFECT_胜利, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, false);
			}
		}else{
			GameView.winNum[GameView.archiveIndex][gameLevel]++;
			Effect.addEffect(EffectType.EFFECT_胜利, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, false);
		}
		
		System.out.println("玩家赢了！！！！！！！！！");
		GameActivity.music_play(R.raw.win, false);
	}
	/**
	 * 试下
	 */
	public void drawBUGwin(){
		if(isDrawBUGwin){
			int w = 320;
			int x2 = w-1;
		}
	}
	/**
	 * Reads a released board cell k through getKey and turns it into column k % 9 and row k / 9;
	 * for example, k=58 is column 4, row 6. A first tap on one of the player's pieces selects it.
	 * The next tap always drops the selection, and makes the move only if IsValidMove accepts it.
	 */
	public void playerExeC() {
		int k = -1;
		// No board input is read while a capture animation is still in vEatChess.
		if ((vEatChess.size() > 0)) {
		}else{
			//方向键游标
			if(k == -1){
				k = getKey(Game_Chess_Rect);
				if(k!=-1){
					game_Cursor_Rect.x = k % 9;
					game_Cursor_Rect.y = k / 9;
					bgameDraw = true;
				}
			}
			
			//棋子按键操作
			if(k!=-1){
				oldCursorX = 0;
				oldCursorY = 0;
				//选子与下子
				int chessId = chessBoard[k /9][k % 9];
				//选中己方棋子
				if(!bOneChess){
					if(chessId != 0&&CMoveGenerator.IsRed(chessId)){
						GameActivity.sound_play(R.raw.chioce);
						bOneChess = true;
						//第一次点击的位置；
						oneChess.x = k % 9;
						oneChess.y = k/9;
					}
				}else{//落子
					bOneChess = false;
					twoChess.x = k % 9;
					twoChess.y = k/9;
					bgameDraw = true;
					//可以走棋在这里判断
					if(CMoveGenerator.IsValidMove(chessBoard, oneChess.x, oneChess.y, twoChess.x, twoChess.y, 2)){
						//存储走棋前的棋盘
						addLastBoard();
						addLastChessP(oneChess.y,oneChess.x,twoChess.y,twoChess.x);
						CHESSMOVE temp = new CHESSMOVE();
						temp.From = new CHESSMANPOS();
							temp.From.x = oneChess.x;
							temp.From.y = oneChess.y;
						temp.To = new CHESSMANPOS();
							temp.To.x = twoChess.x;
							temp.To.y = twoChess.y;
						temp.nChessID = chessBoard[oneChess.y][oneChess.x];
						System.out.println("吃掉棋子是===="+chessBoard[twoChess.y][twoChess.x]);
						// 杀子特效
						if (chessBoard[twoChess.y][twoChess.x] != 0) {
							addEatChess(oneChess.y,oneChess.x,twoChess.y,twoChess.x);
						}
						// 吃掉对方老将则胜利
						if (chessBoard[twoChess.y][twoChess.x] == 1) {
							toWin();
						}
						
						initStack(0);
						m_stackUndoMove[0].cmChessMove = temp;
						SearchEngine.redChessId = temp.nChessID;
						m_stackUndoMove[0].nChessID = SearchEngine.MakeMove(chessBoard,temp);
						GameView.steps[GameView.archiveIndex][gameLevel]++;
						// 播放将军音效
						if (isJiangJun(m_stackUndoMove[0].cmChessMove.To.x,m_stackUndoMove[0].cmChessMove.To.y)) {
							GameActivity.sound_play(R.raw.jiangjun);
						}
						gameResult = IsGameOver(chessBoard);
						getResult(response);
						if (response < 0) {
							toWin();
						}
							// Here a mate gives 2 and clears mvLast, and a repetition gives 1.
							if((gameResult == 0)&&(gameType!=1))
							{
								if(gameresult==1)
								{
									gameResult = 2;
									mvLast = 0;
								}
								else if(repStatus)
								{
									gameResult = 1;
								}
							}
							if(gameResult != 0){
								//胜利界面，有帧数关系
								perT = System.currentTimeMillis();
				        	}else{
				        		// In two-move mode the turn is kept for one extra move. lzlbIndex
				        		// goes 1 to 2, which counts an extra step and then resets it to 0.
				        		if(GameView.lzlbIndex != 0){
				        			GameView.lzlbIndex++;
				        			GameView.steps[GameView.archiveIndex][gameLevel]++;
				        			Message message = new Message();
				        			message.what = 2;
									GameActivity.handler.sendMessage(message);
				        			if (GameView.lzlbIndex > 1) {
										GameView.lzlbIndex = 0;
									}
				        		}else{
				        			//先行标记
				        			isTurn = (isTurn^1);
				        			old_Operate_Flag = operate_Flag;
				        			operate_Flag = 0;
				        			perT =System.currentTimeMillis();
					        		System.out.println("谁在下棋===="+isTurn);
									System.out.println("isWin==="+isWin);
				        		}
							}
					}
				}
			}
			// Recomputes the cursor style only when the cursor cell changes. IMG_GAME_CURSOR_ACTIVE
			// marks a cell where a tap would select or move, and IMG_GAME_CURSOR_DEAD one where it
			// would not.
			if((game_Cursor_Rect.x != oldCursorX) || (game_Cursor_Rect.y != oldCursorY)){
				// Row 10 is past the last board row (0-9), so the board lookups below only run for
				// a real cell.
				if (game_Cursor_Rect.y != 10) {
					oldCursorX = game_Cursor_Rect.x;
					oldCursorY = game_Cursor_Rect.y;
					if (!bOneChess) {
						if(!(chessBoard[game_Cursor_Rect.y][game_Cursor_Rect.x]==0)&&CMoveGenerator.IsRed(chessBoard[game_Cursor_Rect.y][game_Cursor_Rect.x])){
							game_Cursor = IMG_GAME_CURSOR_ACTIVE;
						}else{
							game_Cursor = IMG_GAME_CURSOR_DEAD;
						}
					}else if(bOneChess){
						if(CMoveGenerator.IsValidMove(chessBoard, oneChess.x, oneChess.y, game_Cursor_Rect.x, game_Cursor_Rect.y, 2)){
							game_Cursor = IMG_GAME_CURSOR_ACTIVE;
						}else{
							game_Cursor = IMG_GAME_CURSOR_DEAD;
						}
					}
				}
			}
		}
	}
	/**
	 * A deep copy row by row. chessBoard rows are written in place, for example by
	 * bComPathEffectEnd, and a copy sharing those rows would change along with the live board.
	 */
	private void addLastBoard() {
		byte[][] tempBoard = new byte[10][9];
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 9; j++) {
				tempBoard[i][j] = chessBoard[i][j];
			}
		}
		vLastBoard.add(tempBoard);
	}
	
	/**
	 * 悔棋
	 */
	public void chessBack(){
		// Allowed only on the player's turn, with at least two counted steps and after the first
		// move. It removes two steps (the player's move and the computer's reply) and restores the
		// latest snapshot. arraycopy copies row references, so chessBoard then uses the snapshot's
		// row arrays.
		if (state == GAME_PLAY && isTurn != CPU && GameView.steps[GameView.archiveIndex][gameLevel] >= 2 && !isFirst) {
			GameView.steps[GameView.archiveIndex][gameLevel]-=2;
			if (vLastBoard.size() > 0)  {
				byte[][] tempboard = vLastBoard.elementAt(vLastBoard.size()-1);
				System.arraycopy(tempboard, 0, chessBoard, 0, 10);
				vLastBoard.remove(tempboard);
			}
			vLastChessP.removeAllElements();
		}
	}
	
	/**
	 * Only type 0 builds a board. Endgame mode copies the stored canJuBoard entry into fresh
	 * arrays, so later moves leave canJuBoard unchanged. Otherwise the start position or the saved
	 * board for the level is used, and since arraycopy copies row references, chessBoard then
	 * shares its rows with that saved slot.
	 */
	public void generateChessBoard(int type){
		gameType = type;
		// 新一局游戏
		if(type == 0){
			if (GameView.isCanJu) {
				byte[][] initChessBoard = new byte[10][9];
				chessBoard = new byte[10][9];
				for (int i = 0; i < 10; i++) {
					for (int j = 0; j < 9; j++) {
						initChessBoard[i][j] = canJuBoard[GameView.canJu1Rank][GameView.canJu2Rank][i][j];
					}
				}
				System.arraycopy(initChessBoard, 0, chessBoard, 0, 10);
			}else{
				byte[][] initChessBoard = new byte[][] {
						{ 2, 3, 6, 5, 1, 5, 6, 3, 2 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{ 0, 4, 0, 0, 0, 0, 0, 4, 0 },
						{ 7, 0, 7, 0, 7, 0, 7, 0, 7 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{ 14, 0, 14, 0, 14, 0, 14, 0, 14 },
						{ 0, 11, 0, 0, 0, 0, 0, 11, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{ 9, 10, 13, 12, 8, 12, 13, 10, 9 } };
				switch (gameLevel) {
				case 0:
					if (GameView.tempBorad0 != null) {
						// A saved board still equal to the start position means no move was made,
						// so the first mover is set from the colour: black lets the computer
						// start.
						if (isNewStart(initChessBoard, GameView.tempBorad0)) {
							if (player_Chess_Color == CHESS_COLOR_RED) {
								isTurn = PLAYER;
							}else{
								isTurn = CPU;
							}
						}
						initChessBoard = GameView.tempBorad0;
					}
					break;
				case 1:
					if (GameView.tempBorad1 != null) {
						if (isNewStart(initChessBoard, GameView.tempBorad1)) {
							if (player_Chess_Color == CHESS_COLOR_RED) {
								isTurn = PLAYER;
							}else{
								isTurn = CPU;
							}
						}
						initChessBoard = GameView.tempBorad1;
					}
					break;
				case 2:
					if (GameView.tempBorad2 != null) {
						if (isNewStart(initChessBoard, GameView.tempBorad2)) {
							if (player_Chess_Color == CHESS_COLOR_RED) {
								isTurn = PLAYER;
							}else{
								isTurn = CPU;
							}
						}
						initChessBoard = GameView.tempBorad2;
					}
					break;
				default:
					break;
				}
				chessBoard = new byte[10][9];
				System.arraycopy(initChessBoard, 0, chessBoard, 0, 10);
			}
			
			// pos always starts from the first startup FEN; CPUThink refills pos.squares from
			// chessBoard before every search.
			pos.fromFen(Position.STARTUP_FEN[0]);

		}
		
	}
	/**
	 * Compares cell by cell and returns false at the first difference. It reads saved with board's
	 * sizes, so saved must be at least 10x9.
	 */
	private boolean isNewStart(byte[][] board , byte[][] saved){
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {
				if (board[i][j] != saved[i][j]) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * 根据电脑剩余的车、炮、马、兵数量判断
	 * @return
	 */
	public boolean chessBack_Exec(){
		// Counts the top side's rooks (2), cannons (4), horses (3) and pawns (7). The test passes
		// only with few pieces left. One rook with no cannon, horse or pawn passes. Two rooks
		// fail. One rook plus one horse fails.
		boolean result = false;
		int N_ComCar = 0;
		int N_ComCanon =0;
		int N_ComHorse =0;
		int N_ComPawn =0;
		
        for (int i = 0; i < 10; i++)
        {

            for (int j = 0; j < 9; j++)
            {
                if(chessBoard[i][j] ==  2)
                {
                    N_ComCar ++;
                }
                else if(chessBoard[i][j] ==  4)
                {
                    N_ComCanon ++;
                }
                else if(chessBoard[i][j] ==  3)
                {
                    N_ComHorse ++;
                }
                else if(chessBoard[i][j] ==  7)
                {
                    N_ComPawn ++;
                }
            }
        }
		if( (N_ComCar!=2 )&&(N_ComCanon+N_ComHorse<=1)&&
			(N_ComPawn<=3)&&(N_ComCar!=1||(N_ComCanon+N_ComHorse) != 1 )&&
			(N_ComPawn!=2)&&(N_ComCar!=0||(N_ComCanon+N_ComHorse)!=1||N_ComPawn!= 2) ){
			result = true;
		}
		return result;
	}	
	
	/**
	 * Returns the index of the first rectangle containing the touch point, or -1 if none does.
	 */
	public int menuMatch(Rect[] rect){
		int ret = -1;
		for (int i = 0; i < rect.length; i++) {
			if (touch.pointToRect(rect[i])) {
				ret = i;
				break;
			}
		}
        return ret;
	}
	
	/**
	 * After a match the touch point is reset, so the same point is not matched again on a later
	 * frame. The soft-key branch applies only when rect is the two-entry Game_SOFT_Rect pair, and
	 * sets softMenuState to the key while pressed or -1 once released.
	 */
	public int getKey(Rect[] rect) {

		keyBuf[0] = -1;
		keyBuf[1] = -1;
		int ret = menuMatch(rect);
		if (ret != -1) {
			bgameDraw = true;
			// 防止落子闪一下
			if (touch.isTouchPressed()) {
				keyBuf[0] = ret;
			} else {
				keyBuf[0] = ret;
				keyBuf[1] = ret;
			}
			touch.pointReset();
		}
		boolean bSoft = false;
		// 软键触笔处理
		if (ret != -1 && rect.length == 2 && rect[0].equals(Game_SOFT_Rect[0]) && rect[1].equals(Game_SOFT_Rect[1])) {
			softMenuState = ret;
			if (!touch.isTouchPressed()) {
				softMenuState = -1;
			}
			bDrawSoft = true;
			bSoft = true;
		}
		// 游标的画法改进
	    if (keyBuf[0] != -1 && !bSoft) {
			cursor_State = keyBuf[0];
		}
        return keyBuf[1];
    }
	
	/**
	 * CPU走棋
	 */
	public void CPUThink(){
		// Copies chessBoard into pos, flips the side to move, and searches for the time set for
		// the level. It then applies the move to pos and finds what was captured, then stores the
		// move in undo slot 0-based slot 1 in board coordinates. A search result of 0 means the
		// computer has no move and the player wins.
		initStack(1);
		if(bAccording_Step&&gameType != 0){
			return;
		}
		
		if(gameType!=1){
	        
	        SearchEngine.SearchAGoodMove(chessBoard);
	        
	        // 将棋盘上的棋子编号转换为搜索引擎的编号
	        for (int count = 0; count < 256; count++) {
                if(Position.IN_BOARD(count))
                {
    				byte chessId;
    			int sqFlipped= count;
				// Each in-board square s maps to row RANK_Y(s)-3 and column FILE_X(s)-3. Board
				// codes are changed to engine codes: top side 1→16, 5→17, 6→18, 3→19, 2→20, 4→21,
				// 7→22, and bottom side 9→12, 10→11, 11→13, 12→9, 13→10. Codes 8, 14 and 0 stay
				// unchanged. This table must stay the inverse of the one in bComPathEffectEnd.
				switch (chessBoard[Position.RANK_Y(sqFlipped)-3][Position.FILE_X(sqFlipped) - 3]) {
				case 1:
					chessId = 16;
					break;
				case 2:
					chessId = 20;
					break;
				case 3:
					chessId = 19;
					break;
				case 4:
					chessId = 21;
					break;
				case 5:
					chessId = 17;
					break;
				case 6:
					chessId = 18;
					break;
				case 7:
					chessId = 22;
					break;
				case 9:
					chessId = 12;
					break;
				case 10:
					chessId = 11;
					break;
				case 11:
					chessId = 13;
					break;
				case 12:
					chessId = 9;
					break;
				case 13:
					chessId = 10;
					break;
				default:
					chessId = chessBoard[Position.RANK_Y(sqFlipped)-3][Position.FILE_X(sqFlipped) - 3];
					break;
				}
				pos.squares[count] = chessId;
                }
            }
			// Snapshot of the 90 in-board squares in row order, so index row * 9 + column, taken
			// before the move for the comparison below.
			byte[] trmpsquares = new byte[90];
			int count = 0;
			for (int i = 0; i < 256; i++) {
	            if(Position.IN_BOARD(i))
	            {
					trmpsquares[count] = pos.squares[i];
					count++;
	            }
			}
			
			//电脑黑方;
			pos.changeSide();
			
			// The time value comes from cpuThinkTime for the current level; a returned 0 means
			// there is no move.
			mvLast = search.searchMain(cpuThinkTime[gameLevel]);
			if(mvLast == 0){
				System.out.println("电脑无路可走输了！！！！！！！");
				isWin = true;
				
				return;
			}
			System.out.println("mvLast===="+mvLast);
			pos.makeMove(mvLast);
			
			// 7 when the move gives check, 5 when it captures, 3 otherwise.
			response = (pos.inCheck() ? 7:(pos.captured() ? 5:3));
			if (pos.captured()) {
				pos.setIrrev();
			}

			byte bekilled = 0;
			int FromX = 0, FromY = 0, ToX = 0, ToY = 0;

			count = 0;
			boolean bool = true;
			
			// The first changed square in row order becomes From and the last becomes To. For a
			// move up the board these are the target and the source, which is why the capture test
			// checks both orders. The move stored below comes from mvLast, not from these squares.
			for (int i = 0; i < 256; i++) {
	            if(Position.IN_BOARD(i))
	            {
					if (trmpsquares[count] != pos.squares[i]) { //由于此处认为吃子以后棋子位置发生改变，所以扩大范围
						if (bool) {
							bool = false;
		
							FromX = count % 9;
							FromY = count / 9;
						} else {
							ToX = count % 9;
							ToY = count / 9;
						}
					}
					count++;
	            }
			}
			
			// Both squares were occupied before the move, so there was a capture. The square that
			// is now empty was the source, and the taken piece is the other square's old engine
			// code. For example, an empty From means the piece at To was taken.
			if ((trmpsquares[FromY * 9 + FromX] != 0)
					&& (trmpsquares[ToY * 9 + ToX] != 0)) {
				if (pos.squares[FromY * 16 + FromX + 51] == 0) {
					bekilled = trmpsquares[ToY * 9 + ToX];
				} else if (pos.squares[ToY * 16 + ToX + 51] == 0) {
					bekilled = trmpsquares[FromY * 9 + FromX];
				}
				eaten = true;
			} else {
				eaten = false;
				bekilled = 0;
			}

			// SRC and DST give 16-wide squares; subtracting 3 from the file and rank gives the
			// board column and row.
			int sqSrc = Position.SRC(mvLast);
			int sqDst = Position.DST(mvLast);
			
			int tempFiped = sqSrc;
			int sqSrcX = Position.FILE_X(tempFiped) - 3;
			int sqSrcY = Position.RANK_Y(tempFiped) - 3;
			
			tempFiped =  sqDst;
			int sqDstX = Position.FILE_X(tempFiped) - 3;
			int sqDstY = Position.RANK_Y(tempFiped) - 3;	
			
			// bekilled is still an engine code (for example 12 rather than 9).
			m_stackUndoMove[1].nChessID = bekilled;
			m_stackUndoMove[1].cmChessMove.From.x = sqSrcX;
			m_stackUndoMove[1].cmChessMove.From.y = sqSrcY;
			m_stackUndoMove[1].cmChessMove.To.x = sqDstX;
			m_stackUndoMove[1].cmChessMove.To.y = sqDstY;
			m_stackUndoMove[1].cmChessMove.Score = 0;
			System.out.println("11111111111111111111111111111111111111111");
			
			System.out.println("22222222222222222222222222222222222222222222");
		}
		IsGameOver(chessBoard);
	}
	


	/**
	 * A mate sets gameresult to 1. Otherwise, a repetition found by repStatus(3) sets repStatus.
	 * Past move 100 nothing changes. In all other cases gameresult becomes -1 and the result is
	 * false.
	 */
	private boolean getResult(int response) {
		boolean result = true;
		if (pos.isMate()) {// 如果分出胜负
			String s =response < 0 ? "祝贺你取得胜利！" : "请再接再厉！";
			gameresult =1;
			System.out.println(s);
			
		} else {
			int vlRep = pos.repStatus(3);
			if (vlRep > 0) {
				int vlRep1 = (response < 0 ? pos.repValue(vlRep) : -pos
						.repValue(vlRep));
				
				System.out.println("长打作负，请不要气馁！");
				repStatus = true;
			} else if (pos.moveNum > 100) {
				
			} else {
				gameresult = -1;
				result = false;
			}
		}
		return result;
	}
	
	
	
	/**
	 * Fresh objects each time, so a move kept elsewhere is not changed by the next use of the
	 * slot.
	 */
	public void initStack(int id) {
		m_stackUndoMove[id] = new UNDOMOVE();
		m_stackUndoMove[id].cmChessMove = new CHESSMOVE();
		m_stackUndoMove[id].cmChessMove.From = new CHESSMANPOS();
		m_stackUndoMove[id].cmChessMove.To = new CHESSMANPOS();
	}
	
    
    /**
     * Looks for the generals only in the two palaces, rows 0-2 and 7-9 in columns 3-5. It returns
     * 1 when code 8 is missing, else 2 when code 1 is missing, else 0. If both are missing, the
     * result is 1.
     */
    int IsGameOver(byte[][] position)
    {
        boolean RedLive = false;
        boolean BlackLive = false;
        
        //check bottom;
        for (int i=7;i<10;i++)
        {
            for (int j=3;j<6;j++)
            {
                if (position[i][j] == 1)
                {
                    BlackLive = true;
                }
                if (position[i][j] == 8)
                {
                    RedLive = true;
                }
            }
        }
        //check top;
        for (int i=0;i<3;i++)
        {
            for (int j=3;j<6;j++)
            {
                if (position[i][j] == 1 )
                {
                    BlackLive = true;
                }
                if (position[i][j] == 8)
                {
                    RedLive = true;
                }
            }           
        }
            
        if (RedLive != true)
        {
           return 1;
        }
        else
        {
            if (BlackLive != true)
            {
                return 2;
            }
        }
        return 0;  // 对局仍在进行
    }
    
    // 取电脑最佳走法目标位置上的棋子
    public byte MakeMoveLast(byte[][] CurPosition,CHESSMOVE move){
    	// Code at the target of the engine's best move. When that code is 8, undo slot 1 is
    	// replaced by the engine's own undo record.
    	byte nChessID = CurPosition[move.To.y][move.To.x];
        if (nChessID == 8)
        {
        	m_stackUndoMove[1] = SearchEngine.GetUndoMove();
        }
		return nChessID;
    }
    //电脑走棋后，玩家特效是否显示完毕,即一个一个显示，比如采用轮询方式
    public boolean bComPathEffectEnd(){
    	// Runs once per Update call and is driven by comState. Step 0 selects the computer's piece
    	// at its source and remembers the cursor. Step 1 draws the trail and any capture, then
    	// writes the new position to chessBoard. Step 2 restores the cursor and returns true. So
    	// the computer's move shows over three frames.
    	boolean result = true;
    	
    	// When the engine's move takes code 8, or gameType is 1, the display steps are skipped.
    	if((gameType==1)||(MakeMoveLast(SearchEngine.CurPosition,
				SearchEngine.m_cmBestMove)==8)){
    		return true;
    	}
    	
	        	if(comState == 0){
		        	endT = curT;
		        	if(m_stackUndoMove[1]!=null)
		        	{
			        	tempPoint = new CHESSMANPOS();
						tempPoint.x = game_Cursor_Rect.x;
						tempPoint.y = game_Cursor_Rect.y;
						game_Cursor_Rect.x = m_stackUndoMove[1].cmChessMove.From.x;
						game_Cursor_Rect.y = m_stackUndoMove[1].cmChessMove.From.y;
						oneChess.x = m_stackUndoMove[1].cmChessMove.From.x;
						oneChess.y = m_stackUndoMove[1].cmChessMove.From.y;
						bOneChess = true;
					}
					System.out.println("我进来了！！！！！！！！！");
					comState = 1;
					result = false;
				}else if(comState == 1){
					endT = curT;
					
					comState = 2;
					int effecti =m_stackUndoMove[1].cmChessMove.From.y;
					int effectj =m_stackUndoMove[1].cmChessMove.From.x;
					int effecttoi = m_stackUndoMove[1].cmChessMove.To.y;
					int effecttoj = m_stackUndoMove[1].cmChessMove.To.x;
					addLastChessP(effecti,effectj,effecttoi,effecttoj);
					// The capture test has to come before the copy below; after the copy the
					// target holds the moving piece.
					if(chessBoard[effecttoi][effecttoj]!=0){
						addEatChess(effecti,effectj,effecttoi,effecttoj);
					}
					
					game_Cursor_Rect.x = m_stackUndoMove[1].cmChessMove.To.x;
					game_Cursor_Rect.y = m_stackUndoMove[1].cmChessMove.To.y;
					oneChess.x = m_stackUndoMove[1].cmChessMove.To.x;
					oneChess.y = m_stackUndoMove[1].cmChessMove.To.y;
					
					// Copies CurPosition's row references into chessBoard. The loop below then
					// rewrites those rows from pos.squares, so the board shown follows the move
					// chosen by the search.
					System.arraycopy(SearchEngine.CurPosition, 0, chessBoard, 0, 10);
					if((IsGameOver(chessBoard)==0)&&(gameType!=1)&&(isRet!=8)){

						// 将搜索引擎的棋子编号转换回棋盘的编号
				        for (int count = 0; count < 256; count++) {
			                if(Position.IN_BOARD(count))
			                {
								byte chessId;
							int sqFlipped= count;
							
							// Engine codes go back to board codes here, the inverse of the table
							// in CPUThink; for example, engine 20 becomes board 2 (the top rook).
							switch (pos.squares[count]) {
							case 9:
								chessId = 12;
								break;
							case 10:
								chessId = 13;
								break;
							case 11:
								chessId = 10;
								break;
							case 12:
								chessId = 9;
								break;
							case 13:
								chessId = 11;
								break;
							case 16:
								chessId = 1;
								break;
							case 17:
								chessId = 5;
								break;
							case 18:
								chessId = 6;
								break;
							case 19:
								chessId = 3;
								break;
							case 20:
								chessId = 2;
								break;
							case 21:
								chessId = 4;
								break;
							case 22:
								chessId = 7;
								break;
							default:
								chessId = pos.squares[count];
								break;
							}
							chessBoard[Position.RANK_Y(sqFlipped)-3][Position.FILE_X(sqFlipped) - 3] = chessId;
			                }
			            }
				        
				        
					}
					
					// 音效
					if(eaten){
						curSound = -1;
					}else{
						curSound = -1;
					}
					
					// bestMoveBuf keeps the last three computer moves. A repeat of one of them
					// with gameType 1 marks the game dead and asks about a draw.
					int i =0 ;
					for(i=0;i<bestMoveBuf.length;i++){
						if((m_stackUndoMove[1].cmChessMove.From.x == bestMoveBuf[i].From.x)&&
								(m_stackUndoMove[1].cmChessMove.From.y == bestMoveBuf[i].From.y)&&
								(m_stackUndoMove[1].cmChessMove.To.x == bestMoveBuf[i].To.x)&&
								(m_stackUndoMove[1].cmChessMove.To.y == bestMoveBuf[i].To.y)){
							if(gameType == 1){
								gameDead = true;
								setMapWin("违反规则", "和棋吗？");
							}
							break;
						}
					}
					if(gameDead){
						clearBuf();
					}else{
						bestMoveBuf[bufId].From.x = m_stackUndoMove[1].cmChessMove.From.x;
						bestMoveBuf[bufId].From.y = m_stackUndoMove[1].cmChessMove.From.y;
						bestMoveBuf[bufId].To.x = m_stackUndoMove[1].cmChessMove.To.x;
						bestMoveBuf[bufId].To.y = m_stackUndoMove[1].cmChessMove.To.y;
					}
					// Advances the ring slot even when the buffer was just cleared.
					bufId = (bufId + 1)%3;
					bOneChess = false;
					result = false;
				}else if(comState == 2){
					comState = 0;
					game_Cursor_Rect.x = tempPoint.x;
					game_Cursor_Rect.y = tempPoint.y;
					tempPoint = null;
					bgameDraw = true;
					
					return true;
				}
    	return result;
    }
    
	void clearBuf(){
		for(int i=0;i<bestMoveBuf.length;i++){
			bestMoveBuf[i].From.x = 0;
			bestMoveBuf[i].From.y = 0;
			bestMoveBuf[i].To.x = 0;
			bestMoveBuf[i].To.y = 0;
		}
	}
	/**
	 * Same bookkeeping as the press and release cases in onTouch, for callers that pass whole
	 * pixel positions.
	 */
	protected void pointerPressed(int x, int y) {
		touch.setTouchPressed(true);
		touch.setPoint(x, y);
	}
    protected void pointerReleased(int x, int y) {
		touch.setTouchPressed(false);
		touch.setPoint(x, y);
	}
	
	/**
	 * Draws the board and pieces in two passes, so the selected piece's larger sprite is drawn
	 * after the others and appears on top. Then it draws move dots, the last-move trail, the
	 * capture effect and, during the computer's turn, the thinking overlay.
	 */
	private void drawPlay() {
		
		drawImage(R.drawable.gamebg, 0, 0, 20, 0);
		drawImage(R.drawable.chessboard,SCREEN_WIDTH_H,SCREEN_HEIGHT_H,3,0);
		effectFrame++;
		int imgId = 0;
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 9; j++) {
				// The sprite column is (code - 1) % 7, so codes 1 and 8 use column 0 and code 12
				// uses column 4. Codes below 8 get the opposite colour's image, so the player's
				// pieces always show in the chosen colour.
				if (chessBoard[i][j] ==0||(bOneChess&&oneChess.x==j&&oneChess.y==i)) {
					continue;
				}
				if (player_Chess_Color==CHESS_COLOR_RED) {
					if (chessBoard[i][j]< 8) {
						imgId = R.drawable.chessblack;
					}else{
						imgId = R.drawable.chessred;
					}
				}else{
					if (chessBoard[i][j]< 8) {
						imgId = R.drawable.chessred;
					}else{
						imgId = R.drawable.chessblack;
					}
				}
				drawImage(imgId, ((chessBoard[i][j]-1)%7)*scaleSzieX(55), 0, scaleSzieX(55), scaleSzieY(55), Game_Chess_Rect[i*9+j].x, Game_Chess_Rect[i*9+j].y, 20, 0);
			}
		}
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 9; j++) {
				if (chessBoard[i][j] ==0||(!(bOneChess&&oneChess.x==j&&oneChess.y==i))) {
					continue;
				}
				if (player_Chess_Color==CHESS_COLOR_RED) {
					if (chessBoard[i][j]< 8) {
						imgId = R.drawable.chessblackb;
					}else{
						imgId = R.drawable.chessredb;
					}
				}else{
					if (chessBoard[i][j]< 8) {
						imgId = R.drawable.chessredb;
					}else{
						imgId = R.drawable.chessblackb;
					}
				}
				// The enlarged 88x87 sprite is shifted 18 left and 15 up (scaled) so it stays
				// centred on the 55x55 cell.
				drawImage(imgId,((chessBoard[i][j]-1)%7)*scaleSzieX(88), 0, scaleSzieX(88),scaleSzieY(87), Game_Chess_Rect[i*9+j].x-scaleSzieX(18), Game_Chess_Rect[i*9+j].y-scaleSzieY(15), 20, 0);
			}
		}
		if (isTurn == PLAYER) {
			drawAllCanMovePath();
		}
		
		// 画最近走棋轨迹
		drawLastChessPoint();
		
		// 画杀子特效
		drawEatChessEffect();
		// A cursor row of 10 or more points at the tool area below the board, so the operate
		// rectangle is outlined instead.
		if (game_Cursor_Rect.y >= 10) {
			drawRect(Game_Chess_OPERATE_Rect[operate_Id].x-1,Game_Chess_OPERATE_Rect[operate_Id].y-1,Game_Chess_OPERATE_Rect[operate_Id].width+1-3,Game_Chess_OPERATE_Rect[operate_Id].height+1-3,0xff000000, 20);
			
		}
		// 画电脑思考遮罩
		if (isTurn == CPU) {
			drawImage(R.drawable.cputhink, SCREEN_WIDTH_H,SCREEN_HEIGHT_H, 3, 0);
			
		}
	}
	/**
	 * 
	 * @param x
	 * @param y
	 * @return  如果走棋之后的棋盘上还存在能攻击到将或帅的棋子，代表将军应该播放将军音效
	 */
	private boolean isJiangJun(int x,int y){
		// Tests whether the piece now at (x, y) can legally reach a square holding 1 or 8. A hit
		// also queues EFFECT_JIANGJUN, which holds the CPU turn in Update until it ends.
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 9; j++) {
				// Only the piece now on (x, y) is tested as the attacker, against either general
				// code.
				if (CMoveGenerator.IsValidMove(chessBoard, x, y,j, i, 2) && (chessBoard[i][j]== 1 || chessBoard[i][j]== 8)) {
					Effect.addEffect(EffectType.EFFECT_JIANGJUN, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, -1);
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 画出所有可以移动的路径
	 */
	private void drawAllCanMovePath() {
		// Only with a piece selected and the prompt option on. Each of the 90 cells is tested with
		// IsValidMove on every frame, and a dot is drawn on each cell that passes.
		if (bOneChess && GameView.isPrompt) {
			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 9; j++) {
					if (CMoveGenerator.IsValidMove(chessBoard, oneChess.x, oneChess.y,j, i, 2)) {
						drawImage(R.drawable.pathpoint, Game_Chess_Rect[i*9+j].x+scaleSzieX(12), Game_Chess_Rect[i*9+j].y+scaleSzieY(10), 20, 0);
					}
				}
			}
		}
	}
	/**
	 * Holds at most one effect, because addEatChess empties it first. Update holds the computer's
	 * turn until it is empty.
	 */
	Vector<eatChessEffect> vEatChess = new Vector<eatChessEffect>();
	private void addEatChess(int i,int j ,int toi, int toj){
		vEatChess.removeAllElements();
		vEatChess.add(new eatChessEffect(i, j, toi, toj));
		GameActivity.sound_play(R.raw.eatchess);
	}
	
	/**
	 * The taken piece sinks by 3 scaled units per frame and is drawn only while posy is at most
	 * 15. At scale 1 it is drawn at 0, 3, ..., 15 (six frames). The next frame reaches 21, which
	 * is clamped to 20 and marks it over.
	 */
	class eatChessEffect {
		int i,j;
		int toi,toj;
		float posy;
		boolean isOver;
		public eatChessEffect(int i,int j,int toi,int toj) {
			this.i = i;
			this.j = j;
			this.toi = toi;
			this.toj = toj;
		}
		/**
		 * The image colour is chosen from the source cell, and the sprite column from the target
		 * cell.
		 */
		public void draw() {
			int imgId = R.drawable.chessblack;
			if (player_Chess_Color==CHESS_COLOR_RED) {
				if (chessBoard[i][j]< 8) {
					imgId = R.drawable.chessblack;
				}else{
					imgId = R.drawable.chessred;
				}
			}else{
				if (chessBoard[i][j]< 8) {
					imgId = R.drawable.chessred;
				}else{
					imgId = R.drawable.chessblack;
				}
			}
			if (posy <= scaleSzieY(15)) {
				drawImage(R.drawable.eateffect, Game_Chess_Rect[toi*9+toj].x, Game_Chess_Rect[toi*9+toj].y-scaleSzieY(60), 20, 0);
				drawImage(imgId, ((chessBoard[toi][toj]-1)%7)*scaleSzieX(55), 0, scaleSzieX(55), scaleSzieY(55), Game_Chess_Rect[toi*9+toj].x, Game_Chess_Rect[toi*9+toj].y-scaleSzieY(20)+posy, 20, 0);
			}
			posy += scaleSzieY(3);
			
			if (posy > scaleSzieY(20)) {
				posy = scaleSzieY(20);
				isOver = true;
			}
		}
	}
	/**
	 * Draws every queued effect and removes each one once it reports it is over.
	 */
	private void drawEatChessEffect() {
		for (int i = 0; i < vEatChess.size(); i++) {
			eatChessEffect chessEffect = vEatChess.elementAt(i);
			chessEffect.draw();
			if (chessEffect.isOver) {
				vEatChess.remove(chessEffect);
			}
		}
	}
	/**
	 * Holds at most one trail. addLastChessP empties it first and adds nothing once the game has
	 * ended.
	 */
	Vector<lastChessPoint> vLastChessP = new Vector<lastChessPoint>();
	private void addLastChessP(int i,int j ,int toi, int toj){
		System.out.println("i===="+i+"/j===="+j+"toi===="+toi+"toj===="+toj);
		vLastChessP.removeAllElements();
		if (state != GAME_END) {
			vLastChessP.add(new lastChessPoint(i, j, toi, toj));
			GameActivity.sound_play(R.raw.chessmove);
		}
	}
	private void drawLastChessPoint(){
		for (int i = 0; i < vLastChessP.size(); i++) {
			lastChessPoint chessPoint = vLastChessP.elementAt(i);
			chessPoint.drawLastChessPoint();
		}
	}

	/**
	 * Marks the source cell with lastchessblack and frames the target cell with chessk.
	 */
	class lastChessPoint {
		int i,j;
		int toi,toj;
		public lastChessPoint(int i,int j ,int toi, int toj) {
			this.i = i;
			this.j = j;
			this.toi = toi;
			this.toj = toj;
		}
		public void drawLastChessPoint() {
			drawImage(R.drawable.lastchessblack, Game_Chess_Rect[i*9+j].x+scaleSzieX(6), Game_Chess_Rect[i*9+j].y+scaleSzieY(3), 20, 0);
			drawImage(R.drawable.chessk, Game_Chess_Rect[toi*9+toj].x-scaleSzieX(6), Game_Chess_Rect[toi*9+toj].y-scaleSzieY(5), 20, 0);
		}
	}
	
	/**
	 * Cells are laid out in row order: cell i is at x = GAME_CHESS_RECT_X + (i % 9) * width and y
	 * = GAME_CHESS_FIRST_Y + (i / 9) * height.
	 */
	private void initChessRect(){
		Game_Chess_Rect = new Rect[GAME_CHESS_RCET_MAX];
		for (int i = 0; i < GAME_CHESS_RCET_MAX; i++) {
			Game_Chess_Rect[i] = new Rect();
			Game_Chess_Rect[i].setRect(GAME_CHESS_RECT_X+(i%9)*GAME_CHESS_RECT_WIDTH, GAME_CHESS_FIRST_Y+(i/9)*GAME_CHESS_RECT_HEIGHT,
					GAME_CHESS_RECT_WIDTH, GAME_CHESS_RECT_HEIGHT);
		}
		game_Cursor_Rect = new Rect();
	}
	
	/**
	 * Outside endgame mode it stores chessBoard in the slot for the current level. The slot ends
	 * up holding the same array object as chessBoard, so it follows later moves until chessBoard
	 * is replaced. It then records the colour and calls GameView.save_board.
	 */
	public static void toSaveBoard(){
		if (!GameView.isCanJu) {
			switch (gameLevel) {
			case 0:
				GameView.tempBorad0 = new byte[10][9];
				GameView.tempBorad0 = chessBoard;
				GameView.zyType[gameLevel] = player_Chess_Color;
				try {
					GameView.save_board(gameLevel);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				GameView.tempBorad1 = new byte[10][9];
				GameView.tempBorad1 = chessBoard;
				GameView.zyType[gameLevel] = player_Chess_Color;
				try {
					GameView.save_board(gameLevel);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				GameView.tempBorad2 = new byte[10][9];
				GameView.tempBorad2 = chessBoard;
				GameView.zyType[gameLevel] = player_Chess_Color;
				try {
					GameView.save_board(gameLevel);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
		
	}
	/**
	 * 激活
	 */
	public void toJiHuo(){
		// Counts calls while neither flag pauses it. Once the count reaches 7200 it calls
		// GameView.setGameSt(4) instead.
		if(!isPauseJiHuo && !isPause){
			System.out.println("GameView.jiHuoTime===="+GameView.jiHuoTime);
			if (GameView.jiHuoTime < 7200) {
				GameView.jiHuoTime++;
				
			}else{
				GameView.setGameSt((byte) 4);
			}
		}
	}
	/**
	 * 暂停激活计时
	 */
	public void toCallPause(){
		// Pauses the counter only when state is 21 and the count is below 7200.
		if (state == 21 && GameView.jiHuoTime < 7200) {
			isPauseJiHuo = true;
		}
	}
	public void toResume(){
		if (state == 21) {
			isPauseJiHuo = false;
		}
	}
	/**
	 * Writes zsLzlbNum as one big-endian 4-byte int to Lzlb.dat. A failed write is reported by
	 * saveFile's false result, not by an exception.
	 */
	static public void save_PlayerData() throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(2048);
		DataOutputStream dos = new DataOutputStream(buffer);

		dos.writeInt(St_Menu.zsLzlbNum);

		buffer.close();
		saveFile("Lzlb.dat", buffer.toByteArray());
		System.out.println("连走两步保存============================="+St_Menu.zsLzlbNum);
	}	
   /**
    * openFileOutput with mode 0 (Context.MODE_PRIVATE) replaces the file in app storage. Any
    * exception returns false, and an error while closing is ignored.
    */
   public static boolean saveFile(String name, byte[] buff) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
		
			fos = GameActivity.instance.openFileOutput(name, 0);
			
			fos.write(buff);
			fos.flush();
			System.out.println("存储完成========================================");
		} catch (Exception e) {
			return result;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}
	/**
	 * Writes zsHqNum as one 4-byte int to hq.dat through saveFile.
	 */
	static public void save_PlayerData1() throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(2048);
		DataOutputStream dos = new DataOutputStream(buffer);
		dos.writeInt(St_Menu.zsHqNum);
		buffer.close();
		saveFile("hq.dat", buffer.toByteArray());
		
	}
   /**
    * Same write as saveFile, without the console messages.
    */
   public static boolean saveFile1(String name, byte[] buff) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = GameActivity.instance.openFileOutput(name, 0);
			fos.write(buff);
			fos.flush();
		} catch (Exception e) {
			return result;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}
}
