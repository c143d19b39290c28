/*
 * Axis-aligned rectangle with an optional script, used as a collision or event area; overlap is
 * tested per axis through Assistant.overlap, and equality looks only at position and size.
 */
package com.torvomex.android.game;

import com.torvomex.android.util.Assistant;

/**
 * 表示用于确认碰撞检测的逻辑矩形。
 */
public class BoxModel {
    /**
     * Neither copied by clone nor compared by equals.
     */
    Object tag;

    public int x;
    public int y;
    public int width;
    public int height;
    public Object script;

    public BoxModel(int x, int y, int width, int height, Object script) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.script = script;
    }

    @Override
    public BoxModel clone() {
        return new BoxModel(x, y, width, height, script);
    }

    public boolean collidesWith(int x2, int y2, int width2, int height2) {
        return Assistant.overlap(x, width, x2, width2) && Assistant.overlap(y, height, y2, height2);
    }

    /**
     * The given x and y stand in for this box's own position, keeping its width and height.
     */
    public boolean collidesWith(int x, int y, int x2, int y2, int width2, int height2) {
        return Assistant.overlap(x, width, x2, width2) && Assistant.overlap(y, height, y2, height2);
    }

    public boolean collidesWith(int x, int y, BoxModel boxModel) {
        return collidesWith(x, y, boxModel.x, boxModel.y, boxModel.width, boxModel.height);
    }

    public boolean collidesWith(BoxModel boxModel) {
        return collidesWith(boxModel.x, boxModel.y, boxModel.width, boxModel.height);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BoxModel) {
            BoxModel bm = (BoxModel) obj;
            // script is ignored, so boxes with equal geometry count as equal.
            if (x == bm.x && y == bm.y && width == bm.width && height == bm.height) return true;
            else return false;
        } else {
            return false;
        }
    }
}
