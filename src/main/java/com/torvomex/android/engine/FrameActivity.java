/*
 * Full-screen activity that hosts the engine: onCreate builds the single FrameView with a
 * DebugHandler bound to this activity, and every later input, memory and lifecycle callback is
 * forwarded to that instance. Each forwarder first checks that the instance exists; input
 * callbacks then report the event as unhandled.
 */
package com.torvomex.android.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class FrameActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FrameView frameView = FrameView.getInstance();
		// FrameView decides whether the key was handled; the default Activity key handling is not
		// called.
		return frameView != null ? frameView.notifyKeyDown(keyCode, event) : false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		FrameView frameView = FrameView.getInstance();
		return frameView != null ? frameView.notifyKeyUp(keyCode, event) : false;
	}

	@Override
	public void onLowMemory() {
		FrameView frameView = FrameView.getInstance();
		if (frameView != null) {
			frameView.notifyLowMemory();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		FrameView frameView = FrameView.getInstance();
		return frameView != null ? frameView.notifyTouchEvent(event) : false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		FrameView frameView = FrameView.getInstance();
		return frameView != null ? frameView.notifyTrackballEvent(event) : false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, which is why it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不要标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		DebugHandler messageHandler = new DebugHandler(this);
		FrameView.newInstance(this, messageHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FrameView frameView = FrameView.getInstance();
		if (frameView != null) {
			frameView.exit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FrameView frameView = FrameView.getInstance();
		if (frameView != null) {
			// onPause is the only place pausing is forwarded; onStop sends nothing.
			frameView.pause();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FrameView frameView = FrameView.getInstance();
		if (frameView != null) {
			frameView.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FrameView frameView = FrameView.getInstance();
		if (frameView != null) {
			// start is also sent from onStart, so a normal launch calls it twice in a row.
			frameView.start();
		}
	}
}
