/*
 * Holds one frame as a list of placed parts, each pointing at a region of a source bitmap, with no
 * pixels of its own. The constructor scans the parts once to fix the bounding box. visible tests
 * that box against a clip rectangle, and drawFrame uses it as a quick reject. drawFrame then clips
 * every part against the rectangle, works out the source rectangle to cut for the part's transform
 * mode, and hands it to a Renderer or to FrameView.drawRegionBitmap. usesBitmap and equals read
 * the same two arrays, which the fields hold as the references passed in.
 */
package com.torvomex.android.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.torvomex.android.engine.FrameView;
import com.torvomex.android.util.Assistant;

/**
 * 此类是帧数据模型，包含帧所包含的图块区域及其偏移位置等信息。
 * 帧只是包含一堆图块的排列组合的数据，并不包含图像信息。
 */

public final class FrameModel {

    /** 帧包围盒的偏移向量、宽度和高度，帧不包含图块时均为0 **/
    public final int offsetX;
    public final int offsetY;
    public final int width;
    public final int height;
    /** 图块区域，该数组的每个元素包含图块区域所属位图的索引值、图块区域的坐标和尺寸 **/
    private final int[][] regions;
    /** 帧所使用的所有图块的描述信息。 **/
    private final int[][] parts;

    FrameModel(int[][] regions, int[][] parts) {
        this.regions = regions;
        this.parts = parts;
        // The box is the union of all part rectangles. Example: a part at (2,3) on a 10x4 region
        // gives right 12 and bottom 7, and a rotated part at (-1,0) on a 3x6 region gives right 5
        // and bottom 3. The frame ends with offsetX -1, offsetY 0, width 13 and height 7.
        if (parts.length > 0) {
            // Starting from an inverted range lets the first part set all four edges.
            int left = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int top = Integer.MAX_VALUE;
            int bottom = Integer.MIN_VALUE;
            for (int[] part : parts) {
                int[] region = regions[part[0]];
                if (part[1] < left) left = part[1];
                if (part[2] < top) top = part[2];
                // Rotated modes (ROTATE_90 or ROTATE_270) measure the part with width and height
                // swapped. drawFrame uses the same test, and the two must agree.
                int r, b;
                // 这些变换模式下图块的宽高互换
                if ((part[3] & FrameView.ROTATE_90) != 0 || (part[3] & FrameView.ROTATE_270) != 0) {
                    r = part[1] + region[4];
                    b = part[2] + region[3];
                } else {
                    r = part[1] + region[3];
                    b = part[2] + region[4];
                }
                // 设定新的边界值
                if (r > right) right = r;
                if (b > bottom) bottom = b;
            }
            offsetX = left;
            offsetY = top;
            width = right - left;
            height = bottom - top;
        } else {
            offsetX = 0;
            offsetY = 0;
            width = 0;
            height = 0;
        }
    }

    /**
     * 判断此帧是否使用了指定的位图。
     *
     * @param id 要测试的位图。
     * @return 如果此帧包含了某块图块区域来自于指定的位图则返回true，否则返回false。
     * 找不到则一定不包含，找到则说明至少有一块图块包含于此位图。
     */

    final boolean usesBitmap(int id) {

        // Only regions reached through parts count; a region row that no part points to is
        // ignored.
        for (int i = 0; i < parts.length; i++) {
            if (regions[parts[i][0]][0] == id) return true;
        }

        return false;
    }

    /**
     * 在指定的画布上绘制指定的帧。
     *
     * @param g      绘制目标画布。
     * @param bmp    绘制何种资源图片。
     * @param x      要绘制到画布的哪个x位置。
     * @param y      要绘制到画布的哪个y位置。
     * @param sx     绘制区域的x坐标。
     * @param sy     绘制区域的y坐标。
     * @param width  绘制区域的宽度。
     * @param height 绘制区域的高度。
     * @param script 此帧的脚本数据。
     */

