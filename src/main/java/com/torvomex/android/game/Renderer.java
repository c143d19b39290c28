/*
 * Lets callers draw each clipped frame part themselves; FrameModel.drawFrame calls render when a
 * Renderer is supplied.
 */
package com.torvomex.android.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 此接口可用于接管帧中图块的绘制。
 */

public interface Renderer {

    void render(Canvas g, Bitmap src,
                int sx, int sy,
                int sw, int sh,
                int trans, Object script,
                int dx, int dy,
                int anchor);
}
