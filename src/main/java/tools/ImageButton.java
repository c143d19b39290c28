/*
 * On-screen button drawn from two images, index 0 when idle and index 1 while pressed, and
 * positioned by its centre x, y. isFinish turns touch events into press and release results
 * against the w by h box around that centre.
 */
package tools;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import eltatro.xianqi.R;

import eltatro.xianqi.GameActivity;

public class ImageButton extends Tools {
	
	Bitmap bitmapButton[] = new Bitmap[2];
	int imgIndex[] = new int[2];
	public float x, y;
	/**
	 * Width comes from the idle image and height from the pressed image, so the two images are
	 * expected to share a size.
	 */
	int w, h;
	
	boolean isTouch;
	
	public ImageButton(int imgIndex[]){
		
		this.imgIndex = imgIndex;
		for(int i = 0 ; i < imgIndex.length ; i++)
			bitmapButton[i] = Tools.getImage(imgIndex[i]);
		w = bitmapButton[0].getWidth();
		h = bitmapButton[1].getHeight();
	}
	
	public ImageButton(Bitmap bitmap[]){
		this.bitmapButton = bitmap;
		w = bitmapButton[0].getWidth();
		h = bitmapButton[1].getHeight();
	}
	
	public void setButton(float x , float y){
		this.x = x;
		this.y = y;
	}
	
	/**
	 * These setters convert a corner point to the centre. For example, with w 100 and h 40,
	 * setButtonBL(0, 200) gives a centre of (50, 180). Integer halving drops a pixel on odd sizes.
	 */
	public void setButtonBL(float x , float y){//底部在左
		this.x = x + w / 2;
		this.y = y - h / 2;
	}
	
	public void setButtonBR(float x , float y){//底部在右
		this.x = x - w / 2;
		this.y = y - h / 2;
	}
	
	public void setButtonTL(float x , float y){//顶部在左
		this.x = x + w / 2;
		this.y = y + h / 2;
	}
	
	public void setButtonTR(float x , float y){//顶部在右
		this.x = x - w / 2;
		this.y = y + h / 2;
	}
	
	public void draw(){
		
		// If either bitmap has been recycled, the button is drawn by image index instead.
		if(bitmapButton[1].isRecycled() || bitmapButton[0].isRecycled())
		Tools.drawImage(isTouch ? imgIndex[1] : imgIndex[0], x , y, 3 , 0);
		else Tools.drawImage(isTouch ? bitmapButton[1] : bitmapButton[0], x, y, 3, 0);
	}
	
	/**
	 * Returns 1 for a press inside the box, which also plays the check sound, and 2 for a release
	 * inside it. Any other event returns 0, and any press or release outside the box clears the
	 * pressed look.
	 */
	public int isFinish(int type , float tx , float ty){
		
		switch(type){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
			if(isHitRect(tx, ty, x - w / 2, y - h / 2, w, h)){
				GameActivity.sound_play(R.raw.check);
				isTouch = true;
				return 1;
			}
			else isTouch = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			if(isHitRect(tx, ty, x - w / 2, y - h / 2, w, h)){
				isTouch = false;
				return 2;
			}
			else isTouch = false;
			break;
		}
		return 0;
	}
}
