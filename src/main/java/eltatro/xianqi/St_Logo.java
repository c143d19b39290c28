/*
 * Shows a logo on a white screen and counts draw calls, then switches the game to the menu state.
 * Which image is shown depends on logost, which starts at 0. init loads both images in advance.
 */
package eltatro.xianqi;

import android.graphics.Color;
import android.view.KeyEvent;

import tools.Tools;

public class St_Logo extends Tools implements GeneralMethod{
	static  final int MAXLOGOTIME = 50;
	int  logost;
	int logoTime;
	@Override
	public void draw() {
		  canvas.drawColor(Color.WHITE);
		switch(logost){
		case 0:
			drawImage(R.drawable.logo0, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
			logoTime++;
			// The check is strictly greater, so the logo lasts 51 draws. The reset lets a later
			// return to this state start the count over.
			if(logoTime>  MAXLOGOTIME){
					logoTime=0;
					GameView.setGameSt(GameView.ST_MENU);
			}
			break;
		// Either logo state leads to the menu after the same delay.
		case 1:
			drawImage(R.drawable.logo2, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
			logoTime++;
			if(logoTime>  MAXLOGOTIME){
					logoTime=0;
					GameView.setGameSt(GameView.ST_MENU);
			}
			break;
		}
	}

	@Override
	public void init() {
		getImage(R.drawable.logo0);
		getImage(R.drawable.logo2);
		 
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {

		
	}

	@Override
	public void onTouch(int touchid, float x, float y) {

		
	}

	@Override
	public void run() {

		
	}
 

}
