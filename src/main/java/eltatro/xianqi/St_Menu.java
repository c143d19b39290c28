/*
 * Runs the game's front-end menus as one state machine: menuSt picks the branch that draw, run and
 * onTouch take, and setMenuSt switches it and resets the counters the next state animates. Most
 * screens have an entering state, where run slides parts in and onTouch reads taps. They also have
 * a leaving state, where run finishes any exit animation and then moves on by a choice code that
 * onTouch stored. The static settings, help and shop overlays advance their windows inside draw
 * and take every main-menu touch while open. init must run first, since it builds the windows and
 * buttons the states use.
 */
package eltatro.xianqi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import tools.ImageButton;
import tools.SlidingOperation;
import tools.Spacer;
import tools.Tools;

public class St_Menu extends Tools implements GeneralMethod
{
	/**
	 * 主菜单游戏状态类
	 */
	/**菜单状态**/
	int menuSt;

	/**
	 * State codes for menuSt, in pairs from 1: each odd code is a screen's entering state and the
	 * next even code its leaving state; code 0 is the title screen, which waits for titleAlpha to
	 * reach 255 before a tap opens the main menu.
	 */
	public static final byte MENUST_点击屏幕开始 = 0;	
	public static final byte MENUST_主菜单_进入 = 1;
	public static final byte MENUST_主菜单_离开 = 2;
	public static final byte MENUST_模式_进入 = 3;
	public static final byte MENUST_模式_离开 = 4;
	public static final byte MENUST_存档_进入 = 5;
	public static final byte MENUST_存档_离开 = 6;
	public static final byte MENUST_残局1_进入 = 7;
	public static final byte MENUST_残局1_离开 = 8;
	public static final byte MENUST_残局2_进入 = 9;
	public static final byte MENUST_残局2_离开 = 10;
	public static final byte MENUST_难度_进入 = 11;
	public static final byte MENUST_难度_离开 = 12;
	
	

	/**主菜单图片**/
	ImageButton[] buttonMenu;
	/**
	 * Normal and pressed drawable pairs for the four buttonMenu entries; onTouch maps index 0 to
	 * leaving the main menu, 1 to settings, 2 to help and 3 to exit, and run reads each entry's
	 * first image width to cap menuPosx.
	 */
	public static final int[][] menuImg = {
										 {R.drawable.menuksyx0,R.drawable.menuksyx1}, 
										 {R.drawable.menuset0, R.drawable.menuset1}, 
										 {R.drawable.menuhelp0,R.drawable.menuhelp1}, 
										 {R.drawable.menuexit0,R.drawable.menuexit1} 
										 };
	/**
	 * Per-entry slide offsets of the main menu entries, zeroed by setMenuSt on entering and on
	 * leaving the main menu; during the leave animation run uses them to stagger the exit.
	 */
	float[] menuPosx;
	/**
	 * Only the third column is read in this class: run adds it to an entry's image width to get
	 * the largest value menuPosx may reach while the main menu is entering, giving 0, 100, 200 and
	 * 300 scaled pixels of extra travel.
	 */
	public static final float[][] menuXy = {
		   							{SCREEN_WIDTH,scaleSzieY(365),0},
		   							{SCREEN_WIDTH,scaleSzieY(490),scaleSzieX(100)},
		   							{SCREEN_WIDTH,scaleSzieY(596),scaleSzieX(200)},
		   							{SCREEN_WIDTH,scaleSzieY(702),scaleSzieX(300)},
		   							};
	
	int backIndex;		//返回标号，用于退出菜单动画
	/**
	 * Upward offset of the title; run moves it toward 240 scaled pixels while the main menu is
	 * entering and grows it by 20 per tick up to 600 while leaving, where draw places the title at
	 * SCREEN_HEIGHT_H minus this value.
	 */
	float titleFrame;	//标题移动坐标
	ImageButton aboutButton;	
	ImageButton shopButton;
	ImageButton gdyxButton;	//退出游戏按钮
	ImageButton setUpButton;
	ImageButton startButton;	//开始按钮
	Spacer chickBeginA;		//点击屏幕开始 Alpha
	/**
	 * Alpha of the title on the tap-to-start screen; run adds 5 per tick and clamps at 255, so
	 * from 0 it takes 51 ticks, and both draw and onTouch wait for exactly 255.
	 */
	int titleAlpha;		//标题透明度
	
	/**模式选择图片**/
	ImageButton modeBack;
	ImageButton[] modeButton;
	/**
	 * Normal and pressed pairs for the two mode buttons; onTouch stores the index pressed as
	 * modeType, with 0 leading to the save pages and 1 to the MENUST_残局1_进入 screen.
	 */
	public static final int[][] modeImg = {
			 {R.drawable.vsmode0,R.drawable.vsmode1}, 
			 {R.drawable.canjumode0,R.drawable.canjumode1}, 
			 };
	/**
	 * Target rows for the mode buttons: run stops modePosy[i] at modeXy[i][1], and draw offsets
	 * each button from those values.
	 */
	public static final float[][] modeXy = {
		  {SCREEN_WIDTH_H,scaleSzieY(330)}, 
		  {SCREEN_WIDTH_H,scaleSzieY(480)}, 
		  };
	float[] modePosy;
	/**
	 * Slide of the back button: entering states add 10 scaled pixels per tick up to the back
	 * image's width, pulling the button in from past the right edge, and leaving states subtract
	 * 10 per tick; MENUST_模式_离开 instead adds, because its draw moves the button right by this
	 * amount.
	 */
	float modeBackx;
	/**
	 * Choice taken on the mode screen: 0 and 1 for the two mode buttons, 2 for back; run in
	 * MENUST_模式_离开 reads it to pick the next state.
	 */
	int modeType;
	
	/**残局选择**/
	int canju1Type;
	/**
	 * Panel shared by the MENUST_残局1 and MENUST_残局2 screens; setMenuSt starts or leaves it, run
	 * advances it, and draw shows the buttons only once it reports isStop.
	 */
	DynamicWindow canjuWindow;
	ImageButton[] canju1Button;
	/**
	 * Each pair is the image used for an unlocked button and the image drawn in its place when
	 * locked; init builds each button from the first image plus a 1.2-scaled copy as its pressed
	 * frame.
	 */
	public static final int[][] canju1Img = {
			{R.drawable.dw0,R.drawable.dw1},
			{R.drawable.xw0,R.drawable.xw1},
			{R.drawable.zl0,R.drawable.zl1}, 
			{R.drawable.qjj0,R.drawable.qjj1}, 
			{R.drawable.djj0,R.drawable.djj1}, 
			 };
	
	/**
	 * Six buttons on the second list, laid out in draw as three columns and two rows; only those
	 * unlocked in GameView.canju2Rank for the chosen first-list entry accept taps.
	 */
	ImageButton[] canju2Button;
	/**
	 * 0 after a level was picked, which leads run to start the game; 1 after back, which returns
	 * to the first list.
	 */
	int canju2Type;
	/**
	 * Oscillating offset that moves the two page arrows on the save screen in opposite directions;
	 * run advances it while the save screen is entering.
	 */
	Spacer arrowFrame;
	
