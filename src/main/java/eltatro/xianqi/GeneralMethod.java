/*
 * Declares the setup, per-frame, drawing and input calls each screen provides.
 */
package eltatro.xianqi;

import android.view.KeyEvent;

public interface GeneralMethod {
	public void init();
	public void run();
	public void draw();
	public void onTouch(int type, float x, float y);
	public void onKeyDown(int keyCode, KeyEvent event);
}
