package eltatro.xianqi.main;

/**
 * The last touch point and whether the finger is down. setPoint leaves the point waiting until
 * pointReset, so a press and then its release are each read once.
 */
public class Touch {

	private boolean touchPressed;

	private boolean waiting;

	private int px, py;

	public void setTouchPressed(boolean pressed) {
		touchPressed = pressed;
	}

	public boolean isTouchPressed() {
		return touchPressed;
	}

	public void setPoint(int x, int y) {
		px = x;
		py = y;
		waiting = true;
	}

	/** 是否有待处理的触点 */
	public boolean bTouch() {
		return waiting;
	}

	/**
	 * The right and bottom edges belong to the next cell, so a point on a shared edge of two
	 * board cells lies in one of them only.
	 */
	public boolean pointToRect(Rect r) {
		return waiting && px >= r.x && px < r.x + r.width && py >= r.y && py < r.y + r.height;
	}

	public void pointReset() {
		waiting = false;
	}
}
