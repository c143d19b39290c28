/*
 * Runs the game as one frame: gameSt picks which of the logo, menu or game screen gets each
 * update, draw and touch call. Switching to a pay state posts a numbered message to the activity's
 * handler. Loading goes through getResourceCount and loadResource, which build the screen for the
 * current state at a set step id. Static fields hold every archive slot's records, unlocked
 * levels, settings and counters. save_PlayerData and load_PlayerData write and read these in one
 * fixed order to a private file, and save_board and load_board do the same for three boards per
 * slot.
 */
package eltatro.xianqi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torvomex.android.engine.Frame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tools.Tools;

public class GameView extends Frame { 
	
	public static int difficulty=0;//难度
	
	/**
	 * Values stored in gameSt; ST_MENU is declared further down.
	 */
	public static final byte DEFULTST		=0;
	public static final byte ST_LOGO		=1;
	public static final byte ST_RANKCHIOCE  =2;
	public static final byte ST_GAME		=3;
	public static final byte ST_PAY		    =4;
	public static final byte ST_PAYLZ       =5;
	public static final byte ST_PAYHQ       =6;
	public static final String SENDST_提示 = "购买提示";
	public static final String SENDST_悔棋 = "购买悔棋";
	public static final String SENDST_连走两步 = "购买连走两步";
	public static final String SENDST_激活 = "购买激活";
	
	public static boolean isCanJu=false;      //是否处在残局
	public static int canJu1Rank=0;                //单步残局关卡
	public static int canJu2Rank=0;                //两步残局关卡
	
	public static int jiHuoTime=0;
	
	public static final String[] strSendInfo={
		"聪明的人工智能、丰富的残局模式等你挑战！信息费6元，需发送1条短信，6元/条（不含通信费）。",
		"走错一步无需懊恼，悔棋助你重新来过！信息费2元，需发送1条短信，2元/条（不含通信费）。",
		"不知道下一步怎么走不要紧，让大师指点你走向胜利！信息费2元，需发送1条短信，2元/条（不含通信费）。",
		"连下两步，扭转乾坤！信息费2元，需发送1条短信，2元/条（不含通信费）。"
	}; 
	public static final String[] strMessData={
		"0611C001271102218877071102218870270115127000000000000000000000000000",
		"0211C001271102218877071102218870280115127000000000000000000000000000",
		"0211C001271102218877071102218870290115127000000000000000000000000000",
		"0211C001271102218877071102218870300115127000000000000000000000000000"
	}; 
	
	
	/**
	 * One int per board level 0 to 2, written after that level's board by save_board and read back
	 * last by load_board.
	 */
	public static int[] zyType=new int[3];
	
	/**
	 * The first index is the archive slot 0 to 3, the same index archiveIndex selects; winNum and
	 * loseNum keep three counters per slot.
	 */
	public static String[] playerName=new String[4];
	public static int[][] winNum=new int[4][3];
	public static int[][] loseNum=new int[4][3];
	/**
	 * Level unlock flags; the static block sets the first entry of each table to true.
	 */
	public static boolean[] canju1Rank=new boolean[5];
	public static boolean[][] canju2Rank=new boolean[5][6];
	public static boolean isSound=true;
	public static boolean isPrompt=true;
	/**
	 * deleteSave clears the row for the current archiveIndex.
	 */
	public static int[][] steps=new int[5][6];
	public static int lzlbIndex=0;
	
	
	int frameLater;
	public static int archiveIndex=0;               //档案指数
	
	/**
	 * Counts update calls; isRunLater tests it to run work only on every n-th frame.
	 */
	static long gameIndex;
	/**
	 * The game starts on the logo; St_Logo hands on to the menu when it is done.
	 */
	static int gameSt=ST_LOGO;
	St_Logo logo;
	St_Menu menu;
	St_Game game;
	public void init() {
		super.init();
	}
	static {
		canju1Rank[0]=true;
		canju2Rank[0][0]=true;
		for(int i=0;i<playerName.length;i++){
			playerName[i]="";
		}
	}
	