	/**存档**/
	public static int is_open0=0;	
	/**
	 * Four save pages laid side by side one screen width apart; their count matches the four pager
	 * indexes, 0 to 3, that archiveOperation slides between.
	 */
	DynamicWindow[] saveWindow;
	/**
	 * One delete button per save page; onTouch only tests the one for the page currently shown.
	 */
	ImageButton[] deleteSaveButton;
	/**
	 * Confirmation panel for deleting a save; while it reports isStop it takes every touch on the
	 * save screen.
	 */
	DynamicWindow deleteWindow;
	/**
	 * Static so it survives new instances: true until the title's first rise reaches 240 in run,
	 * after which the title only returns to 240 from above.
	 */
	static boolean isFirst = true;
	/**
	 * 0 when a save page's centre was tapped, leading to the difficulty screen; 1 for back,
	 * leading to the mode screen.
	 */
	int saveType;
	/**
	 * Horizontal pager for the save pages, with a move distance of one screen width and a last
	 * index of 3; setMenuSt fetches it again from getSo and sets it up each time the save screen
	 * opens.
	 */
	SlidingOperation archiveOperation;
	/**
	 * Indexes 0 and 1 give the two on-images and 2 and 3 the two off-images; initSet pairs index i
	 * with i plus 2 for each sound and prompt button.
	 */
	public static final int[] setImg={R.drawable.setziopen0,R.drawable.setziopen1, R.drawable.setziclose0,R.drawable.setziclose1};
	int archiveFrame;
	
	/**难度**/
	ImageButton[] lvbButton;
	/**
	 * Images for the three difficulty buttons; the index pressed becomes St_Game.gameLevel, so
	 * that value ranges 0 to 2.
	 */
	public static final int[] lvImg={R.drawable.lvzi0,R.drawable.lvzi1,R.drawable.lvzi2};
	/**
	 * 0 after a level was chosen, which starts the game; 1 after back, which returns to the save
	 * screen.
	 */
	int lvType;
	
	/**
	 * Resets the fields the target state animates, then stores it in menuSt; the rest of the
	 * calling draw, run or onTouch pass continues with the new state. The difficulty states reset
	 * nothing, so modeBackx keeps whatever value the previous screen left.
	 */
	public void setMenuSt(int st)
	{
		switch(st)
		{
		case MENUST_主菜单_进入:
			menuPosx = new float[4];
			break;
		case MENUST_主菜单_离开:
			// Zeroing every offset and backIndex restarts the staggered exit that run performs
			// from entry 0.
			menuPosx = new float[4];
			backIndex = 0;
			break;
		case MENUST_模式_进入:
			modeBackx = 0;
			// modePosy starts 100 scaled pixels above the top of the screen. run adds 30 per tick
			// until each reaches modeXy[i][1].
			modePosy = new float[modeImg.length];
			for (int i = 0; i < modePosy.length; i++) 
			{
				modePosy[i] = -scaleSzieY(100);
			}
			break;
		case MENUST_模式_离开: 
			modeBackx = 0;
			modePosy = new float[modeImg.length];
			break;
		
		case MENUST_存档_进入:
			// Every save page starts its entry animation; saveWindow must already exist, so this
			// state can only be set after init.
			for( int i = 0; i < saveWindow.length; i++)
			{
				saveWindow[i].toStart();
			}
			modeBackx = 0;
			// The pager is fetched and configured again on each entry, with last index 3 so the
			// four pages 0 to 3 are reachable.
			archiveOperation = SlidingOperation.getSo();
			archiveOperation.setMoveDistance(SCREEN_WIDTH);
			archiveOperation.setMoveIndexLen(3);
			break;
		case MENUST_存档_离开:
			for( int i = 0; i < saveWindow.length; i++)
			{
				saveWindow[i].toLeave();
			}
			break;
		// Both list screens share canjuWindow, so entering either restarts the same panel.
		case MENUST_残局1_进入:
		case MENUST_残局2_进入:
			modeBackx=0;
			canjuWindow.toStart();
			break;
		case MENUST_残局1_离开:
		case MENUST_残局2_离开:
			canjuWindow.toLeave();
			break;
		}
		menuSt = st;
	}
	
	public static int zsLzlbNum;
	public static int zsHqNum;
	 
