/*
 * Static drawing helpers for an Android screen, all sharing one Paint and one target canvas.
 * Images are decoded from resource ids, scaled by the design-to-device factors given to toolsInit,
 * and cached in a map until cleared. Drawing either happens at once on canvas, or goes through the
 * add methods into a fixed pool of DrawData records. sort orders those records by layer, and
 * drawAll replays them and empties the pool. loadBuffImg needs setScreen first and points canvas
 * at an off-screen bitmap, which drawAllBufferImg scales onto the real canvas after applying any
 * shake set by setShaketime.
 */
package tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

/**
 * All state is static, so every caller shares the same paint settings, draw queue and image cache.
 */
public class Tools {

	public static Canvas buffercanvas;

	/**
	 * Flip modes for the image draws: bit 2 mirrors left to right and bit 1 top to bottom, so
	 * TRANS_MIRROR_ROT180 flips vertically and TRANS_ROT180, with both bits set, turns the image
	 * half a turn.
	 */
	public static final byte TRANS_NONE = 0;

	public static final byte TRANS_MIRROR_ROT180 = 1;

	public static final byte TRANS_MIRROR = 2;

	public static final byte TRANS_ROT180 = 3;

	/**
	 * Type tags stored in each queued record; drawAll chooses the draw routine by this tag and
	 * ignores any other value.
	 */
	private static final byte T_IMAGE_CLIP = 1;

	private static final byte T_RECT = 2;

	private static final byte T_LINE = 3;

	private static final byte T_ARC = 4;

	private static final byte T_STRING = 5;

	private static final byte T_IMAGE = 6;

	private static final byte T_ROUNDRECT = 7;

	/**
	 * Anchor bits say which point of a shape the given position refers to. When both bits are set,
	 * BOTTOM wins over VCENTER and RIGHT over HCENTER. For images and rectangles, TOP and LEFT
	 * shift nothing, so there anchor 0 and TL give the same result.
	 */
	public static final byte TOP = 1 << 4; // 上

	public static final byte BOTTOM = 1 << 5; // 下

	public static final byte VCENTER = 1 << 1; // Y中心

	public static final byte LEFT = 1 << 2; // 左

	public static final byte RIGHT = 1 << 3; // 右

	public static final byte HCENTER = 1 << 0; // X中心

	public static final byte CENTER = HCENTER | VCENTER;

	public static final byte TL = TOP | LEFT;

	public static final byte TR = TOP | RIGHT;

	public static final byte TC = TOP | HCENTER;

	public static final byte BL = BOTTOM | LEFT;

	public static final byte BR = BOTTOM | RIGHT;

	public static final byte BC = BOTTOM | HCENTER;

	// 设备像素密度
	private static float dpi;
	
	private static Context context;

	/**
	 * Design-resolution size used for the off-screen buffer, set by setScreen; the _H fields hold
	 * the halves.
	 */
	public static short SCREEN_WIDTH;

	public static short SCREEN_HEIGHT;

	public static short SCREEN_WIDTH_H;

	public static short SCREEN_HEIGHT_H;

	/**
	 * Image cache keyed by resource id, shared by getImage and getDefultImage and guarded by the
	 * Tools class lock.
	 */
	private static HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	/**
	 * Scratch rectangles reused to avoid allocation; their contents only last until the next
	 * method that sets them.
	 */
	private static RectF temp_RectF = new RectF();

	private static Rect temp_Rect = new Rect();

	public static Bitmap bufferMap;

	/**
	 * Target of the draw methods that take no canvas; loadBuffImg points it at bufferMap.
	 */
	public static Canvas canvas;

	public static float DEF_TEXTSIZE = 12;

	public static float DEF_STROKEWIDTH = 0;

	/**
	 * Paint shared by every draw method; each sets the color, style and width it needs, and
	 * anything it leaves alone, such as flags or text size, carries over to later draws.
	 */
	public static Paint p = new Paint();

	/**
	 * Pool of 100 reusable queue records; index counts how many are filled for the current frame.
	 */
	private static DrawData[] datas;

	private static int index;

	private static Random r;

	private static int shaketime;

	private static int shakepower;

	private static boolean isX;

	private static boolean isY;