	int loadFrame;
	int loadType ;
	/**
	 * Sets the number of loading steps: one while on the logo, fifty in other states, where
	 * loadResource builds the screen at step 20.
	 */
	public int getResourceCount() {
		switch(gameSt) {
		case ST_LOGO:
			return 1;
		default:
			return 50;
		}
	}
	/**
	 * Draws nothing during the logo. Otherwise the fill width is n/animationKey of 420 scaled
	 * pixels, and the end cap sits just past the fill. At step 25 of 50, base is 420*25/50 = 210.
	 */
	public void drawLoading(Canvas canvas, int n, int animationKey) {
		if(gameSt == ST_LOGO)
			return ;
		Tools.canvas = canvas;
		Tools.drawImage(R.drawable.menubg, 0, 0, 20, 0);
		Tools.drawImage(R.drawable.loadline2, Tools.SCREEN_WIDTH_H,Tools.scaleSzieY(770), 3, 0);
		float base=(Tools.scaleSzieX(420)*n)/animationKey;
		Tools.drawImage(R.drawable.loadline, 0, 0, base+Tools.scaleSzieX(15), Tools.scaleSzieY(18), Tools.scaleSzieX(5), Tools.scaleSzieY(760), 20, 0);
		Tools.drawImage(R.drawable.loadline1, Tools.scaleSzieX(5)+Tools.scaleSzieX(15)+base, Tools.scaleSzieY(760), 20, 0);
		Tools.drawImage(R.drawable.loading1, Tools.SCREEN_WIDTH_H, Tools.scaleSzieY(708), 3, 0);
	}

	/**
	 * Boards for levels 0 to 2, null until loaded; for a null board save_board writes no board
	 * bytes, only the int.
	 */
	public static byte[][]tempBorad0;
	public static byte[][]tempBorad1;
	public static byte[][]tempBorad2;
	/**
	 * Step 0 builds the logo when in that state and then clears all cached images. Step 20 builds
	 * the menu or game screen for the current state. Any id returns true.
	 */
	public boolean loadResource(int id) {
		if(id == 20) {
			switch(gameSt) {
			case ST_MENU:
				menu = new St_Menu();
				menu.init();
				break;
			case ST_GAME:
				game = new St_Game();
				game.init();
				break;
			}
		}
		else if(id == 0) {
			switch(gameSt) {
			case ST_LOGO:
				logo = new St_Logo();
				logo.init();
				break;
			}
			Tools.cleanImageAll();
		}
		return true;
	}
	public static final byte ST_MENU		=0;
	/**
	 * The row is the archive slot 0 to 3 and the column is the board level 0 to 2.
	 */
	public static final String[][] SAVEBOARDNAME=new String[][]{
		{"board0archive0","board1archive0","board2archive0"},
		{"board0archive1","board1archive1","board2archive1"},
		{"board0archive2","board1archive2","board2archive2"},
		{"board0archive3","board1archive3","board2archive3"},
	};  
	public static String STRSAVEDATA="zgxq.dat";
	/**
	 * Makes this view current again. Each of the three pay states posts its own message code (101,
	 * 102, 103) to the activity's handler; other states post nothing.
	 */
	public static void setGameSt(byte newst) {
		gameSt = newst;
		GameActivity.frameView.setCurrentFrame(GameActivity.gameView);
		Message to;
		switch(gameSt) {
		case ST_PAY:
			to = new Message();
			to.what = 101;
			GameActivity.handler.sendMessage(to);
			break;
		case ST_PAYLZ:
			to = new Message();
			to.what = 102;
			GameActivity.handler.sendMessage(to);
			break;
		case ST_PAYHQ:
			to = new Message();
			to.what = 103;
			GameActivity.handler.sendMessage(to);
			break;
		}
	}
	
	public void onDraw(Canvas canvas) {
		Tools.canvas = canvas;
		drawGame();
	}