	/**
	 * Paints the current state each frame from positions that run changes; apart from the blinking
	 * prompt and the overlay windows, draw advances no animation itself.
	 */
	@Override
	public void draw() 
	{
		switch( menuSt )
		{
		case MENUST_点击屏幕开始:
			drawImage(R.drawable.menubg, 0, 0, 20, 0);
			p.setAlpha(titleAlpha);
			drawImage(R.drawable.title, SCREEN_WIDTH_H,SCREEN_HEIGHT_H-scaleSzieY(250)
					, 3, 0);
			p.setAlpha( 255 );
			// The tap prompt appears only after the title is fully opaque; its alpha comes from
			// chickBeginA, which isTurn advances here rather than in run.
			if(titleAlpha==255)
			{
				p.setAlpha( chickBeginA.frame );
				drawImage(R.drawable.chickbegin, SCREEN_WIDTH_H,scaleSzieY(750)
						, 3, 0);
				chickBeginA.isTurn(5,0,255);
				p.setAlpha( 255 );
			}
			break;
		case MENUST_主菜单_进入:
			drawImage(R.drawable.menubg, 0, 0, 20, 0);
			aboutButton.draw();
			drawImage(R.drawable.title, SCREEN_WIDTH_H,SCREEN_HEIGHT_H-scaleSzieY(250)
					, 3, 0);
			// The exit button is positioned here on every frame, because init creates it without a
			// position.
			gdyxButton.setButton(scaleSzieX(230), scaleSzieY(780));
			gdyxButton.draw();
			shopButton.draw();
			setUpButton.draw();
			startButton.draw();
			// The overlays are drawn over the menu, each adding a dimming layer only while its
			// window is open.
			drawSet();
			drawHelp();
			drawAbout();
			drawShop();
			
			break;
		case MENUST_主菜单_离开:
			drawImage(R.drawable.menubg1, 0, 0, 20, 0);
			// As titleFrame grows from 240 to 600 scaled pixels the title rises, from
			// SCREEN_HEIGHT_H minus 240 to SCREEN_HEIGHT_H minus 600.
			drawImage(R.drawable.title, SCREEN_WIDTH_H,SCREEN_HEIGHT_H-titleFrame
					, 3, 0);
			break;
		case MENUST_模式_进入:
			drawImage(R.drawable.menubg1, scaleSzieX(0), scaleSzieY(0), 20, 0);
			modeButton[0].setButton(modeXy[0][0]-scaleSzieX(60), modePosy[0] -scaleSzieY( 90));
			modeButton[0].draw();
			modeButton[1].setButton(modeXy[1][1]-scaleSzieX(90), modePosy[1]+scaleSzieY( 20 ));
			modeButton[1].draw();
			// The right edge sits at SCREEN_WIDTH plus the back image width, minus modeBackx and
			// minus 30, so it moves from just past the right edge to 30 scaled pixels inside it as
			// modeBackx grows to that width.
			modeBack.setButtonBR(SCREEN_WIDTH+getImage(R.drawable.back).getWidth()
					-modeBackx-scaleSzieX(30), SCREEN_HEIGHT);
			modeBack.draw();
			break;
		case MENUST_模式_离开:
			drawImage(R.drawable.menubg1, 0, 0, 20, 0);
			// modePosy starts at 0 in this state and grows, so SCREEN_HEIGHT_H minus it lifts both
			// buttons upward until run ends the state once it passes SCREEN_HEIGHT_H.
			modeButton[0].setButton(modeXy[0][0]-scaleSzieX(60), SCREEN_HEIGHT_H  - modePosy[0]  -scaleSzieY( 90));
			modeButton[0].draw();
			modeButton[1].setButton(modeXy[1][1]-scaleSzieX(80), SCREEN_HEIGHT_H- modePosy[1]+scaleSzieY( 20 ));
			modeButton[1].draw();
			modeBack.setButtonBR( SCREEN_WIDTH + modeBackx , SCREEN_HEIGHT);
			modeBack.draw();
			break;
			
		case MENUST_存档_进入:
		case MENUST_存档_离开:
			drawImage(R.drawable.menubg, 0, 0, 20, 0);
			for( int i = 0; i < saveWindow.length; i++ )
			{
				// Page i sits i screen widths to the right of centre, shifted by the pager offset
				// sx, so all four pages slide together when the pager moves.
				saveWindow[i].setX( SCREEN_WIDTH_H + SCREEN_WIDTH * i + archiveOperation.sx);
				saveWindow[i].draw();
			}
			// The left arrow shows only when the index is above 0, and the right arrow only when
			// it is below moveIndexLen, which is 3.
			if(archiveOperation.getIndex()>0)
			drawImage(R.drawable.arrow, scaleSzieX(30)+arrowFrame.frame, SCREEN_HEIGHT_H
					, 3,
					2);
			if(archiveOperation.getIndex()<archiveOperation.moveIndexLen)
			drawImage(R.drawable.arrow, scaleSzieX(450)-arrowFrame.frame, SCREEN_HEIGHT_H
					, 3,
					0);
			
			// Page contents are drawn only once all four pages have finished moving, so they never
			// slide out of step with the panels.
			if( isAwindowStop() )
			{
				for(int i = 0; i < saveWindow.length; i++)
				{
					// xx is page i's horizontal shift, the same shift used for its window.
					float xx=SCREEN_WIDTH*i+archiveOperation.sx;
					for(int j=0; j<3; j++)
					drawImage(R.drawable.lv, 0, j*scaleSzieY( 44 ), scaleSzieX( 88 ), scaleSzieY( 44 ), 
							xx+scaleSzieX( 200 ), scaleSzieY(285)+j*scaleSzieY( 93 ), 20, 0);
					for(int j=0; j<3; j++)
					{
						// winNum and loseNum are indexed by page, then row, so each page shows
						// three rows of win and loss counts.
						drawBgNumImg(R.drawable.gameuinum , GameView.winNum[i][j], scaleSzieX( 135 )+xx, 
								scaleSzieY(345)+j*scaleSzieY( 93 ), 
		                		3);
					
						drawBgNumImg(R.drawable.gameuinum , GameView.loseNum[i][j], scaleSzieX( 315 )+xx, 
								scaleSzieY(345)+j*scaleSzieY( 93 ), 
		                		3);
					}
	
					deleteSaveButton[i].setButton(scaleSzieX(395)+xx, scaleSzieY(215));
					deleteSaveButton[i].draw();
					drawString(GameView.playerName[i], SCREEN_WIDTH_H+scaleSzieX(10)+xx,
							scaleSzieY(322), -1, 3
							, scaleSzieX(25),2f);									
						
					for(int j=0; j<3; j++)
					{  
						drawImage(R.drawable.sheng, scaleSzieX(70)+xx, scaleSzieY(340)
								+j*scaleSzieY( 93 ), 20, 0);
						drawImage(R.drawable.fu, scaleSzieX(250)+xx, scaleSzieY(340)
								+j*scaleSzieY( 93 ), 20, 0);
					}
				}
				
				deleteWindow.draw();
			
				// One ring per pager index, moveIndexLen plus 1 so four in all; three outlines at
				// radii 15 to 17 give a thicker ring, and the white dot below marks the current
				// index, e.g. index 2 at x 200 plus 60 scaled.
				for( int i = 0; i < archiveOperation.moveIndexLen + 1; i++ )
				{
					drawArc( scaleSzieX(200) + i*scaleSzieX( 30 ), scaleSzieY( 620 ), 
							scaleSzieX(15), scaleSzieY(15), 0,  360, Color.BLACK);
					drawArc( scaleSzieX(200) + i*scaleSzieX( 30 ), scaleSzieY( 620 ), 
							scaleSzieX(16), scaleSzieY(16), 0,  360, Color.BLACK);
					drawArc( scaleSzieX(200) + i*scaleSzieX( 30 ), scaleSzieY( 620 ), 
							scaleSzieX(17), scaleSzieY(17), 0,  360, Color.BLACK);
					
				}
				fillArc( scaleSzieX(200) + archiveOperation.getIndex() * scaleSzieX( 30 ), scaleSzieY( 620 ), 
						scaleSzieX(15), scaleSzieY(15), 0,  360, Color.WHITE);
			}
			modeBack.setButtonBR(SCREEN_WIDTH+getImage(R.drawable.back).getWidth()
					-modeBackx, SCREEN_HEIGHT);
			modeBack.draw();
			break;

		case MENUST_残局1_进入:
		case MENUST_残局1_离开:
			drawImage(R.drawable.menubg, 0, 0, 20, 0);
			canjuWindow.draw();
			if(canjuWindow.isStop())
			{
				for (int i = 0; i < canju1Button.length; i++) 
				{	
					// Unlocked entries are drawn as buttons; locked ones get their second image at
					// the button position, lowered by i times 10 scaled pixels.
					if( GameView.canju1Rank[i] ){
						canju1Button[i].draw( );
					}
					else
					{	
						drawImage(canju1Img[i][1], canju1Button[i].x ,  canju1Button[i].y +i*scaleSzieY( 10 ),  
							3, 0);
					}
				}	
			}
			modeBack.setButtonBR(SCREEN_WIDTH+getImage(R.drawable.back).getWidth()
					-modeBackx, SCREEN_HEIGHT);
			modeBack.draw();
			break;
			
		case MENUST_残局2_进入:
		case MENUST_残局2_离开:
			drawImage(R.drawable.menubg, 0, 0, 20, 0);
			canjuWindow.draw();
			if(canjuWindow.isStop())
			{
				// Six positions in column i%3 and row i/3, e.g. i=4 lands in column 1, row 1, at
				// 190 and 430 scaled pixels.
				for (int i = 0; i < 6; i++) 
				{	
					canju2Button[i].setButtonTL(scaleSzieX(80)+i%3*scaleSzieX(110),
							scaleSzieY(310)+i/3*scaleSzieY(120));
					
					canju2Button[i].draw();
					// The number i+1 uses the archivenum digits when that level is unlocked for
					// the chosen first-list entry, and the canjunum digits otherwise.
					drawImgNum(GameView.canju2Rank[GameView.canJu1Rank][i] 
					                              ?R.drawable.archivenum
					                            		  :R.drawable.canjunum
					                              ,i+1,scaleSzieX(115)+i%3*scaleSzieX(110),
							scaleSzieY(337)+i/3*scaleSzieY(120), (byte)20);
				}	
			}	
			
			modeBack.setButtonBR(SCREEN_WIDTH+getImage(R.drawable.back).getWidth()
					-modeBackx, SCREEN_HEIGHT);
			modeBack.draw();
			break;
			
		case MENUST_难度_进入:
		case MENUST_难度_离开:
			drawImage(R.drawable.menubg, 0, 0, 20, 0);
			for ( int i = 0; i < lvbButton.length; i++ ) 
			{
				// Three buttons 196 scaled pixels apart, centred at rows 225, 421 and 617.
				lvbButton[i].setButton(SCREEN_WIDTH_H,scaleSzieY(225)+scaleSzieY(196)*i);
				lvbButton[i].draw();
			}
			modeBack.setButtonBR(SCREEN_WIDTH+getImage(R.drawable.back).getWidth()
					-modeBackx, SCREEN_HEIGHT);
			modeBack.draw();
			break;
			
		}
	}

