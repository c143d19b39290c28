/*
 * Abstract base for one screen of the engine: a subclass reports how many resources it has, loads
 * them by index and draws itself, while the input hooks consume every event by default and the
 * lifecycle hooks do nothing. drawLoading paints a centred progress bar sized from the FrameView's
 * screen dimensions.
 */
package com.torvomex.android.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class Frame {

	static void notifyLowMemory() {
	}

	private Paint paint;

	protected Frame() {
		paint = new Paint();
	}

	public abstract int getResourceCount();

	public abstract boolean loadResource(int resId);

	public abstract void onDraw(Canvas canvas);

	public void update() {
	}

	/**
	 * Returning true reports the event as consumed; the input hooks below do the same unless
	 * overridden.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg, boolean soft) {
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent msg, boolean soft) {
		return true;
	}

	public boolean onTouchEvent(MotionEvent event, boolean soft) {
		return true;
	}

	public boolean onTrackballEvent(MotionEvent event, boolean soft) {
		return true;
	}

	public void ready() {
	}

	public void release() {
	}

	public void pause(boolean soft) {
	}

	public void start(boolean soft) {
	}

	public void init() {
	}

	public void drawLoading(Canvas canvas, int finishs, int total) {
		Paint paint = this.paint;
		FrameView frameView = FrameView.getInstance();
		int width = frameView.getScreenWidth();
		int height = frameView.getScreenHeight();
		int width2 = width >> 1;// 屏幕宽的一半
		int height2 = height >> 1;// 屏幕高的一半
		// The bar spans three quarters of the width: a 480-pixel screen gives xWidth 360, drawn
		// from x 60 to 420.
		int xWidth = width - (width >> 2);// X轴长度
		paint.reset();
		paint.setAntiAlias(true);
		canvas.drawColor(Color.BLACK);

		// 进度量文本
		String loadingInfo = finishs * 100 / total + "%";
		FontMetricsInt fontInfo = paint.getFontMetricsInt();
		paint.setColor(0xFF808080);
		paint.setStyle(Style.STROKE);
		// Text ends at the bar's right edge; subtracting the negative ascent puts the baseline
		// below the bar.
		canvas.drawText(loadingInfo, width2 + (xWidth >> 1) - paint.measureText(loadingInfo), height2 + 3 - fontInfo.ascent, paint);

		// 进度条阴影
		int x = width2 - (xWidth >> 1) + 2;
		int y = height2 - 3;
		paint.setStyle(Style.FILL);
		canvas.drawRect(x, y, x + xWidth, y + 5, paint);

		// 进度条
		x = width2 - (xWidth >> 1);
		y = height2 - 5;
		paint.setColor(0xFFEEEEEE);
		canvas.drawRect(x, y, x + xWidth, y + 5, paint);

		// 进度
		x = width2 - ((xWidth >> 1) - 1);
		y = height2 - 4;
		paint.setColor(0xFFFF8000);
		// The fill is inset by 1 pixel and grows with finishs/total, so total must be positive.
		canvas.drawRect(x, y, x + (xWidth - 2) * finishs / total, y + 3, paint);
	}
}
