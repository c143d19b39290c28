/*
 * Shared constants for the xiangqi game: sound ids, keys for saved data, colours, image-list
 * indices, game and menu state codes, touch-rectangle layouts, board cell geometry and help text.
 * Any class that implements this interface reads them by bare name. Every field of an interface is
 * implicitly public, static and final, so even entries declared without final cannot be
 * reassigned, though array elements can still be changed. The board geometry fields are computed
 * by calls into Tools when the interface is initialised, not at compile time like the literal
 * constants.
 */
package eltatro.xianqi.main;

import tools.Tools;

public interface Data
  {
    
	  /**
	   * Sound ids run 0 to 5 without gaps, so each can index an array sized SOUND_MAX.
	   */
	  int SOUND_BG=0;//背景音乐
	  int SOUND_WIN=1;//成功的提示音
	  int SOUND_LOSE=2;//未成功的提示音
	  int SOUND_DRAW=3;//和棋的提示音
	  int SOUND_CHESS=4;
	  int SOUND_EAT=5;//吃子
	  /**
	   * One past the highest id (SOUND_EAT is 5), so it serves as both the count and the array
	   * length.
	   */
	  int SOUND_MAX=6;//声音总的数量
	  //text
	  String[] CanjuNewName=new String[]{"将五平四","士五进四","卒七平六","士五退四","马八退六","将五平六","将六平五",
			  "将五平六","将六进一","士六退五","卒四进一","士五退六","将四进一","马七退五","将四退一","马七进八",
			  "卒七进一","马八退七","马七退八","将四退一","将四进一","士四进五","将四退一","将四进一","将四平五",
			  "将五平四","将四进一","将四平五","将五退一","炮一退三","将六退一","将六平五","车三退一","将五退一",
			  "将五平四","将四退一","马四退五","将五平六","将六退一","将六平五","士五进四","士六退五","将五平六",
			  "士五进四","前马退五","将五进一","将五进一","将五退一","将五退一","将五平六","将六平五","将六进一",
			  "将六退一","将六平五","炮二退一","将五进一","将五退一","将五进一","将五进一","将五平六","将六平五",
			  "将五平六","将五平六","将六进一","将六进一","将六退一","将六进一","将六退一","将六进一","将六退一",
			  "将六进一","马五进三","炮五进四","车五平四","马六进四","相九进七","马三进四","马四退三","炮五平一",
			  "炮一平四","将五平四","将四退一","将四进一","将四平五","炮七退四","炮八进二","士五进六","车九平五",
			  "车四平五","马三进五","将五平四","士四退五","士五进四","士四退五","士五进四","将四平五","将五平四",
			  "马五退四","卒六平五","车七车进","将五平六","车七退九","卒五平四","车七进八","车七平一","车一退八",
			  "车一平五","炮五平六","炮六平三","炮三退四","炮三平四","相三退1","相一退三","相三进一","士五进四",
			  "士四退五","士五进四","士四退五","士五进四","士四退五","将四进一","士五进四","士四退五","士五进四",
			  "士四退五","将四进一","将四平五","炮八退一","后马退八","相五退七","士五退六","车五退八","车五进九",
			  "车三进一","后卒平六","卒七平六","卒六进一","将四平五","相一进三","相三退一"};
	  /**
	   * Short key strings, one per kind of saved data, all five distinct.
	   */
	  String gameDataSave="gds";//棋盘数据
	  String gameSoundSave="gss";//声音数据
	  String gameResultCanJu="cj";//基本棋谱数据
	  String gameResultSave="grs";//输赢数据
	  String gameTimeSave="gts";//时间数据
	  //绘画使用
	  int COL_BG=0xa56626;//总体背景颜色
	  int COL_NO_ACTIVE= 0x917431;
	  int COL_SELECT= 0xff0000;
	  int COL_CURSOR= 0x839165;
	  int COL_LABEL_BG=0xbd806d;
	  int COL_LABEL_FOR=0xa64f6a;
	  /**
	   * MENUW equals SCREEN_W (240), so this width covers the full reference screen.
	   */
	  int MENUW=240;
	  int MENUH=27;
	  int SCROLL_WIDTH=60;//滚动条宽度
	  
	//全局我们规范分辨率为240*320的大小
		public final static int SCREEN_W = 240;
		/**
		 * Reference resolution for the layout numbers below: for example, the soft-key box at y
		 * 294 with height 17 ends at 311, inside the 320-pixel height.
		 */
		public final static int SCREEN_H = 320;
	//Game使用的图片在List中的下标
		public final int IMGMAX=32;
		public final static int IMG_LOGO=0;//封面
		public final static int IMG_SOFT=1;//封面角落
		public final static int IMG_BACK=2;//背景
		public final static int IMG_TITLE=3;//标题
		public final static int IMG_SCROLL=4;//操作条
		public final static int IMG_SOFT_MENU=5;//软按键
		public final static int IMG_LOGOCG=6;//封面过渡
		public final static int IMG_SAVE_NO=7;
		public final static int IMG_MENU_FONT1=8;
		public final static int IMG_MENU_FONT2=9;
		public final static int IMG_MENU_FONT3=10;
		public final static int IMG_SET_SENCE1=11;
		public final static int IMG_SET_SENCE2=12;
		public final static int IMG_MENU_PLAYER=13;
		public final static int IMG_MENU_LEVEL=14;
		public final static int IMG_MENU_START=15;
		public final static int IMG_MENU_LABEL=16;
		public final static int IMG_LOADING=17;//load图片
		public final static int IMG_BAMBOO=18;//竹简图片
		public final static int IMG_GAMEBACK=19;//棋盘背景
		public final static int IMG_CHESS_BOARD=20;//棋盘框
		public final static int IMG_CHESS_RED=21;//红子
		public final static int IMG_CHESS_BLACK=22;//黑子
		public final static int IMG_GAME_OPERATER=23;//操作图片
		public final static int IMG_GAME_CG=24;
		public final static int IMG_GAME_CURSOR_ACTIVE=27;//突出cursor
		public final static int IMG_GAME_CURSOR_DEAD=28;//不突出cursor
		public final static int IMG_CHESS_BOARD_GREEN=29;//绿色背景
		public final static int IMG_ZTLOGO=31;
		
		
	//软按键的种类
		public final static int SOFT_MENU=0;//菜单时
		/**
		 * Soft-key kinds form a small 0 to 4 series of their own, separate from the image and
		 * state numbering.
		 */
		public final static int SOFT_BACK=1;//返回
		public final static int SOFT_CLEAR=2;//清除
		public final static int SOFT_MANUAL=3;//说明
		public final static int SOFT_BLACK=4;//黑色
	//目前游戏的状态，放在这个类方便调用
		public final static int GAME_LOADING=0;//游戏头制作的loading
		public final static int GAME_LOGO=1;//游戏刚进入的第一个画面
		public final static int GAME_SOUND=2;//是否支持声音的屏幕
		public final static int GAME_SOUNDSET=3;
		public final static int GAME_CG=5;//logo与menu之间的画面
		public final static int GAME_LOGOCG=4;//开头过渡画面	
		//以下菜单
		public final static int GAME_ABOUT2=17;
		public final static int GAME_START=18;//启动画面
		public final static int GAME_INIT=19;//初始化画面
	    public final static int GAME_SE=20;//音效
	    public final static int GAME_PLAY=21;
	    public final static int GAME_END=22;
	    public final static int GAME_RECORD=13;
	    public final static int GAME_SETSOUND=12;
	    public final static int GAME_CLASSICCANJU=11;
	    public final static int GAME_RETURN=10;
	    public final static int GAME_LOADGAME=9;//装载游戏
	    public final static int GAME_NEWGAME=8;//new game
	    public final static int GAME_MAINMENU=7;//mainMenu界面
	    public final static int GAME_PROCESSMENU=6;//processMenu界面
	    public final static int GAME_HELP=14;
	    public final static int GAME_MENU=4;
	    public final static int GAME_ABOUT=15;
	    public final static int GAME_EXIT=16;//最终的退出
	    public final static int GAME_MENU2=28;
	    public final static int GAME_REMENU=27;
	    public final static int GAME_MENURUN=26;
	    public final static int GAME_RANK2=24;
	    public final static int GAME_RESAVE=25;
	    public final static int GAME_RANK=23; //排行界面

	    /**
	     * Codes 29 to 42 are all used here, out of order, so the next unused state code is 43.
	     */
	    public final static int GAME_GOMENU=36;
	    public final static int GAME_EXC_CANJU=38;
	    public final static int GAME_CANJU_INIT=39;
	    public final static int GAME_RETURN4=35;
	    public final static int GAME_SAVA=34;
	    public final static int GAME_EXC_SAVA=33;
	    public final static int GAME_RETURN3=32;
	    public final static int GAME_RESOUNDS=29;// 声音设置界面
	    public final static int GAME_RETURN2=31;
	    public final static int GAME_RETURN1=30;// 返回游戏界面
	    public final static int GAME_MANUAL=40;
	    public final static int GAME_MANUAL2=42;
	    public final static int GAME_REAL_MANUAL=41;
	    public final static int GAME_TOMENU=37;// 下棋过程中返回主菜单

	    
	//目前的菜单状态
	  public final static int SET_MENU=2;
	  /**
	   * Menu states are a separate series using 1, 2, 3, 5, 6 and 7; these values overlap the
	   * GAME_ codes, so a value alone does not tell which series it belongs to.
	   */
	  public final static int GAME_HELP_MENU=5;
	  public final static int GAME_RESULT_MENU=6;
	  public final static int GAME_RECORD_MENU=7;//记录处理
	  public final static int CANJU_MENU=3;//游戏中间棋谱处理
	  public final static int MAIN_MENU=1;
	  /**
	   * Each touch group gives a count of boxes, the left x, the top y of the first box, and one
	   * box's width and height, all in the 240 by 320 layout; for example, the main menu's first
	   * box spans x 39 to 140 and y 48 to 76.
	   */
	  public final static int MAIN_MENU_RECT_MAX=8;//点击位置一共8个
	  public final static int MAIN_MENU_RECT_X=39;
	  public final static int MAIN_MENU_RECT_FIRST_Y=48;
	  public final static int MAIN_MENU_RECT_WIDTH=101;//宽度
	  public final static int MAIN_MENU_RECT_HEIGHT=28;//高度
	  
	  /**
	   * Boxes 188 wide starting at x 26 end at x 214, leaving 26 on the right, so this menu is
	   * centred on the 240-pixel width.
	   */
	  public final static int CANJU_MENU_RCET_MAX=6;//点击位置一共6个
	  public final static int CANJU_MENU_RECT_X=26;
	  public final static int CANJU_MENU_FIRST_Y=110;
	  public final static int CANJU_MENU_RECT_WIDTH=188;//宽度
	  public final static int CANJU_MENU_RECT_HEIGHT=25;//高度
	 
	  //scroCantrol
	  public final static int CANJU_SCROL_RECT_MAX=2;//点击位置一共2个
	  /**
	   * Left x 97 is (240 − 45) / 2 rounded down, so each box sits centred horizontally.
	   */
	  public final static int CANJU_SCROL_RECT_X=97;
	  public final static int CANJU_SCROL_FIRST_Y=85;
	  public final static int CANJU_SCROL_RECT_WIDTH=45;//宽度
	  public final static int CANJU_SCROL_RECT_HEIGHT=25;//高度
	  /**
	   * Same centring rule: (240 − 90) / 2 = 75.
	   */
	  public final static int GAME_OVER_RCET_MAX=2;//点击位置一共2个
	  public final static int GAME_OVER_RECT_X=75;
	  public final static int GAME_OVER_FIRST_Y=130;
	  public final static int GAME_OVER_RECT_WIDTH=90;//宽度
	  public final static int GAME_OVER_RECT_HEIGHT=20;//高度
	  
	  /**
	   * (240 − 30) / 2 = 105, again centred; the boxes here are narrow, 30 by 26.
	   */
	  public final static int GAME_MANUAL_RCET_MAX=2;//点击位置一共2个
	  public final static int GAME_MANUAL_RECT_X=105;
	  public final static int GAME_MANUAL_FIRST_Y=110;
	  public final static int GAME_MANUAL_RECT_WIDTH=30;//宽度
	  public final static int GAME_MANUAL_RECT_HEIGHT=26;//高度
	  /**
	   * Unlike the groups above, x 60 is not centred: a 30-wide box starting there ends at 90.
	   */
	  public final static int GAME_HELP_MENU_RCET_MAX=2;//点击位置一共2个
	  public final static int GAME_HELP_MENU_RECT_X=60;
	  public final static int GAME_HELP_MENU_FIRST_Y=180;
	  public final static int GAME_HELP_MENU_RECT_WIDTH=30;//宽度
	  public final static int GAME_HELP_MENU_RECT_HEIGHT=15;//高度
	  //chessCantrol
	  public final static int GAME_CHESS_OPERATE_RCET_MAX=3;//点击位置一共3个
	  public final static int GAME_CHESS_OPERATE_RECT_X=27;
	  public final static int GAME_CHESS_OPERATE_FIRST_Y=274;
	  public final static int GAME_CHESS_OPERATE_RECT_WIDTH=44;//宽度
	  public final static int GAME_CHESS_OPERATE_RECT_HEIGHT=21;//高度
	  //MAIN_SOFT控制
	  public final static int GAME_SOFT_RCET_MAX=2;//点击位置一共2个
	  /**
	   * Soft-key boxes start 2 pixels from the left edge and end at y 311, 9 pixels above the
	   * bottom.
	   */
	  public final static int GAME_SOFT_RECT_X=2;
	  public final static int GAME_SOFT_FIRST_Y=294;
	  public final static int GAME_SOFT_RECT_WIDTH=35;//宽度
	  public final static int GAME_SOFT_RECT_HEIGHT=17;//高度
	  
	//SET_MENU
	  public final static int SET_MENU_PLAYER_RCET_MAX=2;//点击位置一共2个
	  /**
	   * The player and level choices share x 105 and height 22; the level row starts 36 below the
	   * player row (218 − 182).
	   */
	  public final static int SET_MENU_PLAYER_RECT_X=105;
	  public final static int SET_MENU_PLAYER_FIRST_Y=182;
	  public final static int SET_MENU_PLAYER_RECT_WIDTH=48;//宽度
	  public final static int SET_MENU_PLAYER_RECT_HEIGHT=22;//高度
	  //SECOND电脑难度
	  public final static int SET_MENU_LEVEL_RCET_MAX=3;//电脑难度为3级
	  public final static int SET_MENU_LEVEL_RECT_X=105;
	  public final static int SET_MENU_LEVEL_FIRST_Y=218;
	  public final static int SET_MENU_LEVEL_RECT_WIDTH=27;//宽度
	  public final static int SET_MENU_LEVEL_RECT_HEIGHT=22;//高度
	  
	  /**
	   * One large 109 by 66 box; starting at x 105 it ends at 214, the same right edge as the
	   * canju menu boxes.
	   */
	  public final static int SET_MENU_SCENE_RCET_MAX=1;//总个数1
	  public final static int SET_MENU_SCENE_RECT_X=105;
	  public final static int SET_MENU_SCENE_FIRST_Y=105;
	  public final static int SET_MENU_SCENE_RECT_WIDTH=109;//宽度
	  public final static int SET_MENU_SCENE_RECT_HEIGHT=66;//高度
	  
	  //START
	  public final static int SET_MENU_START_RCET_MAX=1;//总个数1
	  /**
	   * The start button has the same 90 by 22 size and x 75 as the centred buttons and ends at y
	   * 278.
	   */
	  public final static int SET_MENU_START_RECT_X=75;
	  public final static int SET_MENU_START_FIRST_Y=256;
	  public final static int SET_MENU_START_RECT_WIDTH=90;//宽度
	  public final static int SET_MENU_START_RECT_HEIGHT=22;//高度


	  
	//SOUND_SCREEN
	  public final static int GAME_SOUND_RCET_MAX=2;//点击位置一共2个
	  /**
	   * Same x 75 and width 90 as the game-over boxes, 10 pixels lower (140 against 130).
	   */
	  public final static int GAME_SOUND_RECT_X=75;
	  public final static int GAME_SOUND_FIRST_Y=140;
	  public final static int GAME_SOUND_RECT_WIDTH=90;//宽度
	  public final static int GAME_SOUND_RECT_HEIGHT=20;//高度
	 
	    /**
	     * Three boxes 178 wide starting at x 26 end at 204, so unlike the canju menu they are not
	     * centred.
	     */
	    public final static int RECORD_MENU_RCET_MAX=3;//点击位置一共3个
		public final static int RECORD_MENU_RECT_X=26;
		public final static int RECORD_MENU_FIRST_Y=122;
		public final static int RECORD_MENU_RECT_WIDTH=178;//宽度
		public final static int RECORD_MENU_RECT_HEIGHT=25;//高度
	//选择存档的位置
	    public final static int RECORD_SAVE_RCET_MAX=3;//点击位置一共3个
		/**
		 * Holds the same five numbers as the record menu group; they are separate constants, so
		 * changing one group leaves the other as it is.
		 */
		public final static int RECORD_SAVE_RECT_X=26;
		public final static int RECORD_SAVE_FIRST_Y=122;
		public final static int RECORD_SAVE_RECT_WIDTH=178;//宽度
		public final static int RECORD_SAVE_RECT_HEIGHT=25;//高度
		//------chess部分-----------------
		public final static int GAME_CHESS_RCET_MAX=90;//总的九十个点
		/**
		 * The 90 points are the 9 by 10 intersections of a xiangqi board. Unlike the literals
		 * above, these values come from Tools.scaleSzieX and Tools.scaleSzieY at interface
		 * initialisation, and the int cast drops any fraction.
		 */
		public final static int GAME_CHESS_RECT_X=(int)Tools.scaleSzieX(8.0F);
		public final static int GAME_CHESS_FIRST_Y=(int)Tools.scaleSzieY(167.0F);
		/**
		 * Step from one point to the next, 56 across and 54 down before scaling; although it is
		 * written without final, an interface field cannot be reassigned.
		 */
		public static int CHESS_WIDTH=(int)Tools.scaleSzieX(56.0F);//一格大小及间隔
		public static int CHESS_HEIGHT=(int)Tools.scaleSzieY(54.0F);
		/**
		 * Touch box for each point, 52 by 52 before scaling, so neighbouring boxes leave gaps of 4
		 * units across and 2 down.
		 */
		public static int GAME_CHESS_RECT_WIDTH=(int)Tools.scaleSzieX(52.0F);//一格宽度
		public static int GAME_CHESS_RECT_HEIGHT=(int)Tools.scaleSzieY(52.0F);//一格高度
		
		/**
		 * Eight entries, one for each MAIN_MENU_RECT_MAX slot; the reference is fixed, but its
		 * elements can still be written.
		 */
		public static int[] main_Menu_Index=new int[]{
			0,1,2,8,3,4,6,5};
		
	    /**
	     * Five entries; the final modifier fixes only the reference, not the values inside.
	     */
	    public final static int[] gameMenuIndex=new int[]{
	    7,
	    8,
	    4,
	    9,
	    5 };
    /**
     * Three help pages, each split by hand into seven lines of at most ten characters, with breaks
     * falling mid-phrase, so an edited page has to be re-split to keep that length.
     */
    String[][] helpStr={{"基本操作：可使用触笔","或者按键来操作游戏。","一般选择：请直接点击","您需要的选项，将会进","入下一个菜单，如需返","回请点击右下角的”返","回“按钮。"},{"选棋：点选您意向中的","棋,被点的棋子则闪烁","，再点选您要下落的格","子，则落棋，如要撤消","被选的当前棋子，请再","次点击它。您就可以更","换当前棋子了。"},{"吃子：请在选择正确的","当前棋子之下直接点击","敌方棋子进行吃子。","残局介绍：考验应变的","能力，游戏中无法保存","、悔棋、和棋，只能认","输，含有棋谱功能。"}};
  }
