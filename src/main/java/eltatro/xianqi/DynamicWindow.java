/*
 * Animates one image as a popup window. toStart grows its scale factors pw and ph from 0 past 1.2,
 * and they then fall back to rest at 1; toLeave shrinks them to 0. The caller must call run once
 * per frame to advance the factors, and draw renders the image at the current pw and ph. isNull,
 * isStop and the other checks let the caller wait for each phase to finish.
 */
package eltatro.xianqi;

import tools.Tools;

public class DynamicWindow extends Tools {

	public static final byte ST_NULL = 0;//为空，未激活
	public static final byte ST_张开 = 1;//张开窗口
	public static final byte ST_缩小 = 2;//缩小窗口
	
	/**
	 * Animation phase, one of the ST_ constants. Only the open and shrink phases are advanced by
	 * run and drawn by draw.
	 */
	int st ;
	
	float x , y;
	float pw , ph;
	int imgId;
	float w , h;
	/**
	 * Each flag is set once its factor has reached 1.2. From then on that factor falls back and is
	 * clamped at exactly 1.
	 */
	boolean isTurnW , isTurnH;
	float speed;
	
	public DynamicWindow(float x , float y , int imgId){
		this.x = x;
		this.y = y;
		this.imgId = imgId;
		w = getImage(imgId).getWidth();
		h = getImage(imgId).getHeight();
		speed = 0.15f;
		st = ST_NULL;
	}
	
	public void setX(float x){
		this.x = x;
	}
	
	public void setY(float y){
		this.y = y;
	}
	
	public void draw(){
		switch (st) {
		case ST_缩小:
		case ST_张开:
			drawZoomImg(imgId , x , y , pw , ph);
			break;
		}
		
	}
	
	public void run(){
		switch (st) {
		case ST_张开:
			
			if(!isTurnW){
				pw += speed;
				if(pw >= 1.2f){
					isTurnW = true;
				}
			}else{
				pw -= speed;
				if(pw < 1.f){
					pw = 1.f;
				}
			}
			
			if(!isTurnH){
				ph += speed;
				if(ph >= 1.2f){
					isTurnH = true;
				}
			}else{
				ph -= speed;
				if(ph < 1.f){
					ph = 1.f;
				}
			}
			break;
			
		case ST_缩小:
			// Shrinking takes a fixed 0.1 per frame from each factor. Either factor dropping below
			// 0 is clamped to 0 and ends the phase at ST_NULL.
			pw -= 0.1f;
			if(pw < 0.f){
				pw = .0f;
				st = ST_NULL;
			}
			
			ph -= 0.1f;
			if(ph < .0f){
				ph = .0f;
				st = ST_NULL;
			}
			break;
		}
	}
	
	public boolean isNull(){
		return st == ST_NULL ? true : false;
	}
	
	public boolean isOutStop(){
		return isTurnH && isTurnW;
	}
	
	public boolean isLeaveStop(){
		return isTurnH && isTurnW && pw == .0f && ph == .0f;
	}
	
	/**
	 * The clamps in run set each factor to exactly 1.0, so this exact comparison can become true
	 * once the opening overshoot has settled.
	 */
	public boolean isStop(){
		return pw == 1.f && ph == 1.f && st != ST_NULL;
	}
	
	public void toStart(){
		st = ST_张开;
		isTurnH = false;
		isTurnW = false;
		pw = 0.f;
		ph = .0f;
	}
	
	public void toLeave(){//离开窗口
		st = ST_缩小;
	}
}