    public final void drawFrame(
            Canvas g, Bitmap[] bmp,
            int x, int y,
            int sx, int sy,
            int width, int height,
            Object script, Renderer r) {

        // Rejects the whole frame early when its box misses the clip rectangle, which also covers
        // a frame with no parts.
        if (!visible(x, y, sx, sy, width, height)) return;

        int cx = sx;
        int cy = sy;
        int cw = width;
        int ch = height;
        // ex and ey are the clip's right and bottom edges, used below to measure how far a part
        // sticks out past them.
        int ex = cx + cw;
        int ey = cy + ch;
        for (int i = 0; i < parts.length; i++) {
            int part[] = parts[i];
            int region[] = regions[part[0]];
            int rx = region[1];
            int ry = region[2];

            int rw = region[3];
            int rh = region[4];

            int mode = part[3];

            // 要绘制的图块在画布上的坐标
            int tx = x + part[1];
            int ty = y + part[2];

            // 要绘制的图块在画布上的尺寸
            int tw, th;
            if ((mode & FrameView.ROTATE_90) != 0 || (mode & FrameView.ROTATE_270) != 0) {
                tw = rh;
                th = rw;
            } else {
                tw = rw;
                th = rh;
            }

            // 判断图块有否在被绘制的区域中
            if (!(Assistant.overlap(tx, tw, cx, cw) &&
                    Assistant.overlap(ty, th, cy, ch))) {
                // A part that does not overlap the clip rectangle on both axes, by
                // Assistant.overlap, is skipped; the other parts are still drawn.
                continue;
            }

            // 图块在自身图片中的坐标
            int ix = rx;
            int iy = ry;

            // 图块在自身图片中的尺寸
            int iw = rw;
            int ih = rh;

            // 位图可绘制的坐标
            int cpx = tx;
            int cpy = ty;

            // 图块在画布上的右下角坐标
            int rx2 = tx + tw;
            int ry2 = ty + th;

            // 图块左边部分被略过
            if (tx < cx) {
                cpx += cx - tx;
            }
            // 图块上边部分被略过
            if (ty < cy) {
                cpy += cy - ty;
            }

            // 图块右边部分被略过
            int offset = 0;
            if (rx2 > ex) {
                offset = rx2 - ex;
            }
            // 图块下边部分被略过
            int bottomOffset = 0;
            if (ry2 > ey) {
                bottomOffset = ry2 - ey;
            }

            // 图块左边部分被略过
            int leftOffset = cpx - tx;
            // 图块上边部分被略过
            int topOffset = cpy - ty;

            // 根据变换模式计算图块在自身图片中要绘制的区域
            switch (mode) {
                // leftOffset, offset (right side), topOffset and bottomOffset are trims in canvas
                // space, and mode decides which edge of the source region each one cuts. Example
                // for mode 0: a part at tx -5, 20 wide, clipped to 0..10 gives leftOffset 5 and
                // offset 5, so ix grows by 5 and iw becomes 20-5-5 = 10. Any mode not listed is
                // trimmed as mode 0.
                default:
                case 0:
                    ix = ix + leftOffset;
                    iy = iy + topOffset;
                    iw = iw - offset - leftOffset;
                    ih = ih - bottomOffset - topOffset;
                    break;
                // Modes 1 and 10 move the source x start by the right-side trim instead of the
                // left one; the sizes shrink as in mode 0.
                case 1:
                case 10:
                    ix = ix + offset;
                    iy = iy + topOffset;
                    iw = iw - offset - leftOffset;
                    ih = ih - bottomOffset - topOffset;
                    break;
                // Modes 2 and 9 move the source y start by the bottom trim instead of the top one.
                case 2:
                case 9:
                    ix = ix + leftOffset;
                    iy = iy + bottomOffset;
                    iw = iw - offset - leftOffset;
                    ih = ih - bottomOffset - topOffset;
                    break;
                // Modes 3 and 8 move the source start by both the right and the bottom trims.
                case 3:
                case 8:
                    ix = ix + offset;
                    iy = iy + bottomOffset;
                    iw = iw - offset - leftOffset;
                    ih = ih - bottomOffset - topOffset;
                    break;
                // For modes 4, 5, 6, 16, 17 and 18 the axes cross: top and bottom trims shrink iw
                // and move ix, while left and right trims shrink ih and move iy. The four groups
                // differ only in which trim of each pair moves the start.
                case 4:
                    ix = ix + topOffset;
                    iy = iy + offset;
                    iw = iw - topOffset - bottomOffset;
                    ih = ih - leftOffset - offset;
                    break;
                case 5:
                case 18:
                    ix = ix + topOffset;
                    iy = iy + leftOffset;
                    iw = iw - topOffset - bottomOffset;
                    ih = ih - leftOffset - offset;
                    break;
                case 6:
                case 17:
                    ix = ix + bottomOffset;
                    iy = iy + offset;
                    iw = iw - topOffset - bottomOffset;
                    ih = ih - leftOffset - offset;
                    break;
                case 16:
                    ix = ix + bottomOffset;
                    iy = iy + leftOffset;
                    iw = iw - topOffset - bottomOffset;
                    ih = ih - leftOffset - offset;
                    break;
            }

            // With no Renderer the clipped rectangle goes to FrameView.drawRegionBitmap; otherwise
            // the Renderer gets the same values plus the script argument.
            if (r == null) {
                FrameView.drawRegionBitmap(
                        g, bmp[region[0]],
                        ix, iy, iw, ih, mode,
                        cpx, cpy, 20);
            } else {
                r.render(g, bmp[region[0]], ix, iy, iw, ih, mode, script, cpx, cpy, 20);
            }
        }
    }

