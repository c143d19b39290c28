package eltatro.xianqi.main;

/**
 * A touch area in screen pixels; St_Game also keeps board cells (column, row) in x and y.
 */
public class Rect {

	public int x, y, width, height;

	public Rect() {
	}

	public Rect(int x, int y, int width, int height) {
		setRect(x, y, width, height);
	}

	public void setRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