	/**
	 * Loads saved data, builds every button and window the states use, then starts the background
	 * music. Load failures only print a stack trace, so the menus still open with the fields'
	 * current values.
	 */
	@Override
	public void init() 
	{
		try 
		{
			// The three loads share one try, so a failure in an earlier one skips the later ones.
			GameView.load_PlayerData();
			load_PlayerData0() ;
			load_PlayerData1();
		} 	
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		GameActivity.sound_open(GameView.isSound);
		GameActivity.music_open(GameView.isSound);
		if( isFirst )
		{
		}
		
		// This works before the buttons below exist, because entering the main menu only allocates
		// menuPosx.
		setMenuSt(MENUST_主菜单_进入);
		
		
		
		getImage(R.drawable.menubg);
		buttonMenu = new ImageButton[4];
		for (int i = 0; i < buttonMenu.length; i++) 
		{
			buttonMenu[i] = new ImageButton( new int[] 
					{menuImg[i][0],menuImg[i][1]} );
		}
		menuPosx = new float[menuImg.length];
		// Each pressed frame is a 1.2-scaled copy of the pressed image; the back buttons use a
		// 0.8-scaled copy instead.
		aboutButton= new ImageButton( new Bitmap[] 
				{getImage(R.drawable.menuhelp0),
						createBitMap(R.drawable.menuhelp1, 1.2f, 1.2f)} );
		aboutButton.setButton(scaleSzieX( 50 ),scaleSzieY(780));
		
		shopButton= new ImageButton( new Bitmap[] 
				{getImage(R.drawable.shopbtn),
						createBitMap(R.drawable.shopbtn0, 1.2f, 1.2f)} );
		shopButton.setButton(scaleSzieX( 430 ),scaleSzieY(790));
		
		setUpButton= new ImageButton( new Bitmap[] 
				{getImage(R.drawable.menuset0),
						createBitMap(R.drawable.menuset1, 1.2f, 1.2f)} );
		setUpButton.setButton(scaleSzieX( 140 ),scaleSzieY(780));
		
		startButton = new ImageButton( new Bitmap[] 
				{getImage(R.drawable.menuksyx0),
						createBitMap(R.drawable.menuksyx1, 1.2f, 1.2f)} );
		startButton.setButton(SCREEN_WIDTH_H,SCREEN_HEIGHT_H);
		
		chickBeginA = Spacer.getSpacer();
		modeButton = new ImageButton[2];
		for (int i = 0; i < modeButton.length; i++) 
		{
			modeButton[i] = new ImageButton( new int[] 
					{modeImg[i][0],modeImg[i][1]} );
		}
		modeBack = new ImageButton(new Bitmap[] 
				{getImage(R.drawable.back),
				 createBitMap(R.drawable.back,0.8f, 0.8f)});
		
		getImage(R.drawable.archivebg);
		getImage(R.drawable.arrow);
		getImage(R.drawable.archivenull);
		getImage(R.drawable.archivenumk);
		getImage(R.drawable.archivenum);
		getImage(R.drawable.arrow);
		getImage(R.drawable.lv);
		getImage(R.drawable.num0);
		loadImg(canju1Img);
		getImage(R.drawable.title);
		
		arrowFrame = Spacer.getSpacer();
		// Set up here as well as in setMenuSt, so draw and run have a configured pager before the
		// save screen is first entered.
		archiveOperation = SlidingOperation.getSo();
		archiveOperation.setMoveDistance(SCREEN_WIDTH);
		archiveOperation.setMoveIndexLen(3);
		// Pages start one screen width apart, matching the offsets draw recomputes from the pager.
		saveWindow = new DynamicWindow[4];
		for( int i = 0; i < saveWindow.length; i++ )
			saveWindow[i] = new DynamicWindow(SCREEN_WIDTH_H + SCREEN_WIDTH * i,
					SCREEN_HEIGHT_H, R.drawable.archivebg);
		deleteSaveButton = new ImageButton[4];
		for (int i = 0; i < deleteSaveButton.length; i++) 
		{
			deleteSaveButton[i] = new ImageButton( new int[] 
					{R.drawable.delete0,R.drawable.delete1} );
		}
		deleteWindow = new DynamicWindow(SCREEN_WIDTH_H, SCREEN_HEIGHT_H, R.drawable.isdelete);
		deleteWindow.speed = 0.2f;  
		canjuWindow = new DynamicWindow(SCREEN_WIDTH_H, SCREEN_HEIGHT_H, R.drawable.archivebg);
		
		canju1Button = new ImageButton[5];
		for (int i = 0; i < canju1Button.length; i++) 
		{
			canju1Button[i] =  new ImageButton( new Bitmap[] 
					{getImage(canju1Img[i][0]),
					 createBitMap(canju1Img[i][0], 1.2f, 1.2f)} );
			// Entries stack 59 scaled pixels apart from 307, e.g. the fifth at 307 plus 236.
			canju1Button[i].setButton( SCREEN_WIDTH_H , 
					scaleSzieY( 307 ) + i*scaleSzieY(59));
		}
		
		canju2Button = new ImageButton[6];
		for (int i = 0; i < canju2Button.length; i++) 
		{
			canju2Button[i] =  new ImageButton( new Bitmap[] 
					{getImage(R.drawable.canjuquan),
					 createBitMap(R.drawable.canjuquan, 1.2f, 1.2f)} );
		}	 
		
		lvbButton = new ImageButton[3];
		for (int i = 0; i < lvbButton.length; i++) 
		{
			lvbButton[i] =  new ImageButton( new Bitmap[] 
					{getImage(lvImg[i]),
					 createBitMap(lvImg[i], 1.2f, 1.2f)} );
					
		}	
		
		
		gdyxButton= new ImageButton( new Bitmap[] 
				{getImage(R.drawable.menuexit0),
						createBitMap(R.drawable.menuexit1, 1.2f, 1.2f)} );
		// initSet, initHelp and initShop each assign setBackButton, so the one from initShop is
		// the instance all three overlays draw and hit-test.
		initSet();
		initHelp();
		
		initShop();
		GameActivity.music_play( R.raw.gamebg , true );
		
	}
	
	@Override
	public void onKeyDown(int keyCode, KeyEvent event) 
	{
		
	}