	static {
		// Defaults are read from the fresh Paint before any draw call changes it.
		DEF_TEXTSIZE = p.getTextSize();
		DEF_STROKEWIDTH = p.getStrokeWidth();
		// Records are allocated once, so queuing a draw creates no objects.
		datas = new DrawData[100];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = new DrawData();
		}
		r = new Random();
	}

	/**
	 * Must run before any image load: getResources reads context, and getImage multiplies sizes by
	 * scx and scy, which stay 0 until set here.
	 */
	public static void toolsInit(Context context, float dpi, float scx, float scy){
		Tools.context = context;
		Tools.dpi = dpi;
		Tools.scx = scx;
		Tools.scy = scy;
	}

	/**
	 * Example: 800 by 480 gives halves of 400 and 240; the short casts mean sizes above 32767 do
	 * not fit.
	 */
	public static final void setScreen(int w, int h) {
		System.out.println("w===" + w + "h===" + h);
		SCREEN_WIDTH = (short) w;
		SCREEN_HEIGHT = (short) h;
		SCREEN_WIDTH_H = (short) (SCREEN_WIDTH >> 1);
		SCREEN_HEIGHT_H = (short) (SCREEN_HEIGHT >> 1);
	}

	/**
	 * Decodes once to read the bounds, decodes again for the pixels, then scales the pixels to
	 * those bounds. The result goes into the same map getImage uses, so whichever of the two loads
	 * an id first decides the bitmap both return until cleanImage removes it.
	 */
	public static final Bitmap getDefultImage(int id){
		synchronized (Tools.class) {
			Bitmap bitmap = bitmaps.get(id);
			if (bitmap == null) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				// 缩放比例
				float s = dpi / 160;
				float f = 1 / s;
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), id, op);
				Bitmap temp = BitmapFactory
						.decodeResource(getResources(), id);
				bitmap = Bitmap.createScaledBitmap(temp, op.outWidth,
						op.outHeight, true);
				temp.recycle();
				temp = null;
				System.gc();
				bitmaps.put(id, bitmap);
			}
			return bitmap;
		}
	}
	
	/**
	 * Returns the cached bitmap for id or loads it. A bounds-only decode gives the size, which is
	 * multiplied by scx and scy and truncated: 100 by 40 with scx 1.5 and scy 2 becomes 150 by 80.
	 * If the decoded bitmap already has that size it is cached as it is; otherwise a scaled copy
	 * is cached and the decoded one is recycled.
	 */
	public static final Bitmap getImage(int id) {
		synchronized (Tools.class) {
			Bitmap bitmap = bitmaps.get(id);
			if (bitmap == null) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				// 缩放比例
				float s = dpi / 160;
				float f = 1 / s;
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(Tools.getResources(), id, op);
				int w = (int) (op.outWidth * scx);
				op.outWidth = w;
				int h = (int) (op.outHeight * scy);
				op.outHeight = h;
				Bitmap temp = BitmapFactory.decodeResource(Tools
						.getResources(), id);
				if (w == temp.getWidth() && h == temp.getHeight()) {
					bitmap = temp;
				} else {
					bitmap = Bitmap.createScaledBitmap(temp, w, h, true);
					temp.recycle();
					temp = null;
					System.gc();
				}
				bitmaps.put(id, bitmap);
			}
			return bitmap;
		}
	}

	protected static Resources getResources() {
		return context.getResources();
	}

	/**
	 * The id is boxed, so an int argument matches the Integer keys. The removed bitmap is
	 * recycled, so any reference a caller still holds can no longer be drawn, and the addImage
	 * methods skip such bitmaps.
	 */
	public static final void cleanImage(Object id) {
		synchronized (Tools.class) {
			Bitmap bitmap = bitmaps.remove(id);
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	/**
	 * Each int is boxed and goes to the Object overload above, which takes the lock once per id.
	 */
	public static final void cleanImage(int[] bitmaps) {
		for (int bitmap : bitmaps) {
			cleanImage(bitmap);
		}
	}

	public static final void cleanImageAll() {
		synchronized (Tools.class) {
			// Keys are copied first because cleanImage removes entries, which would break
			// iteration over the live key set; the lock is reentrant, so the nested synchronized
			// in cleanImage does not block.
			Object[] object = bitmaps.keySet().toArray();
			for (int i = 0; i < object.length; i++) {
				cleanImage(object[i]);
			}
			bitmaps.clear();
			System.gc();
		}
	}

	/**
	 * Draws the sw by sh region at (sx, sy) of img with its anchor point at (dx, dy). Example: dx
	 * 100, sw 40 and HCENTER give a left edge of 80.
	 */
	public static final void drawImage(Bitmap img, float sx, float sy, float sw,
			float sh, float dx, float dy, int anchor, int mod) {
		if ((anchor & BOTTOM) != 0) {
			dy = dy - sh;
		} else if ((anchor & VCENTER) != 0) {
			dy = dy - sh / 2;
		}

		if ((anchor & RIGHT) != 0) {
			dx = dx - sw;
		} else if ((anchor & HCENTER) != 0) {
			dx = dx - sw / 2;
		}
		temp_Rect.set((int) sx, (int) sy, (int) (sx + sw), (int) (sy + sh));
		// With a flip, the region is copied through a scale matrix of -1 on the flipped axes into
		// a temporary bitmap, drawn, then recycled.
		if (mod != 0) {
			Matrix matrix = new Matrix();
			
			matrix.setScale((mod & 2) != 0 ? -1 : 1, (mod & 1) != 0 ? -1 : 1);
			
			Bitmap bitmap = Bitmap.createBitmap(img, (int)sx, (int)sy, (int)sw, (int)sh, matrix, false);
			canvas.drawBitmap(bitmap, dx, dy, p);
			bitmap.recycle();
			bitmap = null;
		} else {
			// Without a flip no copy is made: the canvas is clipped to the destination box and the
			// whole image is drawn shifted by (-sx, -sy), so only the chosen region shows; save
			// and restore undo the clip.
			canvas.save();
			canvas.clipRect(dx, dy, dx + sw, dy + sh);
			canvas.drawBitmap(img, dx - sx, dy - sy, p);
			canvas.restore();
		}
	}

	/**
	 * Same steps as the overload above, but drawn on the given canvas instead of the shared one.
	 */
	public static final void drawImage(Canvas buffCanvas,Bitmap img, float sx, float sy, float sw,
			float sh, float dx, float dy, int anchor, int mod) {
		if ((anchor & BOTTOM) != 0) {
			dy = dy - sh;
		} else if ((anchor & VCENTER) != 0) {
			dy = dy - sh / 2;
		}

		if ((anchor & RIGHT) != 0) {
			dx = dx - sw;
		} else if ((anchor & HCENTER) != 0) {
			dx = dx - sw / 2;
		}
		temp_Rect.set((int) sx, (int) sy, (int) (sx + sw), (int) (sy + sh));
		if (mod != 0) {
			Matrix matrix = new Matrix();
			
			matrix.setScale((mod & 2) != 0 ? -1 : 1, (mod & 1) != 0 ? -1 : 1);
			
			Bitmap bitmap = Bitmap.createBitmap(img, (int)sx, (int)sy, (int)sw, (int)sh, matrix, false);
			buffCanvas.drawBitmap(bitmap, dx, dy, p);
			bitmap.recycle();
			bitmap = null;
		} else {
			buffCanvas.save();
			buffCanvas.clipRect(dx, dy, dx + sw, dy + sh);
			buffCanvas.drawBitmap(img, dx - sx, dy - sy, p);
			buffCanvas.restore();
		}
	}
	
	/**
	 * Anchors by the whole image size, halved with a shift, so odd sizes round down.
	 */
	public static final void drawImage(Bitmap img, float dx, float dy,
			int anchor, int mod) {
		if ((anchor & BOTTOM) != 0) {
			dy -= img.getHeight();
		} else if ((anchor & VCENTER) != 0) {
			dy -= img.getHeight() >> 1;
		}

		if ((anchor & RIGHT) != 0) {
			dx -= img.getWidth();
		} else if ((anchor & HCENTER) != 0) {
			dx -= img.getWidth() >> 1;
		}
		// setFlags replaces all paint flags, leaving only anti-aliasing on.
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		if (mod == 0 || mod == TRANS_NONE) {
			canvas.drawBitmap(img, dx, dy, p);
		} else {
			// The position is already anchored, so anchor 0 is passed to avoid shifting it twice.
			drawImage(img, 0, 0, img.getWidth(), img.getHeight(), dx, dy, 0,
					mod);
		}
	}

	/**
	 * No bounds check: queuing more than 100 draws before drawAll or cleanDraw throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final DrawData getData() {
		return datas[index++];
	}

	/**
	 * Insertion sort of the filled records by ascending layer. The strict comparison keeps equal
	 * layers in the order they were queued, so layers 2a, 1, 2b become 1, 2a, 2b. drawAll does not
	 * call this; without it, records draw in queue order.
	 */
	public static final void sort() {
		for (int i = 1; i < index; i++) {
			if (datas[i].layer < datas[i - 1].layer) {
				DrawData temp = datas[i];
				int j = i - 1;
				do {
					datas[j + 1] = datas[j];
				} while (--j >= 0 && temp.layer < datas[j].layer);
				datas[j + 1] = temp;
			}
		}
	}

	/**
	 * Replays the filled records on canvas by type, then empties the queue, so each record draws
	 * once. Record fields serve different purposes by type: for clipped images x2 and y2 hold the
	 * source corner, for strings they hold the start and end indices, and for round rects the
	 * corner radii.
	 */
	public static final void drawAll() {
		for (int i = 0; i < index; i++) {
			switch (datas[i].type) {
			case T_IMAGE_CLIP:
				drawImage(datas[i].img, (int) datas[i].x2, (int) datas[i].y2,
						(int) datas[i].w, (int) datas[i].h, datas[i].x1,
						datas[i].y1, datas[i].anchor, datas[i].mod);
				break;
			case T_RECT:
				_drawRect(datas[i].x1, datas[i].y1, datas[i].w, datas[i].h,
						datas[i].weight, datas[i].style, datas[i].color,
						datas[i].anchor);
				break;
			case T_LINE:
				_drawLine(datas[i].x1, datas[i].y1, datas[i].x2, datas[i].y2,
						datas[i].color, datas[i].weight);

				break;
			case T_ARC:
				temp_RectF.set(datas[i].x1, datas[i].y1, datas[i].x2,
						datas[i].y2);
				_drawArc(temp_RectF, datas[i].sangle, datas[i].weepangle,
						datas[i].color, datas[i].style, datas[i].weight);
				break;
			case T_STRING:
				_drawString(datas[i].str, (int) datas[i].x2, (int) datas[i].y2,
						datas[i].x1, datas[i].y1, datas[i].color,
						datas[i].anchor, datas[i].style, datas[i].textSize,
						datas[i].weight, 255);
				break;
			case T_ROUNDRECT:
				_drawRoundRect(datas[i].x1, datas[i].y1, datas[i].w,
						datas[i].h, datas[i].x2, datas[i].y2, datas[i].weight,
						datas[i].style, datas[i].color, datas[i].anchor);
				break;
			case T_IMAGE:
				// The record's alpha goes on the shared paint for this one image and is set back
				// to opaque afterwards.
				p.setAlpha(datas[i].alpha);
				drawImage(datas[i].img, datas[i].x1, datas[i].y1,
						datas[i].anchor, datas[i].mod);
				p.setAlpha(255);
				break;
			default:
				break;
			}
		}
		cleanDraw();
	}

	public static final void cleanDraw() {
		index = 0;
	}

	/**
	 * A recycled bitmap is skipped without using a slot; source corner goes in x2, y2 and
	 * destination in x1, y1.
	 */
	public static final void addImage(Bitmap img, int sx, int sy, int sw,
			int sh, float dx, float dy, int anchor, int mod, int layer) {
		if (!img.isRecycled()) {
			DrawData data = getData();
			data.type = T_IMAGE_CLIP;
			data.img = img;
			data.x2 = sx;
			data.y2 = sy;
			data.w = sw;
			data.h = sh;
			data.x1 = dx;
			data.y1 = dy;
			data.anchor = anchor;
			data.mod = mod;
			data.layer = layer;
		}
	}

	/**
	 * Queues a whole image at full opacity; the overload below takes an alpha from 0 to 255.
	 */
	public static final void addImage(Bitmap img, float x, float y, int anchor,
			int mod, int layer) {
		if (!img.isRecycled()) {
			DrawData data = getData();
			data.type = T_IMAGE;
			data.img = img;
			data.x1 = x;
			data.y1 = y;
			data.anchor = anchor;
			data.mod = mod;
			data.layer = layer;
			data.alpha = 255;
		}
	}

	public static final void addImage(Bitmap img, float x, float y, int anchor,
			int mod, int layer, int alpha) {
		if (!img.isRecycled()) {
			DrawData data = getData();
			data.type = T_IMAGE;
			data.img = img;
			data.x1 = x;
			data.y1 = y;
			data.anchor = anchor;
			data.mod = mod;
			data.layer = layer;
			data.alpha = alpha;
		}
	}

	public static final void addRect(float x, float y, float w, float h,
			float weight, Style style, int color, int anchor, int layer) {
		DrawData data = getData();
		data.type = T_RECT;
		data.x1 = x;
		data.y1 = y;
		data.w = w;
		data.h = h;
		data.weight = weight;
		data.style = style;
		data.color = color;
		data.anchor = anchor;
		data.layer = layer;
	}

	public static final void addRect(float x, float y, float w, float h,
			int color, int anchor, int layer) {
		addRect(x, y, w, h, DEF_STROKEWIDTH, Style.STROKE, color, anchor, layer);
	}

	/**
	 * Bounds are truncated to whole numbers when stored, so a left edge of 10.7 is drawn at 10.
	 */
	public static final void addArc(RectF rectf, float sangle, float weepangle,
			int color, Style style, float weight, int layer) {
		DrawData data = getData();
		data.type = T_ARC;

		data.x1 = (int) rectf.left;
		data.y1 = (int) rectf.top;
		data.x2 = (int) rectf.right;
		data.y2 = (int) rectf.bottom;

		data.color = color;
		data.style = style;
		data.weight = weight;
		data.sangle = sangle;
		data.weepangle = weepangle;
		data.layer = layer;
	}

	/**
	 * Here (x, y) is the top-left of the bounding box, unlike drawArc and fillArc, which center
	 * the box on (x, y). The record copies temp_RectF's values at once, so later reuse of the
	 * scratch rectangle does not change it.
	 */
	public static final void addArc(float x, float y, float w, float h,
			float sangle, float weepangle, int color, int layer) {
		temp_RectF.set(x, y, x + w, y + h);
		addArc(temp_RectF, sangle, weepangle, color, Style.STROKE,
				DEF_STROKEWIDTH, layer);
	}

	public static final void addLine(float sx, float sy, float dx, float dy,
			int color, float weight, int layer) {
		DrawData data = getData();
		data.type = T_LINE;
		data.color = color;
		data.weight = weight;
		data.x1 = sx;
		data.y1 = sy;
		data.x2 = dx;
		data.y2 = dy;
		data.layer = layer;
	}

	public static final void addLine(float sx, float sy, float dx, float dy,
			int color, int layer) {
		addLine(sx, sy, dx, dy, color, DEF_STROKEWIDTH, layer);
	}

	/**
	 * start and end bound the drawn characters and ride in x2 and y2 until drawAll passes them
	 * back to _drawString.
	 */
	public static final void addString(String str, int start, int end,
			float dx, float dy, int color, int anchor, Style style,
			float textSize, float weight, int layer) {
		DrawData data = getData();
		data.type = T_STRING;
		data.str = str;
		data.x1 = dx;
		data.y1 = dy;
		data.x2 = start;
		data.y2 = end;
		data.style = style;
		data.anchor = anchor;
		data.textSize = textSize;
		data.color = color;
		data.weight = weight;
		data.layer = layer;
	}

	/**
	 * Queues the whole string, anchored at its top-left and filled, at the default text size.
	 */
	public static final void addString(String str, float dx, float dy,
			int color, int layer) {
		addString(str, 0, str.length(), dx, dy, color, TL, Style.FILL,
				DEF_TEXTSIZE, DEF_STROKEWIDTH, layer);
	}

	public static final void addString(String str, float dx, float dy,
			int color, int anchor, int layer) {
		addString(str, 0, str.length(), dx, dy, color, anchor, Style.FILL,
				DEF_TEXTSIZE, DEF_STROKEWIDTH, layer);
	}

	public static final void addSubString(String str, int start, int end,
			float dx, float dy, int color, int layer) {
		addString(str, start, end, dx, dy, color, TL, Style.FILL,
				DEF_TEXTSIZE, DEF_STROKEWIDTH, layer);
	}

	public static final void addSubString(String str, int start, int end,
			float dx, float dy, int color, int anchor, int layer) {
		addString(str, start, end, dx, dy, color, anchor, Style.FILL,
				DEF_TEXTSIZE, DEF_STROKEWIDTH, layer);
	}

	public static final void addfillArc(float x, float y, float w, float h,
			float sangle, float weepangle, int color, int layer) {
		temp_RectF.set(x, y, x + w, y + h);
		addArc(temp_RectF, sangle, weepangle, color, Style.FILL,
				DEF_STROKEWIDTH, layer);
	}

	public static final void addfillArc(RectF rectf, float sangle,
			float weepangle, int color, int layer) {
		addArc(rectf, sangle, weepangle, color, Style.FILL, DEF_STROKEWIDTH,
				layer);
	}

	public static final void addfillRect(float x, float y, float w, float h,
			int color, int anchor, int layer) {
		addRect(x, y, w, h, DEF_STROKEWIDTH, Style.FILL, color, anchor, layer);
	}

	/**
	 * Immediate text draws; the alpha applies only to this call, since _drawString sets it back to
	 * 255.
	 */
	public static final void drawString(String str, float dx, float dy, int color,
			int anchor, int alpha) {
		_drawString(str, 0, str.length(), dx, dy, color, anchor, Style.FILL,
				DEF_TEXTSIZE, DEF_STROKEWIDTH, alpha);
	}

	public static final void drawString(String str, float dx, float dy, int color,
			int anchor, float strSize,float strHeight, int alpha) {
		_drawString(str, 0, str.length(), dx, dy, color, anchor, Style.FILL,
				strSize, strHeight, alpha);
	}
	
	public static final void drawString(String str, float dx, float dy, int color,
			int anchor, float strSize,float strHeight) {
		_drawString(str, 0, str.length(), dx, dy, color, anchor, Style.FILL,
				strSize, strHeight, 255);
	}

	public static final void drawSubString(String str, int start, int end, float dx,
			float dy, int color, int anchor, int alpha) {
		_drawString(str, start, end, dx, dy, color, anchor, Style.FILL,
				DEF_TEXTSIZE, DEF_STROKEWIDTH, alpha);
	}
	
	/**
	 * Draws the text four times in backColor, offset one pixel left, right, up and down, then once
	 * in color on top, which gives an outline.
	 */
	public static void drawShadowString(String str, float x, float y, int backColor, int color, 
			int anchor, float strSize) {
		drawString(str, x - 1, y, backColor, anchor, strSize, 5);
		drawString(str, x + 1, y, backColor, anchor, strSize, 5);
		drawString(str, x, y - 1, backColor, anchor, strSize, 5);
		drawString(str, x, y + 1, backColor, anchor, strSize, 5);
		drawString(str, x, y, color, anchor, strSize, 5);
	}
	
	public static void drawShadowString(String str, float x, float y, int backColor, int color, 
			int anchor, float strSize, int alpha) {
		drawString(str, x - 1, y, backColor, anchor, strSize, 5, alpha);
		drawString(str, x + 1, y, backColor, anchor, strSize, 5, alpha);
		drawString(str, x, y - 1, backColor, anchor, strSize, 5, alpha);
		drawString(str, x, y + 1, backColor, anchor, strSize, 5, alpha);
		drawString(str, x, y, color, anchor, strSize, 5, alpha);
	}
	
	/**
	 * Color is set before alpha because setColor also replaces the alpha. drawText takes y as the
	 * baseline, so with an anchor the measured bounds move it: TOP adds the full text height,
	 * VCENTER half, BOTTOM nothing, and RIGHT or HCENTER move x left by the width or half of it.
	 * Example: bounds of 60 by 20 with CENTER at (100, 50) draw at (70, 60).
	 */
	public static final void _drawString(String str, int start, int end,
			float dx, float dy, int color, int anchor, Style style,
			float textSize, float weight, int alpha) {
		p.setColor(color);
		p.setStyle(style);
		p.setTextSize(textSize);
		p.setStrokeWidth(weight);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setAlpha(alpha);
		if (anchor == 0) {
			dy += temp_Rect.height();
		} else {
			p.getTextBounds(str, start, end, temp_Rect);
			if ((anchor & TOP) != 0) {
				dy += temp_Rect.height();
			} else if ((anchor & VCENTER) != 0) {
				dy += temp_Rect.height() >> 1;
			}

			if ((anchor & RIGHT) != 0) {
				dx -= temp_Rect.width();
			} else if ((anchor & HCENTER) != 0) {
				dx -= temp_Rect.width() >> 1;
			}
		}
		canvas.drawText(str, start, end, dx, dy, p);
		// Restores full opacity so later draws with the shared paint are opaque.
		p.setAlpha(255);
	}

	public static final void drawRect(float x, float y, float w, float h,
			int color, int anchor) {
		_drawRect(x, y, w, h, DEF_STROKEWIDTH, Style.STROKE, color, anchor);
	}

	public static final void fillRect(float x, float y, float w, float h,
			int color, int anchor) {
		_drawRect(x, y, w, h, DEF_STROKEWIDTH, Style.FILL, color, anchor);
	}

	/**
	 * Anchors the box the same way drawImage does, then draws it with the given style and stroke
	 * width.
	 */
	public static final void _drawRect(float x, float y, float w, float h,
			float weight, Style style, int color, int anchor) {
		p.setColor(color);
		p.setStyle(style);
		p.setStrokeWidth(weight);
		if ((anchor & BOTTOM) != 0) {
			y = y - h;
		} else if ((anchor & VCENTER) != 0) {
			y = y - h / 2;
		}

		if ((anchor & RIGHT) != 0) {
			x = x - w;
		} else if ((anchor & HCENTER) != 0) {
			x = x - w / 2;
		}
		canvas.drawRect(x, y, x + w, y + h, p);
	}

	public static final void fillRect(float x, float y, float w, float h,
			int color, int alpha, int anchor) {
		_drawRect(x, y, w, h, DEF_STROKEWIDTH, Style.FILL, color, alpha, anchor);
	}

	/**
	 * Alpha variant: alpha is set after setColor, which would otherwise overwrite it, and is reset
	 * to 255 after drawing.
	 */
	public static final void _drawRect(float x, float y, float w, float h,
			float weight, Style style, int color, int alpha, int anchor) {
		p.setColor(color);
		p.setStyle(style);
		p.setStrokeWidth(weight);
		p.setAlpha(alpha);
		if ((anchor & BOTTOM) != 0) {
			y = y - h;
		} else if ((anchor & VCENTER) != 0) {
			y = y - h / 2;
		}

		if ((anchor & RIGHT) != 0) {
			x = x - w;
		} else if ((anchor & HCENTER) != 0) {
			x = x - w / 2;
		}
		canvas.drawRect(x, y, x + w, y + h, p);
		p.setAlpha(255);
	}
	
	public static final void drawLine(float sx, float sy, float dx, float dy,
			int color) {
		_drawLine(sx, sy, dx, dy, color, DEF_STROKEWIDTH);
	}

	public static final void _drawLine(float sx, float sy, float dx, float dy,
			int color, float weight) {

		p.setColor(color);
		p.setStrokeWidth(weight);
		canvas.drawLine(sx, sy, dx, dy, p);
	}

	/**
	 * (x, y) is the center of a w by h box: center (50, 50) with size 20 by 10 gives the box from
	 * (40, 45) to (60, 55).
	 */
	public static final void drawArc(float x, float y, float w, float h,
			float sangle, float weepangle, int color) {
		temp_RectF.set(x - w / 2, y - h / 2, w / 2 + x, h / 2 + y);
		_drawArc(temp_RectF, sangle, weepangle, color, Style.STROKE,
				DEF_STROKEWIDTH);
	}

	public static final void drawArc(RectF rectf, float sangle,
			float weepangle, int color) {
		_drawArc(rectf, sangle, weepangle, color, Style.STROKE,
				DEF_STROKEWIDTH);
	}

	public static final void fillArc(float x, float y, float w, float h,
			float sangle, float weepangle, int color) {
		temp_RectF.set(x - w / 2, y - h / 2, w / 2 + x, h / 2 + y);
		_drawArc(temp_RectF, sangle, weepangle, color, Style.FILL,
				DEF_STROKEWIDTH);
	}

	public static final void fillArc(RectF rectf, float sangle,
			float weepangle, int color) {
		_drawArc(rectf, sangle, weepangle, color, Style.FILL, DEF_STROKEWIDTH);
	}

	/**
	 * useCenter is true, so the arc is drawn as a wedge closed through the box center; angles are
	 * in degrees, clockwise from the positive x axis, as Android's drawArc takes them.
	 */
	public static final void _drawArc(RectF rectf, float sangle,
			float weepangle, int color, Style style, float weight) {
		p.setColor(color);
		p.setStyle(style);
		p.setStrokeWidth(weight);
		canvas.drawArc(rectf, sangle, weepangle, true, p);
	}

	public static final int nextInt() {
		return r.nextInt();
	}

	public static final int nextInt(int i) {
		return r.nextInt(i);
	}

	/**
	 * Rejection sampling: draws from 0 to b-1 until the value reaches a, giving a result from a to
	 * b-1 with each value equally likely. Needs a < b, or no draw is ever accepted.
	 */
	public static final int nextInt(int a, int b) {
		int temp = r.nextInt(b);
		while (temp < a) {
			temp = r.nextInt(b);
		}
		return temp;
	}

	public static final void drawImage(int imgid, float dx, float dy,
			int anchor, int mod) {
		drawImage(Tools.getImage(imgid), dx, dy, anchor, mod);

	}

	public static final void addImage(int imgid, float x, float y, int anchor,
			int mod, int layer) {
		addImage(Tools.getImage(imgid), x, y, anchor, mod, layer, 255);
	}

	public static final void addImage(int imgid, float x, float y, int anchor,
			int mod, int layer, int alpha) {
		addImage(Tools.getImage(imgid), x, y, anchor, mod, layer, alpha);
	}

	public static final void drawImage(int imgid, float sx, float sy, float sw,
			float sh, float dx, float dy, int anchor, int mod) {

		drawImage(Tools.getImage(imgid), sx, sy, sw, sh, dx, dy, anchor, mod);

	}

	public static final void addImage(int imgid, int sx, int sy, int sw,
			int sh, float dx, float dy, int anchor, int mod, int layer) {
		addImage(Tools.getImage(imgid), sx, sy, sw, sh, dx, dy, anchor, mod,
				layer);
	}

	/**
	 * The corner radii are kept in x2 and y2 for drawAll.
	 */
	public static final void addRoundRect(float x, float y, float w, float h,
			float rx, float ry, float weight, Style style, int color,
			int anchor, int layer) {
		DrawData data = getData();
		data.type = T_ROUNDRECT;
		data.color = color;
		data.anchor = anchor;
		data.style = style;
		data.weight = weight;
		data.x1 = x;
		data.y1 = y;
		data.w = w;
		data.h = h;
		data.x2 = rx;
		data.y2 = ry;
		data.layer = layer;
	}

	public static final void addRoundRect(float x, float y, float w, float h,
			float rx, float ry, int color, int anchor, int layer) {
		addRoundRect(x, y, w, h, rx, ry, DEF_STROKEWIDTH, Style.STROKE, color,
				anchor, layer);
	}

	public static final void addfillRoundRect(float x, float y, float w,
			float h, float rx, float ry, int color, int anchor, int layer) {
		addRoundRect(x, y, w, h, rx, ry, DEF_STROKEWIDTH, Style.FILL, color,
				anchor, layer);
	}

	/**
	 * Anchors like _drawRect, then draws the box with corner radii rx and ry through the scratch
	 * RectF.
	 */
	public static final void _drawRoundRect(float x, float y, float w, float h,
			float rx, float ry, float weight, Style style, int color, int anchor) {
		p.setColor(color);
		p.setStyle(style);
		p.setStrokeWidth(weight);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		if ((anchor & BOTTOM) != 0) {
			y = y - h;
		} else if ((anchor & VCENTER) != 0) {
			y = y - h / 2;
		}

		if ((anchor & RIGHT) != 0) {
			x = x - w;
		} else if ((anchor & HCENTER) != 0) {
			x = x - w / 2;
		}
		temp_RectF.set(x, y, x + w, y + h);
		canvas.drawRoundRect(temp_RectF, rx, ry, p);
	}

	public static final void drawRoundRect(float x, float y, float w, float h,
			float rx, float ry, int color, int anchor) {
		_drawRoundRect(x, y, w, h, rx, ry, DEF_STROKEWIDTH, Style.STROKE,
				color, anchor);
	}

	public static final void drawRoundRect(float x, float y, float w, float h,
			float rx, float ry, int strokeW, int color, int anchor) {
		_drawRoundRect(x, y, w, h, rx, ry, strokeW, Style.STROKE, color, anchor);
	}


	public static final void fillRoundRect(float x, float y, float w, float h,
			float rx, float ry, int color, int anchor) {
		_drawRoundRect(x, y, w, h, rx, ry, DEF_STROKEWIDTH, Style.FILL, color,
				anchor);
	}

	// 参数均为对方坐标。
	public static boolean _isHitRect(float dx, float dy, float x, float y,
			float x2, float y2) {
		// Tests the point (dx, dy) against the box from (x, y) to (x2, y2) with edges included, so
		// a point exactly on x2 counts as a hit.
		if (dx < x || dy < y || dx > x2 || dy > y2) {
			return false;
		}
		return true;
	}

	/**
	 * Converts the size to the far corner, so a box at 10 with width 5 accepts x from 10 to 15.
	 */
	public static boolean isHitRect(float dx, float dy, float x, float y,
			float w, float h) {
		return _isHitRect(dx, dy, x, y, x + w, y + h);
	}

	/**
	 * Two boxes hit only if they share area; touching edges do not count, so boxes at x 0 and x
	 * 10, each 10 wide, do not hit.
	 */
	public static boolean isHitRect(float x1, float y1, int w1, int h1,
			float x2, float y2, int w2, int h2) {
		if (w1 + x1 <= x2 || x1 >= w2 + x2 || h1 + y1 <= y2 || y1 >= h2 + y2) {
			return false;
		}
		return true;
	}

	// 获得角度值
	public static float getAngle(float x1, float y1, float x2, float y2) {
		// atan2 of the absolute offsets gives the angle from the vertical axis, 0 to 90. The
		// branches place it by quadrant, so on screen 0 means the second point is straight below
		// the first, 90 to the right, 180 above and 270 to the left. Example: from (0,0) to
		// (10,10) gives 45, to (-10,-10) gives 225, and equal points give 180.
		double rotateDegree = (float) (Math.atan2(Math.abs(x1 - x2), Math
				.abs(y1 - y2)) * 180 / Math.PI);
		if (y1 >= y2) {
			if (x1 >= x2) {
				rotateDegree = 180 + rotateDegree;
			} else {
				rotateDegree = 180 - rotateDegree;
			}
		} else {
			if (x1 <= x2) {
			} else {
				rotateDegree = 360 - rotateDegree;
			}
		}
		return (float) rotateDegree;
	}

	// 获得两个触点之间的角度
	public static float getAngle(PointF p1, PointF p2) {
		return getAngle(p1.x, p1.y, p2.x, p2.y);
	}

	/**
	 * Design-to-device scale factors from toolsInit, used for image loading, the scaleSzie methods
	 * and drawing the buffer.
	 */
	private static float scx;
	private static float scy;

	public static float scaleSzieX(float size) {
		return scx * size;
	}

	public static float scaleSzieY(float size) {
		return scy * size;
	}

	private static File rootpath;


	/**
	 * Built once and cached; the directory is not created here.
	 */
	public static File getRootPath() {
		if (rootpath == null) {
			rootpath = Environment.getExternalStorageDirectory();
			rootpath = new File(rootpath, "jyyx");
		}
		return rootpath;
	}

	/**
	 * 画数字
	 * 
	 * @param imgIndex
	 *            数字资源的索引
	 * @param num
	 *            数字
	 * @param x
	 *            坐标
	 * @param y
	 *            坐标
	 * @param antor
	 *            对其位置
	 */
	public static void drawImgNum(int imgIndex, int num, float x, float y,
			byte antor) {
		// Treats the image as a strip of ten equal cells side by side, so each cell is a tenth of
		// the width.
		drawNum(imgIndex, num, x, y, Tools.getImage(imgIndex).getWidth() * 1f
				/ 10, (float) Tools.getImage(imgIndex).getHeight(), antor);
	}

	/**
	 * 画数字，按给定的裁剪宽高取每个数字
	 */
	public static void drawImgNum(int imgIndex, int num, float x, float y,
			float clipw, float cliph, byte antor) {
		drawNum(imgIndex, num, x, y, clipw, cliph, antor);
	}

	/**
	 * 从高位到低位逐个画数字
	 * 
	 * @param imgIndex
	 *            数字资源的索引
	 * @param num
	 *            数字
	 * @param x
	 *            坐标
	 * @param y
	 *            坐标
	 * @param cw
	 *            单个数字宽度
	 * @param ch
	 *            单个数字高度
	 * @param a
	 *            对其位置
	 * @return 下一个数字的x坐标
	 */
	private static float drawNum(int imgIndex, int num, float x, float y,
			float cw, float ch, byte a) {
		// Recursion on num / 10 comes first, and each call returns the x after its own digit.
		// Example for 305: '3' at x, '0' at x + cw, '5' at x + 2cw, returning x + 3cw. Digit d is
		// cut from the strip at d * cw, and the anchor applies to each digit cell, not the whole
		// number. Expects num of 0 or more.
		if (num >= 10) {
			x = drawNum(imgIndex, num / 10, x, y, cw, ch, a);
		}
		drawImage(imgIndex, (num % 10) * cw, 0, cw, ch, x, y, a, 0);
		return x + cw;
	}

	/**
	 * 随机数
	 * 
	 * @param send
	 *            要随机出得数组
	 * @return int[] 随机数组
	 */
	public static int[] randoms(int[] send) {
		// Each step picks a random index among the first len entries, copies that value out and
		// swaps it to the end of the live range before shrinking it, so every value is taken
		// exactly once. The input array is left reordered.
		Random r = new Random();
		int len = send.length;
		int[] returnValue = new int[len];
		for (int i = 0; i < send.length; i++) {
			int temp1 = Math.abs(r.nextInt()) % len;
			returnValue[i] = send[temp1];
			int temp2 = send[temp1]; // 最最重要的是此语句，可以把没有放到returnValue数组的数放到send中，这样就可以使send数组中的数最终均匀地放入returnValue中
			send[temp1] = send[len - 1];
			send[len - 1] = temp2;
			len--;
		}
		return returnValue;
	}

	/**
	 * 图片缩放方法
	 */
	public static Bitmap createBitMap(int source, double w, double h) {
		// w and h are scale factors, not sizes; every call returns a new bitmap outside the cache.
		Bitmap temp = Tools.getImage(source);
		Matrix m = new Matrix();
		m.setScale((float) w, (float) h);
		Bitmap tempImg = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp
				.getHeight(), m, true);
		return tempImg;
	}

	/**
	 * 图片旋转方法
	 */
	public static void drawRotationBitmap(int img, float x, float y, float px,
			float py, float Angle) {
		// The matrix applies the rotation before the translation, so the image turns by Angle
		// degrees about (px, py), measured from its own top-left, and then its top-left moves to
		// (x, y).
		Matrix matrix = new Matrix();
		matrix.preTranslate(x, y);
		matrix.preRotate(Angle, px, py);
		canvas.drawBitmap(Tools.getImage(img), matrix, p);
	}

	/**
	 * 带背景的数字
	 */
	public static void drawBgNumImg(int imgIndex, int num, float x, float y,
			float cw, float ch, int maxLen) {
		// Right-aligns num: the units digit sits at x + maxLen * cw and higher digits step left,
		// then the strip's first cell fills the remaining cells from x. Example with maxLen 3 and
		// num 42: '2' at x + 3cw, '4' at x + 2cw, fillers at x and x + cw, so the field is maxLen
		// + 1 cells wide.
		int n = 0;
		while (num >= 10) {
			drawImage(imgIndex, (num % 10) * cw, 0, cw, ch, maxLen * cw + x - n
					* cw, y, TL, 0);
			num /= 10;
			n++;
		}
		drawImage(imgIndex, num * cw, 0, cw, ch, maxLen * cw + x - n * cw, y,
				TL, 0);
		if (maxLen > n) {
			for (int i = 0; i < (maxLen - n); i++) {
				drawImage(imgIndex, 0, 0, cw, ch, x + i * cw, y,
						TL, 0);
			}
		}
	}

	/**
	 * 左右对齐
	 * 
	 * @param imgIndex
	 * @param num
	 * @param x
	 * @param y
	 * @param cw
	 * @param ch
	 * @param maxLen
	 * @param isLeft
	 */
	public static void drawBgNumImg(int imgIndex, int num, float x, float y,
			float cw, float ch, int maxLen, boolean isLeft) {
		// With isLeft false the layout matches the overload above. With isLeft true, the units
		// digit goes at x - maxLen * cw with higher digits further left, and the filler cells run
		// from x leftward.
		int n = 0;
		while (num >= 10) {
			drawImage(imgIndex, (num % 10) * cw, 0, cw, ch,
					isLeft ? x - maxLen * cw - n * cw : maxLen * cw + x - n
							* cw, y, TL, 0);
			num /= 10;
			n++;
		}
		drawImage(imgIndex, num * cw, 0, cw, ch,
				isLeft ? x - maxLen * cw - n * cw : maxLen * cw + x - n * cw,
				y, TL, 0);
		if (maxLen > n) {
			for (int i = 0; i < (maxLen - n); i++) {
				drawImage(imgIndex, 0, 0, cw, ch, isLeft ? x - i * cw : x + i
						* cw, y, TL, 0);
			}
		}
	}

	/**
	 * 带背景的数字
	 */
	public static void drawBgNumImg(int imgIndex, int num, float x, float y,
			int maxLen) {
		// Same layout as the first drawBgNumImg, with the cell size taken from a ten-cell strip.
		int n = 0;
		float cw = Tools.getImage(imgIndex).getWidth() * 1f / 10;
		float ch = Tools.getImage(imgIndex).getHeight();
		while (num >= 10) {
			drawImage(imgIndex, (num % 10) * cw, 0, cw, ch, maxLen * cw + x - n
					* cw, y, TL, 0);
			num /= 10;
			n++;
		}
		drawImage(imgIndex, num * cw, 0, cw, ch, maxLen * cw + x - n * cw, y,
				TL, 0);
		if (maxLen > n) {
			for (int i = 0; i < (maxLen - n); i++) {
				drawImage(imgIndex, 0, 0, cw, ch, x + i * cw, y,
						TL, 0);
			}
		}
	}

	/**
	 * 画数字
	 * 
	 * @param imgIndex
	 *            数字资源的索引
	 * @param num
	 *            数字
	 * @param x
	 *            坐标
	 * @param y
	 *            坐标
	 * @param antor
	 *            对其位置
	 */
	public static void drawImgNum(int[] imgIndex, int num, float x, float y,
			byte antor) {
		drawNum(imgIndex, num, x, y, antor);
	}

	/**
	 * Each digit is its own image, chosen from imgIndex by digit value. The advance is the width
	 * of imgIndex[0] plus a gap of 2 * scx, so every digit steps by that same width whatever its
	 * own width.
	 */
	public static float drawNum(int[] imgIndex, int num, float x, float y,
			byte a) {
		if (num >= 10) {
			x = drawNum(imgIndex, num / 10, x, y, a);
		}
		int bitmap = imgIndex[num % 10];
		drawImage(bitmap, x, y, a, 0);
		return Tools.getImage(imgIndex[0]).getWidth() + x + 2 * Tools.scx;
	}

	public static void drawZoomImg(int imgIndex, float x, float y, float zoomw,
			float zoomh) {
		// The pre-translation centers the image on (x, y) and the scale then happens about (x, y),
		// so the image stays centered there as it zooms. setAntiAlias stays on for later draws
		// with p.
		Bitmap bitmap = Tools.getImage(imgIndex);
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();

		Matrix bmpm = new Matrix();
		bmpm.reset();
		bmpm.postScale(zoomw, zoomh, x, y);
		bmpm.preTranslate(x - w / 2, y - h / 2);
		p.setAntiAlias(true); // 去锯齿
		canvas.drawBitmap(Tools.getImage(imgIndex), bmpm, p);
	}

	/** 开辟一个缓存 */
	public static void loadBuffImg() {
		// The buffer is allocated at the design size from setScreen, so setScreen must run first;
		// every later draw on canvas lands in this bitmap.
		bufferMap = Bitmap.createBitmap(SCREEN_WIDTH,SCREEN_HEIGHT,Config.ARGB_8888) ;
		canvas = new Canvas(bufferMap);
	}

	/** 画一个整屏幕的缓存图片 */
	public static void drawAllBufferImg(Canvas c) {

		// The shake offset goes on c before the buffer is drawn scaled by scx and scy to device
		// size; the translate is not undone here, so it stays on c for the caller.
		Matrix bmpm = new Matrix();
		bmpm.reset();
		bmpm.postScale(scx, scy);
		if (bufferMap != null) {
			screenShock(c);
			c.drawBitmap(bufferMap, bmpm, p);
		}
	}

	/**
	 * 设置震动
	 * 
	 * @param time
	 *            震动时间，如果是负值就是无限震动
	 * @param x
	 *            是否x轴震动
	 * @param y
	 *            是否y轴震动
	 * @param shakepower
	 *            震动力量
	 */
	public static void setShaketime(int time, boolean x, boolean y,
			int shakepower) {
		// A positive time counts down by one per screenShock call, 0 stops the shake, and a
		// negative time keeps it going until the time is set again.
		Tools.isX = x;
		Tools.isY = y;
		Tools.shaketime = time;
		Tools.shakepower = shakepower;
	}

	/**
	 * Direction of the previous shake, kept across calls so the next pick can avoid repeating it.
	 */
	private static int lastShaketDir = 0;

	/** 要震动的时候调用这个方法 */
	public static void screenShock(Canvas c) {
		// Picks one of four directions, limited to the enabled axes: 0 down, 1 up, 2 right, 3
		// left. It then moves c by shakepower that way.
		if (shaketime != 0) {
			if (shaketime > 0) {
				shaketime--;
			}

			int setoffx = 0;
			int setoffy = 0;
			int m_lastShaketDir = 0;
			int len = 0;
			if (isX && !isY) {
				m_lastShaketDir = Tools.nextInt(2, 4);
				len = 2;
			} else if (!isX && isY) {
				m_lastShaketDir = Tools.nextInt(2);
				len = 2;
			} else if (isX && isY) {
				m_lastShaketDir = Tools.nextInt(4);
				len = 4;
			}
			// A pick equal to the last direction is bumped to the next one, so successive calls
			// change direction; with both axes enabled, a last direction of 3 and a pick of 3
			// become 0.
			if (m_lastShaketDir == lastShaketDir) {
				m_lastShaketDir++;
				m_lastShaketDir %= len;
				// The x-only directions 2 and 3 wrap back to 2 and 3.
				if (isX && !isY) {
					m_lastShaketDir += 2;
				}
			}
			lastShaketDir = m_lastShaketDir;
			switch (m_lastShaketDir) {
			case 0:
				setoffy += shakepower;
				break;
			case 1:
				setoffy -= shakepower;
				break;
			case 2:
				setoffx += shakepower;
				break;
			case 3:
				setoffx -= shakepower;
				break;
			}
			c.translate(setoffx, setoffy);
		}
	}

	/**
	 * Warms the cache by loading each id through getImage, so later draws do not decode.
	 */
	public static void loadImg(int[] img) {
		for (int i = 0; i < img.length; i++) {
			Tools.getImage(img[i]);
		}
	}
	
	public static void loadImg(int[][] img) {
		for (int i = 0; i < img.length; i++) {
			for(int j = 0; j < img[i].length; j++){
				Tools.getImage(img[i][j]);
			}
		}
	}
}