    /**
     * 在指定的画布上绘制指定的帧，此方法默认绘制画布全屏。
     *
     * @param g   绘制目标画布。
     * @param bmp 绘制何种资源图片。
     * @param x   要绘制到画布的哪个x位置。
     * @param y   要绘制到画布的哪个y位置。
     */

    public final void drawFrame(Canvas g, Bitmap[] bmp, int x, int y, Object script, Renderer r) {

        // The screen size comes from the FrameView singleton; without it nothing is drawn and a
        // debug line is logged.
        FrameView frameView = FrameView.getInstance();
        if (frameView == null) {
            Log.d("torvomex", "尚未创建FrameView实例。");
            return;
        }


        drawFrame(
                g, bmp,
                x, y,
                0, 0,
                frameView.getScreenWidth(),
                frameView.getScreenHeight(),
                script,
                r);
    }

    /**
     * 比较两个帧是否一致。
     *
     * @param o 将此帧与之比较的目标对象。
     * @return 当且仅当此帧与之比较的对象包含相同的图块构成时才为真。
     */

    @Override
    public final boolean equals(Object o) {
        // Bounding boxes are compared first as a cheap reject. Then both arrays must match row by
        // row and value by value in the same order, so the same parts listed in another order
        // count as different.
        if (o instanceof FrameModel) {
            FrameModel f = (FrameModel) o;
            if (offsetX == f.offsetX &&
                    offsetY == f.offsetY &&
                    width == f.width &&
                    height == f.height) {
                if (regions.length == f.regions.length &&
                        parts.length == f.parts.length) {
                    for (int i = 0; i < regions.length; i++) {
                        if (regions[i].length == f.regions[i].length) {
                            for (int j = 0; j < regions[i].length; j++) {
                                if (regions[i][j] != f.regions[i][j]) return false;
                            }
                        } else {
                            return false;
                        }
                    }
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].length == f.parts[i].length) {
                            for (int j = 0; j < parts[i].length; j++) {
                                if (parts[i][j] != f.parts[i][j]) return false;
                            }
                        } else {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断帧是否在指定的区域内可见。测试帧的偏移值及包围盒是否与指定的区域相交。
     *
     * @param x  帧的偏移向量。
     * @param y  帧的偏移向量。
     * @param sx 区域的坐标。
     * @param sy 区域的坐标。
     * @param w  区域的尺寸。
     * @param h  区域的尺寸。
     * @return 帧的偏移向量va，帧的包围盒为PA，绘制区域R。如果va+PA与R相交，则返回true；否则返回false。
     * 如果此帧并不包含任何图块，则一定不可见。
     */

    public final boolean visible(int x, int y, int sx, int sy, int w, int h) {

        // Example: offsetX -1 and width 13 drawn at x 100 give a box starting at 99 and spanning
        // 13 pixels, which must overlap sx..sx+w; the y axis is tested the same way.
        return (parts.length > 0 &&
                Assistant.overlap(x + offsetX, width, sx, w) &&
                Assistant.overlap(y + offsetY, height, sy, h));
    }
}
