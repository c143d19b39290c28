/*
 * Base for anything placed on a layer: keeps a screen position, plus an optional bitmap array and
 * renderer for subclasses to draw with. Drawing, per-frame update and visibility are left to
 * subclasses.
 */
package com.torvomex.android.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.torvomex.android.engine.FrameView;

/**
 * 抽象类，它提供了一般图层单元的最基本控制程序。
 */
public abstract class ElementModel {
    /**
     * Stored as given with no copy, and null until setBitmap is called.
     */
    private Bitmap[] bitmaps;
    private Renderer renderer;

    // 元素的屏幕坐标。
    private int x, y;

    // 用于特殊处理的脚本对象。
    public Object script;

    /**
     * 初始化一个基本的图层元素。
     */
    public ElementModel(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 绘制此元素。
     */
    public abstract void drawElement(Canvas canvas, int screenX, int screenY, int offsetX, int offsetY, int screenWidth, int screenHeight);

    /**
     * 绘制此元素，并使用全局屏幕偏移量和尺寸。
     */
    public void drawElement(Canvas canvas, int screenX, int screenY) {
        // This overload needs the FrameView singleton for the screen size; if none exists yet it
        // only logs and draws nothing, otherwise it draws with a zero offset over the full screen.
        FrameView frameView = FrameView.getInstance();
        if (frameView == null) {
            Log.d("torvomex", "尚未创建FrameView实例。");
        } else {
            drawElement(canvas, screenX, screenY, 0, 0, frameView.getScreenWidth(), frameView.getScreenHeight());
        }
    }

    /**
     * 返回此元素被渲染在其上的{@linkplain android.graphics.Bitmap}集合。
     */
    public Bitmap[] getBitmap() {
        return bitmaps;
    }

    /**
     * 获取此元素的自定义{@linkplain Renderer}。
     */
    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * 返回此元素在屏幕上的x坐标轴位置。
     */
    public int getX() {
        return x;
    }

    /**
     * 返回此元素在屏幕上的y坐标轴位置。
     */
    public int getY() {
        return y;
    }

    /**
     * 设置此元素的渲染{@linkplain android.graphics.Bitmap}集合。
     */
    public void setBitmap(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    /**
     * 设置此元素的自定义{@linkplain Renderer}。
     */
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * 设置此元素在屏幕上的x坐标轴位置。
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * 设置此元素在屏幕上的y坐标轴位置。
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * 更新数据至下一个逻辑帧。
     */
    public abstract boolean update();

    /**
     * 检测此元素是否在指定的屏幕区域内可见。
     */
    public abstract boolean visible(int screenX, int screenY, int offsetX, int offsetY, int screenWidth, int screenHeight);
}
