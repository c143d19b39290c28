package tools;

import android.graphics.Bitmap;
import android.graphics.Paint.Style;

/**
 * One entry of Tools' draw queue. Which fields count depends on type (see Tools.drawAll).
 */
public class DrawData {

	public byte type;

	public Bitmap img;

	public float x1, y1, x2, y2, w, h, weight, sangle, weepangle, textSize;

	public int anchor, mod, layer, color;

	// addImage without an alpha never sets it, and drawAll applies it, so it starts opaque.
	public int alpha = 255;

	public Style style;

	public String str;
}
