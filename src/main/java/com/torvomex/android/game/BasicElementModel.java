/*
 * Draws one bitmap, chosen by index from the element's bitmap array, with its bottom edge centred
 * on the element's screen point, and tests visibility against that same rectangle.
 */
package com.torvomex.android.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;

import com.torvomex.android.util.Assistant;

/**
 * {@link ElementModel}的扩展类，将指定的{@link android.graphics.Bitmap}认为是唯一元素。
 */
public class BasicElementModel extends ElementModel {
    /**
     * 所显示位图在位图数组中的索引号。
     */
    private short index;

    public BasicElementModel(short index, int x, int y) {
        super(x, y);
        this.index = index;
    }

    @Override
    public void drawElement(Canvas canvas, int screenX, int screenY, int offsetX, int offsetY, int screenWidth, int screenHeight) {
        Renderer renderer = getRenderer();
        Bitmap[] bitmap = getBitmap();
        // Without a renderer the canvas clip is replaced by the viewport rectangle before the
        // plain draw.
        if (renderer == null) {
            canvas.clipRect(offsetX, offsetY, offsetX + screenWidth, offsetY + screenHeight, Region.Op.REPLACE);
            // 底部中心绘图
            canvas.drawBitmap(bitmap[index]
                    , screenX - (bitmap[index].getWidth() >> 1)
                    , screenY - bitmap[index].getHeight()
                    , null);
        } else {
            // 33：水平居中、底部对齐
            renderer.render(canvas, bitmap[index], 0, 0, bitmap[index].getWidth(), bitmap[index].getHeight(), 0, null,
                    screenX, screenY, 33);
        }
    }

    /**
     * 取得此元素所显示位图在位图数组中的索引号。
     */
    public short getIndex() {
        return index;
    }

    /**
     * 设置此元素所显示位图在位图数组中的索引号。
     */
    public void setIndex(short index) {
        this.index = index;
    }

    @Override
    public boolean update() {
        // A static image has nothing to advance, so this always reports true.
        return true;
    }

    @Override
    public boolean visible(int screenX, int screenY, int offsetX, int offsetY, int screenWidth, int screenHeight) {
        Bitmap[] bitmap = getBitmap();
        int width = bitmap[index].getWidth();
        int height = bitmap[index].getHeight();
        // The rectangle matches drawElement: a 32 by 48 bitmap at screen point 100, 200 spans x
        // from 84 and y from 152.
        return Assistant.overlap(screenX - (width >> 1), width, offsetX, screenWidth)
                && Assistant.overlap(screenY - height, height, offsetY, screenHeight);
    }
}