	/**
	 * Routes a touch by state; only the title state and entering states react, so leaving states
	 * ignore touches until run moves on. An ImageButton.isFinish result of 2 is what each branch
	 * treats as a completed press.
	 */
	@Override
	public void onTouch(int type, float x, float y) 
	{
		switch( menuSt )
		{
		case MENUST_点击屏幕开始:
			if( titleAlpha == 255 ){
				setMenuSt(MENUST_主菜单_进入);
			}
			break;
		case MENUST_主菜单_进入:
			// An open overlay takes the touch exclusively, checked in the order settings, help,
			// shop, so taps never reach the menu buttons behind it.
			if( !dynamicWindowSet.isNull() )
			{
				touchSet(type, x, y);
			}
			else if( !dynamicWindowHelp.isNull() )
			{
				touchHelp(type, x, y);
			}
			else if( !dynamicWindowShop.isNull() )
			{
				touchShop(type, x, y);
			}
			else
			{
				for (int i = 0; i < buttonMenu.length; i++) 
				{
					if( buttonMenu[i].isFinish(type, x, y) == 2 )
					{	
						switch( i )
						{
						case 0:
							setMenuSt(MENUST_主菜单_离开);
							break;
						case 1:
							dynamicWindowSet.toStart();
							break;
						case 2:
							dynamicWindowHelp.toStart();
							break;
						case 3:
							GameView.exit();
							break;
						}
					}
				}
			// The start button reloads is_open0 from its file before the menu starts leaving; a
			// read failure still lets the menu leave.
			if( startButton.isFinish( type, x, y) == 2 ){
				try {
					load_PlayerData();
				} catch (IOException e) {
					e.printStackTrace();
				}
					setMenuSt(MENUST_主菜单_离开);
				}
			if( setUpButton.isFinish( type, x, y) == 2 ){
				dynamicWindowSet.toStart();
			}	
			if( aboutButton.isFinish( type, x, y) == 2 ){
				dynamicWindowHelp.toStart();
			}
			
			if( gdyxButton.isFinish( type, x, y) == 2 ){
				GameView.exit();
			}
			// Shop counts are reloaded from their files before the panel opens, so it shows the
			// latest stored values.
			if( shopButton.isFinish( type, x, y) == 2 ){
				try {
					load_PlayerData0();
					load_PlayerData1();
					System.out.println("shop=================="+zsLzlbNum);
				} catch (IOException e) {
					e.printStackTrace();
				}
				dynamicWindowShop.toStart();
			}	
			}
			break;
		case MENUST_模式_进入:
			{
				for (int i = 0; i < modeButton.length; i++) 
				{
					if( modeButton[i].isFinish( type, x, y) == 2 )
					{	
						switch( i )
						{
						case 0:
							modeType = 0;
							setMenuSt(MENUST_模式_离开);
							break;
						case 1:
							modeType = 1;
							setMenuSt(MENUST_模式_离开);
							break;
						}
						
					}
				}
				
				// Back is tested after the mode buttons, so if both report a press in one touch
				// modeType ends as 2.
				if( modeBack.isFinish(type, x, y) == 2 )
				{
					modeType = 2;
					setMenuSt(MENUST_模式_离开);
				}
			}					
				break;
		case MENUST_存档_进入:
			// Save-screen taps count only after every page has stopped moving.
			if( isAwindowStop() )
			{
				// While the confirmation shows, it takes the touch, and the break returns without
				// reaching the pager or other buttons; the circle at (140,480) confirms and calls
				// GameView.deleteSave, the one at (330,480) only closes the panel, each with a 60
				// scaled pixel radius.
				if( deleteWindow.isStop() )
				{
					if( type == 1 )
					{
					
					if( Math.hypot(x - scaleSzieX(140), y - scaleSzieY(480)) < scaleSzieX(60)) 
					{
						deleteWindow.toLeave();
						GameView.deleteSave();
						
					}
					else if( Math.hypot(x - scaleSzieX(330), y - scaleSzieY(480)) < scaleSzieX(60)) 
					{
						deleteWindow.toLeave();
					}}
					break;
				}
				
				// Every touch goes to the pager first so swipes move the pages; the back button's
				// result is read now but acted on only when the pager has stopped.
				archiveOperation.onTouch(type, x, y, 0, 0);
				int temp = modeBack.isFinish(type, x, y);
				
				if( archiveOperation.isStop() )
				{
					if( temp == 2 )
					{
						saveType = 1;
						setMenuSt(MENUST_存档_离开);
					}
					else if( temp == 0 )
					{
						// A back result of 0 means the back button did not take the touch, so it
						// is checked against the arrow zones and then the current page.
						if( type == 1 )
						{
							//判断是否左移动
							if( Math.hypot(x - scaleSzieX( 30 ), y - SCREEN_HEIGHT_H ) < scaleSzieX(50))
							{
								// Arrow zones are circles of 50 scaled pixels around (30,
								// SCREEN_HEIGHT_H) and (450, SCREEN_HEIGHT_H); each tap moves one
								// page and the index stays within 0 to moveIndexLen.
								if( archiveOperation.getIndex() > 0 ){
									archiveOperation.toAutoMove(archiveOperation.getIndex() - 1);
								}
							}
							else if( Math.hypot(x - scaleSzieX( 450 ), y - SCREEN_HEIGHT_H ) < scaleSzieX(50))
							{
								if( archiveOperation.getIndex() < archiveOperation.moveIndexLen ){
									archiveOperation.toAutoMove(archiveOperation.getIndex() + 1);
								}
							}
							
							else
							{
								// Only the shown page's delete button is tested, using the index
								// from the pager.
								temp = deleteSaveButton[archiveOperation.getIndex()].
																			isFinish(type, x, y);
								if( temp == 0 )
								{
									if( type == 1 )
									{
										// A tap within 100 scaled pixels of the screen centre,
										// outside the arrows and the delete button, picks this
										// page and leaves toward the difficulty screen.
										if( Math.hypot( x - SCREEN_WIDTH_H, y - SCREEN_HEIGHT_H ) 
																					< scaleSzieX(100) )
										{
											saveType = 0;
											setMenuSt(MENUST_存档_离开);
										}
									}
								}
								else if( temp == 2 )
								{
									{
										// Opens the confirmation, which takes all input on this
										// screen once it has stopped, until it is closed.
										deleteWindow.toStart();
									}
								}
							}
						}
					}
				}
			}
				break;
				
		case MENUST_残局1_进入:
			for (int i = 0; i < canju1Button.length; i++) 
			{
				// Locked entries ignore taps; the chosen index goes to GameView.canJu1Rank, which
				// the second list uses to pick its row of GameView.canju2Rank.
				if( GameView.canju1Rank[i] && canju1Button[i].
						isFinish( type, x, y ) == 2 )
				{
					canju1Type = 0;
					GameView.canJu1Rank = i;
					setMenuSt( MENUST_残局1_离开 );
				}
			}
			if( modeBack.isFinish(type, x, y) == 2 )
			{
				canju1Type = 1;
				setMenuSt(MENUST_残局1_离开);
			}
			break;
			
		case MENUST_残局2_进入:
			for (int i = 0; i < canju2Button.length; i++) 
			{
				// Picking a level records it in GameView.canJu2Rank and sets GameView.isCanJu,
				// then leaves; run starts the game once the panel has left.
				if( GameView.canju2Rank[GameView.canJu1Rank][i] 
				                 && canju2Button[i].isFinish( type, x, y ) == 2 )
				{
					canju2Type = 0;
					GameView.canJu2Rank = i;
					GameView.isCanJu=true;
					setMenuSt( MENUST_残局2_离开 );
				}
			}
			if( modeBack.isFinish(type, x, y) == 2 )
			{
				canju2Type = 1;
				setMenuSt(MENUST_残局2_离开);
			}
			break;
			
		case MENUST_难度_进入:
			for (int i = 0; i < lvbButton.length; i++) 
			{
				if( lvbButton[i].isFinish(type,x,y)==2 )
				{
					lvType=0;
					// The button index, 0 to 2, becomes St_Game.gameLevel, and isCanJu is cleared,
					// the opposite of what a second-list pick sets.
					St_Game.gameLevel=i;
					GameView.isCanJu = false;
					setMenuSt(MENUST_难度_离开);
				}
			}
			if( modeBack.isFinish(type, x, y) == 2 )
			{
				lvType = 1;
				setMenuSt(MENUST_难度_离开);
			}
			break;
		}
	}
	
	/**
	 * Shows a dialog with the given message and one button whose handler does nothing, since an
	 * AlertDialog closes on that button by itself. It builds on GameActivity.context, so that must
	 * be set before any call.
	 */
	public static void NameErr(String err)
	{
		AlertDialog.Builder d = new AlertDialog.Builder(GameActivity.context);
		d.setMessage(err);  
	  	 //添加一个按钮，并注册事件监听器
	  	 d.setPositiveButton("确定", new DialogInterface.OnClickListener()
	  	 {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			 
		 });
	   d.show();//把对话框显示出来
	}
	