	public void update() {
		// The counter is bumped before the screen runs, so isRunLater sees this frame's value; pay
		// states run no screen logic here.
		gameIndex ++;
		switch(gameSt) {
		case ST_LOGO:
			logo.run();
			break;
		case ST_MENU:
			menu.run();
			break;
		case ST_GAME:
			game.run();
			break;
		}
	}
	/**
	 * True on every type-th update: type 4 gives true at gameIndex 0, 4, 8. type must be non-zero,
	 * since a zero modulo throws ArithmeticException.
	 */
	public static boolean isRunLater(int type) {
		if(gameIndex%type == 0)
			return true;
		return false;
	}
	private void drawGame() {
		switch(gameSt) {
		case ST_LOGO:
			logo.draw();
			break;
		case ST_MENU:
			menu.draw();
			break;
		case ST_GAME:
			game.draw();
			break;
		// The pay states only redraw the game background, so game must already be built.
		case ST_PAY:
		case ST_PAYLZ:
		case ST_PAYHQ:
			game.drawbg();
			break;
		}
	}

	/**
	 * Touches are dropped while loading; the lock on this view serializes handling with any other
	 * block locked on it. Coordinates are passed in raw screen pixels. The method returns false in
	 * every case.
	 */
	public boolean onTouchEvent(MotionEvent event,boolean isloading) {
		if(!isloading) {
			synchronized(this) {
				//最初位置
				float x = event.getX();
				float y = event.getY();
				int type =event.getAction();
				switch(gameSt) {
				case ST_LOGO:
					break;
				case ST_MENU:
					menu.onTouch(type, x, y);
					break;
				case ST_GAME:
					game.onTouch(type, x, y);
					break;
				case ST_PAY:
					break;
				}
				System.out.println("x==="+x/GameActivity.scalex+"y==="+y/GameActivity.scaley);
			}
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event,boolean isloading) {
		return false;
	}
	
	public static int zsHqNum;
	public static int zsLzlbNum;
	/**
	 * On confirm it writes the three save files in turn. They share one try, so an IOException
	 * from one skips the saves after it. The process then exits.
	 */
	public static void  exit(){
		new AlertDialog.Builder(GameActivity.context)
        .setMessage("确定退出游戏吗？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          	public void onClick(DialogInterface dialog, int which) {
          		try {
          			save_PlayerData();
          			St_Game.save_PlayerData();
          			St_Game.save_PlayerData1();
				} catch (IOException e) {
					e.printStackTrace();
				}
				System.exit(0);
				GameActivity.context.finish();
			}
        })  
        .setNegativeButton("取消", null)  
        .show();
	}
	/**
	 * An information notice only; the button just closes it.
	 */
	public static void lzlbTiShi(){
		new AlertDialog.Builder(GameActivity.context)
		.setMessage("由于您购买了连走两步道具,还可以再走一步！")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}) 
		.show();
	}
	/**
	 * The remaining count comes from St_Menu, read when the dialog is built.
	 */
	public static void lzlbZsNum(){
		new AlertDialog.Builder(GameActivity.context)
		.setMessage("您使用了连走两步道具，剩余"+St_Menu.zsLzlbNum+"次")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}) 
		.show();
	}
	public static void hqZsNum(){
		new AlertDialog.Builder(GameActivity.context)
		.setMessage("您使用了悔棋道具，剩余"+St_Menu.zsHqNum+"次")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}) 
		.show();
	}
	/**
	 * Mutes music and sound on pause; only the game screen is told, and only once it exists.
	 */
	public void callPause() {
		GameActivity.music_open(false);
		GameActivity.sound_open(false);
		switch(gameSt) {
		case ST_LOGO:
			break;
		case ST_MENU:
			break;
		case ST_GAME:
			if(game != null)
				game.toCallPause();
			break;
		case ST_PAY:
			break;
		}
	}
	public void callResume() {
		// Both come back only if the isSound setting allows it.
		GameActivity.music_open(isSound);
		GameActivity.sound_open(isSound);
		switch(gameSt) {
		case ST_LOGO:
			break;
		case ST_MENU:
			break;
		case ST_GAME:
			if(game != null)
				game.toResume();
			break;
		case ST_PAY:
			break;
		}
	}
	
	
	/**
	 * Replaces fileName in app-private storage. It returns false on any failure and true
	 * otherwise, and the stream is closed either way.
	 */
	public static boolean saveFile(String fileName, byte[] buff) {
		FileOutputStream fileout = null;
		try {
			fileout = GameActivity.context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fileout.write(buff);
			fileout.flush();
		} catch (Exception e) {
			return false;
		}finally {
			if(fileout != null)
				try {
					fileout.close();
				} catch (IOException e) {}
		}
		return true;
	}
	/**
	 * Reads the whole private file into memory in chunks of at least 5 KB, or the available size
	 * if larger. A missing or unreadable file gives null, which callers treat as no save.
	 */
	public static byte[] loadFile(String fileName) {
		InputStream is = null;
		ByteArrayOutputStream fileout = new ByteArrayOutputStream();
		byte[] buff = null;
		try {
			is =  GameActivity.context.openFileInput(fileName);
			if(is != null) {
				byte[] temp = new byte[Math.max(5*1024, is.available())];
				int len = -1;
				while((len = is.read(temp)) != -1) {
					fileout.write(temp,0,len);
				}
				fileout.flush();
				buff = fileout.toByteArray();
			}else
				buff = null;
		} catch (Exception e) {
			return null;
		}finally {
			try {
				fileout.close();
				if(is != null)
					is.close();
			} catch (IOException e) {}
		}
		return buff;
	}
	/**
	 * Writes the chosen board's bytes, then zyType for that level, to the file for the current
	 * archiveIndex and level. boardlevel must be 0 to 2, since zyType and each SAVEBOARDNAME row
	 * have three entries.
	 */
	public static void save_board(int boardlevel) throws IOException{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(2048);
		DataOutputStream dos = new DataOutputStream(buffer);
		byte[][]tempBoard=null;
		switch(boardlevel){
		case 0:
			tempBoard=tempBorad0;
			break;
		case 1:
			tempBoard=tempBorad1;
			break;
		case 2:
			tempBoard=tempBorad2;
			break;
		}
		if(tempBoard!=null){
			for (int i = 0; i < tempBoard.length; i++) {
				for (int j = 0; j < tempBoard[j].length; j++) {
					dos.writeByte(tempBoard[i][j]);
				}
			}
		}
		
		dos.writeInt(zyType[boardlevel]);
	
		dos.flush();
		buffer.close();
		GameView.saveFile(SAVEBOARDNAME[archiveIndex][boardlevel], buffer.toByteArray());
	}
	/**
	 * Returns false and changes nothing when no file exists. Otherwise it fills a fresh 10 by 9
	 * board for the level and then reads zyType. A file that ends early throws EOFException.
	 */
	public static boolean load_board(int boardlevel) throws IOException{
		byte[] buff = GameView.loadFile(SAVEBOARDNAME[archiveIndex][boardlevel]);
		System.out.println("SAVEBOARDNAME[archiveIndex][level]==="+SAVEBOARDNAME[archiveIndex][boardlevel]);
		System.out.println("loadbuff===="+buff);
		if(buff==null){
			return false;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bis);
		switch(boardlevel){
		case 0:
			tempBorad0=new byte[10][9];
			for (int i = 0; i < tempBorad0.length; i++) {
				for (int j = 0; j < tempBorad0[j].length; j++) {
					tempBorad0[i][j]=(dis.readByte());
				}
			}
			break;
		case 1:
			tempBorad1=new byte[10][9];
			for (int i = 0; i < tempBorad1.length; i++) {
				for (int j = 0; j < tempBorad1[j].length; j++) {
					tempBorad1[i][j]=(dis.readByte());
				}
			}
			break;
		case 2:
			tempBorad2=new byte[10][9];
			for (int i = 0; i < tempBorad2.length; i++) {
				for (int j = 0; j < tempBorad2[j].length; j++) {
					tempBorad2[i][j]=(dis.readByte());
				}
			}
			break;
		}
		
		zyType[boardlevel] = dis.readInt();
		return true;
	}
	
	/**
	 * The write order is the file format. load_PlayerData reads the same fields in the same order,
	 * so a field added to one method must go in the same place in the other.
	 */
	public static void save_PlayerData() throws IOException{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(2048);
		DataOutputStream dos = new DataOutputStream(buffer);
		for(int i=0;i<playerName.length;i++){
			dos.writeUTF(playerName[i]); 
		}
		for(int i=0;i<winNum.length;i++){
			for(int j=0;j<winNum[i].length;j++){
				dos.writeInt(winNum[i][j]);
			}
		}
		for(int i=0;i<loseNum.length;i++){
			for(int j=0;j<loseNum[i].length;j++){
				dos.writeInt(loseNum[i][j]);
			}
		}
		for(int i=0;i<canju1Rank.length;i++){
			dos.writeBoolean(canju1Rank[i]);
		}
		for(int i=0;i<canju2Rank.length;i++){
			for(int j=0;j<canju2Rank[i].length;j++){
				dos.writeBoolean(canju2Rank[i][j]);
			}
		}
		dos.writeBoolean(isSound);
		dos.writeBoolean(isPrompt);
		for(int i = 0;i<steps.length;i++){
			for(int j = 0;j<steps[i].length;j++){
				dos.writeInt(steps[i][j]);
			}			
		}
		dos.writeInt(jiHuoTime);
		dos.writeInt(zsLzlbNum);
		dos.writeInt(zsHqNum);
		System.out.println("存储=======================" + zsHqNum);
		dos.flush();
		buffer.close();
		GameView.saveFile(STRSAVEDATA, buffer.toByteArray());
	}
	/**
	 * Returns false with no file, leaving the static defaults. A file that ends early throws
	 * EOFException partway through, with the earlier fields already replaced.
	 */
	public static boolean load_PlayerData() throws IOException{
		byte[] buff = GameView.loadFile(STRSAVEDATA);
		ByteArrayInputStream bis;
		DataInputStream dis;
		if(buff!=null){
			bis = new ByteArrayInputStream(buff);
			dis= new DataInputStream(bis);
			for(int i=0;i<playerName.length;i++){
				playerName[i]=dis.readUTF();
			}
			for(int i=0;i<winNum.length;i++){
				for(int j=0;j<winNum[i].length;j++){
					winNum[i][j]=dis.readInt();
				}
			}
			for(int i=0;i<loseNum.length;i++){
				for(int j=0;j<loseNum[i].length;j++){
					loseNum[i][j]=dis.readInt();
				}
			}
			for(int i=0;i<canju1Rank.length;i++){
				canju1Rank[i]=dis.readBoolean();
			}
			for(int i=0;i<canju2Rank.length;i++){
				for(int j=0;j<canju2Rank[i].length;j++){
					canju2Rank[i][j]=dis.readBoolean();
				}
			}
			isSound=dis.readBoolean();
			isPrompt=dis.readBoolean();
			for(int i = 0;i<steps.length;i++){
				for(int j = 0;j<steps[i].length;j++){
					steps[i][j] =dis.readInt();
				}
			}
			jiHuoTime=dis.readInt();
			zsLzlbNum=dis.readInt();
			zsHqNum=dis.readInt();
			System.out.println("读取=======================" + zsHqNum);
		}else{
			return false;
		}
		return true;
	}
	/**
	 * Clears the current slot's name, win, loss and step counters in memory and deletes its three
	 * board files. Level unlocks are kept, and the player data file keeps the old values until
	 * save_PlayerData runs again.
	 */
	public static void deleteSave(){
		playerName[archiveIndex]="";
		for(int j=0;j<winNum[archiveIndex].length;j++){
			winNum[archiveIndex][j]=0;
		}
		for(int j=0;j<loseNum[archiveIndex].length;j++){
			loseNum[archiveIndex][j]=0;
		}
		for(int j=0;j<steps[archiveIndex].length;j++){
			steps[archiveIndex][j]=0;
		}
			
		for(int i=0;i<3;i++){
			GameActivity.context.deleteFile(SAVEBOARDNAME[archiveIndex][i]);
		}
		
	}
	//访问互联网
	public static void getInput(String http){
		// The browser activity is named by explicit class; if it can't be started, the error is
		// printed and nothing opens.
		try {
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(http));
			it.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			GameActivity.context.startActivity(it);
		} catch (Exception ee) {
			System.out.print("ee:" + ee.getMessage());
		}
	}
	
}
