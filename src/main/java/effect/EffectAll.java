/*
 * Plays a short frame animation chosen by aniType from EffectType. A constructor stores the type
 * and position and calls init, which fills frame with per-tick image indexes and, for the other
 * three types, imageType with drawable ids it loads through Tools.getImage. Each run call advances
 * frameIndex by one until the last entry, and paint draws the image that entry selects.
 */
package effect;

import android.graphics.Bitmap;

import tools.Tools;

import eltatro.xianqi.R;
import eltatro.xianqi.St_Game;

//特效类	
public class EffectAll extends Tools{
	byte aniType;//动画类型
	byte type;//类型
	float x;//x坐标
	float y;//y坐标
	float posx;//移动后的x坐标
	float posy;//移动后的y坐标	
	float pos;//移动距离
	int num;//出现数量
	int attackPower;//攻击力
	float speed = 0;//移动速度	
	int effectTime;//特效				
	boolean isTurn = false;//是否完成1次动画
	int frameIndex = 0;//帧数	
	int faceto;//方向
	int crit = 0;//暴击状态
	boolean isHit = false;//1次效果
	public boolean isSpecialAdd;
	int[] imageType2;
	int image ;
	Bitmap[][] bitmaps;	 
	int frameIndex2;	 
	/**
	 * Per-tick indexes into imageType, or into St_Game.jiangImg for EFFECT_JIANGJUN, where -1
	 * marks the end.
	 */
	int[] frame;
	int frameIndex3;	
	int[][] imageType3;
	int drawlevel;
	int[] imageType;
	int[] frame2;
	int[] frame3;
	
	public EffectAll(byte aniType, float x, float y, int drawlevel) {		
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.drawlevel = drawlevel;
		init();
	}
	public EffectAll(byte aniType, float x, float y, boolean isSpecialAdd) {		
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.isSpecialAdd = isSpecialAdd;
		init();
	}
	public EffectAll(byte aniType, float x, float y, int num, boolean isSpecialAdd) {		
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.num = num;
		this.isSpecialAdd = isSpecialAdd;
		init();
	}
	public void init() {		
		switch(aniType){		
		case EffectType.EFFECT_JIANGJUN:					
			// Shows images 0 to 11 for two ticks each and image 12 for twelve, then -1, 37
			// entries, so after 36 run calls paint draws nothing and isCanRemove returns true.
			frame = new int[] 		{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 
					11, 11, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, -1};
			break;
		case EffectType.EFFECT_胜利:
			imageType = new int[]{R.drawable.win0,R.drawable.win1,R.drawable.win2,R.drawable.win3};
			// Holds image 3 once reached, since run stops at the last index and isCanRemove never
			// reports this type removable.
			frame = new int[] 		{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};				
			break;
		case EffectType.EFFECT_失败:
			imageType = new int[]{R.drawable.lose0,R.drawable.lose1,R.drawable.lose2,R.drawable.lose3};
			frame = new int[] 	{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};	
			 
			break; 
		case EffectType.EFFECT_通关:
			imageType = new int[]
					{R.drawable.tg0,R.drawable.tg1,R.drawable.tg2,R.drawable.tg3,R.drawable.tg4};
			// Fifteen entries, three ticks per image, ending held on image 4.
			frame = new int[] 		{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};							
			break; 			
		default:
			break;								
		} 		
		if(imageType!=null){
			for (int i = 0; i < imageType.length; i++) {			
				Tools.getImage(imageType[i]);		
			}
		}
		if(imageType2!=null){
			for (int i = 0; i < imageType2.length; i++) {			
				Tools.getImage(imageType2[i]);		
			}
		}
	}
	/*流程控制*/
	public void run()
	{		
		switch (aniType) {
		case EffectType.EFFECT_JIANGJUN:
		case EffectType.EFFECT_胜利:
		case EffectType.EFFECT_失败:	
		case EffectType.EFFECT_通关:
			// Clamping keeps frameIndex a valid index, so paint can keep being called after the
			// animation ends.
			if (frameIndex < frame.length - 1)
				frameIndex++;				
			break;							
		default:
			break;
		}	
	}
	/*画图*/
	public void paint()
	{			
		switch (aniType) 
		{	
		case EffectType.EFFECT_JIANGJUN:
			// The trailing -1 is never used as an array index.
			if(frame[frameIndex]!=-1){
				drawImage(St_Game.jiangImg[frame[frameIndex]], x, y, 3, 0);	
			}
			break;
		case EffectType.EFFECT_胜利:	
		case EffectType.EFFECT_失败:	
			drawImage(imageType[frame[frameIndex]],x,y,3,0);				 
			break;
		case EffectType.EFFECT_通关:
			drawImage(imageType[frame[frameIndex]],x,y,20,0);				 
			break;							
		default:
			break;
		}			
	}
	/*是否移除*/
	public boolean isCanRemove() {
		boolean isRemove = false;
		switch(aniType){		
		// Only EFFECT_JIANGJUN can report removable; every other effect always returns false here.
		case EffectType.EFFECT_JIANGJUN:
			if(frameIndex >= frame.length - 1){
				isRemove = true;
			}			
			break;		
		}
		return isRemove;
	}
}