	/**
	 * True only when every save page reports isStop; draw and onTouch use it to hold back page
	 * contents and taps while pages move.
	 */
	boolean isAwindowStop()
	{
		for (int i = 0; i < saveWindow.length; i++) 
		{
			if( !saveWindow[i].isStop() ){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The same check over isOutStop for every page.
	 */
	boolean isAwindowOutStop()
	{
		for (int i = 0; i < saveWindow.length; i++) 
		{
			if( !saveWindow[i].isOutStop() ){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The same check over isLeaveStop for every page.
	 */
	boolean isAwindowLeveStop()
	{
		for (int i = 0; i < saveWindow.length; i++) 
		{
			if( !saveWindow[i].isLeaveStop() ){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Advances the current state by one tick and changes state once an animation completes; draw
	 * shows the new positions on its next call.
	 */
	@Override
	public void run() 
	{
		switch(menuSt )
		{
		case MENUST_点击屏幕开始:
			titleAlpha+=5;
			if( titleAlpha > 255 )
				titleAlpha = 255;
			break;
		case MENUST_主菜单_进入:
			// Each entry slides 20 scaled pixels per tick until it reaches its image width plus
			// menuXy[i][2].
			for (int i = 0; i < menuPosx.length; i++) 
			{
				menuPosx[i] += scaleSzieX( 20 ); 
				if( menuPosx[i] >= getImage(menuImg[i][0]).getWidth() + menuXy[i][2] )
					menuPosx[i] = getImage(menuImg[i][0]).getWidth() + menuXy[i][2]; 
			}
			
			// The title offset climbs from 0 to 240 on the very first show; afterwards it comes
			// back down to 240, e.g. from 600 after returning from the mode screen.
			if( isFirst )
			{
				titleFrame += scaleSzieY( 20 );
				if( titleFrame > ( scaleSzieY( 240 ) ) )
				{
					titleFrame = scaleSzieY( 240 );
					isFirst = false;
				}
			}
			else
			{
				titleFrame -= scaleSzieY( 20 );
				if( titleFrame < scaleSzieY( 240 ) ){
					titleFrame = scaleSzieY( 240 );
				}
			}
			break;
			
		case MENUST_主菜单_离开:
			// Staggered exit: entries up to backIndex move 20 per tick, and once the newest one
			// passes 100 the next joins. The check comes before the move, so entry 0 moves six
			// times, to 120, before entry 1 starts; after the last entry passes 100 the mode
			// screen opens.
			if( menuPosx[backIndex] > scaleSzieX( 100 ) )
			{
				if( backIndex < menuPosx.length - 1 )
				{	
					backIndex++;
				}
				else
				{
					setMenuSt(MENUST_模式_进入);
				}
			}
			
			for (int i = 0; i < backIndex + 1; i++) 
			{
				menuPosx[i] += scaleSzieX( 20 );
			}
			
			titleFrame += scaleSzieY( 20 );
			if( titleFrame > scaleSzieY( 600 ) )
				titleFrame = scaleSzieY( 600 );
			break;
			
		case MENUST_模式_进入:
			for (int i = 0; i < modePosy.length; i++) 
			{
				modePosy[i] += scaleSzieY( 30 );
				if( modePosy[i] > modeXy[i][1] ){
					modePosy[i]  = modeXy[i][1];
				}
			}
			
			modeBackx += scaleSzieX( 10 );
			if( modeBackx > getImage(R.drawable.back).getWidth() )
				modeBackx = getImage(R.drawable.back).getWidth();
			
			break;
			
		case MENUST_模式_离开:
			// modePosy was zeroed on leaving, so both entries cross SCREEN_HEIGHT_H on the same
			// tick, and modeType picks the next screen: 0 the save screen, 1 the first list, 2 the
			// main menu.
			for (int i = 0; i < modePosy.length; i++) 
			{
				
				modePosy[i] += scaleSzieY( 30 );
				if( modePosy[i] > SCREEN_HEIGHT_H )
				{
					switch( modeType )
					{
					case 0:
						setMenuSt(MENUST_存档_进入);
						break;
					case 1:
						setMenuSt(MENUST_残局1_进入);
						break;
					case 2:
						setMenuSt(MENUST_主菜单_进入);
						break;
					}
				}
			}
			
			modeBackx += scaleSzieX( 10 );
			break;
			
		case MENUST_存档_进入:
			arrowFrame.isTurn((int)scaleSzieX(2), 0, (int)scaleSzieY(10));
			for( int i = 0; i < saveWindow.length; i++ )
			{
				saveWindow[i].run();
			}
			archiveOperation.run();
			// The shown page index is copied to GameView.archiveIndex on every tick, so GameView
			// always holds the page on screen.
			GameView.archiveIndex= archiveOperation.getIndex();
			
			modeBackx += scaleSzieX( 10 );
			if( modeBackx > getImage(R.drawable.back).getWidth() )
				modeBackx = getImage(R.drawable.back).getWidth();
			
			// deleteWindow advances only here, so its open and close animations run only while
			// this state is active.
			deleteWindow.run();
			break;
			
		case MENUST_存档_离开:
			// The state changes as soon as a page reports isLeaveStop; saveType 0 goes on to the
			// difficulty screen and 1 back to the mode screen.
			for( int i = 0; i < saveWindow.length; i++ )
			{
				saveWindow[i].run();
				if( saveWindow[i].isLeaveStop() )
				{
					switch(saveType)
					{
					case 0:
						setMenuSt(MENUST_难度_进入);
						break;
					case 1:
						setMenuSt(MENUST_模式_进入);
						break;
					}
				}
			}
			modeBackx -= scaleSzieX( 10 );
			break;
		
		/**残局**/
		case MENUST_残局1_进入:
		case MENUST_残局2_进入:
			
			canjuWindow.run();
			
			modeBackx += scaleSzieX( 10 );
			if( modeBackx > getImage(R.drawable.back).getWidth() )
				modeBackx = getImage(R.drawable.back).getWidth();
			break;
		case MENUST_残局1_离开:
			canjuWindow.run();
			
			// Once the panel has left, canju1Type 0 opens the second list and 1 returns to the
			// mode screen.
			if( canjuWindow.isLeaveStop() )
			{
				switch (canju1Type)
				{
				case 0:
					
					setMenuSt(MENUST_残局2_进入);
					break;
				case 1:
					setMenuSt(MENUST_模式_进入);
					break;
				}
			}
			
			modeBackx -= scaleSzieX( 10);
			break;
		case MENUST_残局2_离开:
			canjuWindow.run();
			
			// canju2Type 0 hands over to the game through GameView.setGameSt, and 1 returns to the
			// first list.
			if( canjuWindow.isLeaveStop() )
			{
				switch (canju2Type)
				{
				case 0:
					
					GameView.setGameSt(GameView.ST_GAME);
					break;
				case 1:
					setMenuSt(MENUST_残局1_进入);
					break;
				}
			}
			
			modeBackx -= scaleSzieX( 10 );
			break;
			
		case MENUST_难度_进入:
			modeBackx += scaleSzieX( 10 );
			if( modeBackx > getImage(R.drawable.back).getWidth() )
				modeBackx = getImage(R.drawable.back).getWidth();
			
			
			break;
			
		case MENUST_难度_离开:
			// No exit animation is awaited here: on the tick after a choice, lvType 0 starts the
			// game and 1 reopens the save screen.
			switch( lvType )
			{
			case 0:
				GameView.setGameSt(GameView.ST_GAME);
				break;
			case 1:
				setMenuSt(MENUST_存档_进入);
				break;
			}
			modeBackx -= scaleSzieX( 10 );
			break;
		}
	}

	private void drawAbout()
	{
		
	}
	
	/**
	 * 游戏设置窗口初始化
	 */
	public static DynamicWindow dynamicWindowSet;
	/**
	 * Pairs indexed by the current setting: draw shows soundOpen[1] and soundClose[0] while sound
	 * is on, and soundOpen[0] and soundClose[1] while it is off.
	 */
	static ImageButton[] soundOpen;//音乐/音效按钮

	static ImageButton[] soundClose;
	static ImageButton[] prompopen;//提示

	static ImageButton[] promptClose;
		
	/**
	 * Shared by the settings, help and shop overlays; whichever of their init methods ran last
	 * owns the instance.
	 */
	static ImageButton setBackButton;		//返回菜单

	/**
	 * Must run before drawSet or touchSet, which use these static fields without checks.
	 */
	public static void initSet()
	{
		//加载设置界面图片		
		dynamicWindowSet = new DynamicWindow(SCREEN_WIDTH_H, SCREEN_HEIGHT_H, R.drawable.archivebg);	
	
		soundOpen = new ImageButton[2];//音乐/音效按钮
		soundClose = new ImageButton[2];
		prompopen= new ImageButton[2];//提示
		promptClose= new ImageButton[2];
		for(int i = 0; i < soundOpen.length; i++ )
		{
			//音效/音乐按钮
			soundOpen[i] = new ImageButton( new Bitmap[]{getImage(setImg[i]),
					createBitMap(setImg[i],1.2f, 1.2f)}); 
			soundClose[i] = new ImageButton( new Bitmap[]{getImage(setImg[i+2]),
					createBitMap(setImg[i+2],1.2f, 1.2f)});
			
			prompopen[i] = new ImageButton( new Bitmap[]{getImage(setImg[i]),
					createBitMap(setImg[i],1.2f, 1.2f)}); 
			promptClose[i] = new ImageButton( new Bitmap[]{getImage(setImg[i+2]),
					createBitMap(setImg[i+2],1.2f, 1.2f)});
		}
				 
		//返回按钮
		setBackButton = new ImageButton(new Bitmap[]{getImage(R.drawable.back),
				createBitMap(R.drawable.back,0.8f, 0.8f)});	
	}
	
	/**
	 * Paints the settings overlay and advances its window, so the panel animates only while draw
	 * runs the main menu state. isStop is sampled before run, so the controls appear from the
	 * frame after the window stops.
	 */
	public static void drawSet()
	{
		boolean isB = dynamicWindowSet.isStop();
		if( !dynamicWindowSet.isNull() )
			fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, Color.BLACK, 150, 20);
		dynamicWindowSet.draw();
		dynamicWindowSet.run();
		
		if( isB )
		{
			drawImage(R.drawable.setui2, SCREEN_WIDTH_H, scaleSzieY( 290 ), 
					17, 
					0);
			// Draws a 98 by 55 scaled-pixel rectangle from the top-left of setui0 at (110, 390).
			drawImage(R.drawable.setui0, 0, 0, scaleSzieX( 98 ), scaleSzieY( 55 )
					, scaleSzieX(110), scaleSzieY( 390 )
					, 
					20, 
					0);
			
			boolean isb = GameView.isSound;
			// The pair drawn depends on isSound, and touchSet hit-tests exactly the instance drawn
			// here: soundClose[0] when sound is on, soundOpen[0] when it is off. The prompt pair
			// below follows isPrompt the same way.
			soundOpen[isb?1:0].setButtonTL(scaleSzieX(215), scaleSzieY(365));
			soundOpen[isb?1:0].draw();
			soundClose[isb?0:1].setButtonTL(scaleSzieX(300), scaleSzieY(365));
			soundClose[isb?0:1].draw();
			boolean isp = GameView.isPrompt;
			prompopen[isp?1:0].setButtonTL(scaleSzieX(215), scaleSzieY(455));
			prompopen[isp?1:0].draw();
			promptClose[isp?0:1].setButtonTL(scaleSzieX(300), scaleSzieY(455));
			promptClose[isp?0:1].draw();
			
			setBackButton.setButtonBR(SCREEN_WIDTH, SCREEN_HEIGHT);
			setBackButton.draw();
			
		}
	}
	
	public static void touchSet(int type, float x, float y)
	{

		// A press flips isSound, applies the new value to both sound and music, and saves; if the
		// save fails, the new value stays in memory only.
		if( GameView.isSound )
		{
			if( soundClose[0].isFinish(type, x, y) == 2 )
			{
				GameView.isSound = false;
				GameActivity.sound_open(GameView.isSound);
				GameActivity.music_open(GameView.isSound);
				try{
					GameView.save_PlayerData();
				}catch (IOException e) {
					
					e.printStackTrace();
				}
			}
		}
		else
		{
			if( soundOpen[0].isFinish(type, x, y) == 2 )
			{
				GameView.isSound = true;
				GameActivity.sound_open(GameView.isSound);
				GameActivity.music_open(GameView.isSound);
				try{
					GameView.save_PlayerData();
				}catch (IOException e) {
					
					e.printStackTrace();
				}
			}	
		}
		
		// The prompt toggle follows the same pattern but changes no playback.
		if( GameView.isPrompt )
		{
			if( promptClose[0].isFinish(type, x, y) == 2 )
			{
				GameView.isPrompt = false;
				try{
					GameView.save_PlayerData();
				}catch (IOException e) {
					
					e.printStackTrace();
				}
			}
		}
		else 
		{
			if( prompopen[0].isFinish(type, x, y) == 2 )
			{
				GameView.isPrompt = true;
				try{
					GameView.save_PlayerData();
				}catch (IOException e) {
					
					e.printStackTrace();
				}
			}	
		}
		
		
		// Back only starts the panel's exit; drawSet keeps animating it, and once it reports
		// isNull onTouch sends touches to the menu again.
		if( setBackButton.isFinish(type, x, y) == 2 )
		{
			dynamicWindowSet.toLeave();
		}
	}
	
	
	/**
	 * 关于游戏窗口初始化
	 */
	public static DynamicWindow dynamicWindowHelp;
	/**
	 * Builds the help panel and assigns setBackButton again, with the same images.
	 */
	public static void initHelp()
	{
		//加载关于游戏信息图片
		dynamicWindowHelp = new DynamicWindow(SCREEN_WIDTH_H, SCREEN_HEIGHT_H, R.drawable.help);	
		dynamicWindowHelp.speed = 0.17f;

		//返回按钮
		setBackButton = new ImageButton(new Bitmap[]{getImage(R.drawable.back),
				createBitMap(R.drawable.back,0.8f, 0.8f)});
		
	}
	
	/**
	 * Same pattern as drawSet: a dim layer while open, the window drawn and advanced here, and the
	 * back button shown only if the panel had stopped at the start of the frame.
	 */
	public static void drawHelp()
	{
		boolean isb = dynamicWindowHelp.isStop();
		if( !dynamicWindowHelp.isNull() )
			fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, Color.BLACK, 150, 20);
		dynamicWindowHelp.draw();
		dynamicWindowHelp.run();
		if( isb )
		{	
			setBackButton.setButtonBR(SCREEN_WIDTH, SCREEN_HEIGHT);
			setBackButton.draw();		
		}
	}
	
	public static void touchHelp(int type, float x, float y)
	{
		if( setBackButton.isFinish(type, x, y) == 2 )
		{	
			dynamicWindowHelp.toLeave();
		}
	}
	
public static DynamicWindow dynamicWindowShop;
	
	static ImageButton setSellButton0;
	static ImageButton setSellButton1;
	/**
	 * Last of the three overlay init methods called by init, so its setBackButton is the one all
	 * overlays use. Both buy buttons share one normal image and a 0.8-scaled pressed image.
	 */
	public static void initShop()
	{
		//加载商店图片
		dynamicWindowShop = new DynamicWindow(SCREEN_WIDTH_H, SCREEN_HEIGHT_H, R.drawable.shop);	
		dynamicWindowShop.speed = 0.17f;
		
		//返回按钮
		setBackButton = new ImageButton(new Bitmap[]{getImage(R.drawable.back),
			createBitMap(R.drawable.back,0.8f, 0.8f)});
		
		setSellButton0 = new ImageButton(new Bitmap[]{getImage(R.drawable.goumai),
					createBitMap(R.drawable.goumai2,0.8f, 0.8f)});
		
		setSellButton1 = new ImageButton(new Bitmap[]{getImage(R.drawable.goumai),
				createBitMap(R.drawable.goumai2,0.8f, 0.8f)});
	}
	
	/**
	 * Shows the counts last loaded from Lzlb.dat and hq.dat next to the two buy buttons.
	 */
	public static void drawShop()
	{
		boolean isb = dynamicWindowShop.isStop();
		if( !dynamicWindowShop.isNull() )
			fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, Color.BLACK, 150, 20);
		dynamicWindowShop.draw();
		dynamicWindowShop.run();
		if( isb )
		{	
			setBackButton.setButtonBR(SCREEN_WIDTH, SCREEN_HEIGHT);
			setBackButton.draw();	
			
			setSellButton0.setButtonBR(SCREEN_WIDTH-scaleSzieX(80), SCREEN_HEIGHT-scaleSzieY(430));
			setSellButton0.draw();	
			
			setSellButton1.setButtonBR(SCREEN_WIDTH-scaleSzieX(80), SCREEN_HEIGHT-scaleSzieY(300));
			setSellButton1.draw();	
			
			drawImgNum(R.drawable.gameuinum, zsLzlbNum, scaleSzieX(200), scaleSzieY(430), (byte)20);
			drawImgNum(R.drawable.gameuinum, zsHqNum, scaleSzieX(200), scaleSzieY(570), (byte)20);
			
		}
	}
	
	/**
	 * Reloads GameView's data on every touch before testing the buttons. A buy press posts a
	 * message with its own what code to GameActivity.handler, so the work runs on that handler's
	 * thread rather than here.
	 */
	public static void touchShop(int type, float x, float y)
	{
		try {
			GameView.load_PlayerData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if( setBackButton.isFinish(type, x, y) == 2 )
		{	
			dynamicWindowShop.toLeave();
		}
		
		if( setSellButton0.isFinish(type, x, y) == 2 )
		{	              
			Message msg=new Message();				
			msg.what=102;
			GameActivity.handler.sendMessage(msg);
		}
		
		if( setSellButton1.isFinish(type, x, y) == 2 )
		{	
			Message msg=new Message();
			msg.what=103;
			GameActivity.handler.sendMessage(msg);
		}
	}

	/**
	 * 存档
	 * 方法load
	 * 加载存档数据
	 * @return 读取成功返回true，反之为false
	 * @throws IOException 
	 */
	 public static boolean load_PlayerData() throws IOException
	 {
	 	// Returns false and leaves is_open0 unchanged when the file is missing or unreadable;
	 	// otherwise reads its first four bytes as a big-endian int. An empty file, or one of one
	 	// to three bytes, makes readInt throw EOFException, an IOException that the caller must
	 	// handle.
	 	boolean b=true;
	 	byte[] buff = loadFile("palyerData1.dat");
	 	if( buff == null ){
	 		b = false;
	 	}
	 	else{
	 		//读取数据
	 	  	ByteArrayInputStream bis = new ByteArrayInputStream(buff);
	 	   	DataInputStream dis = new DataInputStream(bis);
	 	   	is_open0 = (int)dis.readInt();
	 	}
	 	return b;
	 }
	/**
	 * 方法loadFile
	 * 加载文件方法
	 * @param name 
	 * @return 读取成功返回文件内容，反之为null
	 */
	public static byte[] loadFile( String name )
	{ 
		// Returns the whole file from the app's private storage, or null on any failure, including
		// a missing file, which openFileInput reports as an exception. The buffer holds at least 5
		// KB and reads repeat until -1, so larger files are still read whole. An empty file yields
		// an empty array, not null.
		byte[] bs = null;
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		InputStream is = null;
		try 
		{
			is = GameActivity.instance.openFileInput( name );
			if( is != null )
			{
				/*打开文件成功*/
				byte[] temp = new byte[ Math.max(5 * 1024, is.available()) ];
				int leng;
				while( ( leng = is.read( temp)) != -1 )
				 {
					bout.write( temp, 0, leng );
				 }
				bout.flush();
				// The array is built before finally closes the streams, so closing cannot affect
				// the returned bytes.
				return bout.toByteArray();
			}
		}
		catch (Exception e)
		{		
			return bs;
		} 
		finally
		{		 
			
			try 
			{
				bout.close();
				if( is != null)
				{
					is.close();
				}
			} 
			catch (IOException e) 
			{
			}
		}
		//打开文件失败
		return bs;
	}
	
	/**
	 * 方法load
	 * 加载商店数据
	 * @return 读取成功返回true，反之为false
	 * @throws IOException 
	 */
	 public static boolean load_PlayerData0() throws IOException
	 {
	 	// Same steps as load_PlayerData, storing the first int of Lzlb.dat in zsLzlbNum; when the
	 	// file is missing the previous count stays.
	 	boolean b=true;
	 	byte[] buff = loadFile("Lzlb.dat");
	 	if( buff == null ){
	 		b = false;
	 	}
	 	else{
	 		//读取数据
	 	  	ByteArrayInputStream bis = new ByteArrayInputStream(buff);
	 	   	DataInputStream dis = new DataInputStream(bis);
	 	   	zsLzlbNum = (int)dis.readInt();
	 	}
	 	return b;
	 }
	/**
	 * 方法loadFile
	 * 加载文件方法
	 * @param name 
	 * @return 读取成功返回文件内容，反之为null
	 */
	public static byte[] loadFile0( String name )
	{ 
		// Repeats loadFile's steps: the whole file, null on any failure, and an empty array for an
		// empty file.
		byte[] bs = null;
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		InputStream is = null;
		try 
		{
			is = GameActivity.instance.openFileInput( name );
			if( is != null )
			{
				/*打开文件成功*/
				byte[] temp = new byte[ Math.max(5 * 1024, is.available()) ];
				int leng;
				while( ( leng = is.read( temp)) != -1 )
				 {
					bout.write( temp, 0, leng );
				 }
				bout.flush();
				return bout.toByteArray();
			}
		}
		catch (Exception e)
		{		
			return bs;
		} 
		finally
		{		 
			
			try 
			{
				bout.close();
				if( is != null)
				{
					is.close();
				}
			} 
			catch (IOException e) 
			{
			}
		}
		//打开文件失败
		return bs;
	}
	
	
	/**
	 * 方法load
	 * 加载商店数据
	 * @return 读取成功返回true，反之为false
	 * @throws IOException 
	 */
	 public static boolean load_PlayerData1() throws IOException
	 {
	 	// Same steps again for hq.dat, storing the first int in zsHqNum.
	 	boolean b=true;
	 	byte[] buff = loadFile("hq.dat");

	 	if( buff == null ){
	 		b = false;
	 	}
	 	else{
	 		//读取数据
	 	  	ByteArrayInputStream bis = new ByteArrayInputStream(buff);
	 	   	DataInputStream dis = new DataInputStream(bis);
	 	   	zsHqNum = (int)dis.readInt();
	 	}
	 	return b;
	 }
	/**
	 * 方法loadFile
	 * 加载文件方法
	 * @param name 
	 * @return 读取成功返回文件内容，反之为null
	 */
	public static byte[] loadFile1( String name )
	{ 
		// Repeats loadFile's steps: the whole file, null on any failure, and an empty array for an
		// empty file.
		byte[] bs = null;
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		InputStream is = null;
		try 
		{
			is = GameActivity.instance.openFileInput( name );
			if( is != null )
			{
				/*打开文件成功*/
				byte[] temp = new byte[ Math.max(5 * 1024, is.available()) ];
				int leng;
				while( ( leng = is.read( temp)) != -1 )
				 {
					bout.write( temp, 0, leng );
				 }
				bout.flush();
				return bout.toByteArray();
			}
		}
		catch (Exception e)
		{		
			return bs;
		} 
		finally
		{		 
			
			try 
			{
				bout.close();
				if( is != null)
				{
					is.close();
				}
			} 
			catch (IOException e) 
			{
			}
		}
		//打开文件失败
		return bs;
	}
	
	
}
