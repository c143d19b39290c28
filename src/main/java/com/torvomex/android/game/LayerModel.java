/*
 * Stores one map layer, made of a grid of tile ids plus lists of drawable elements, collision
 * boxes and event boxes, and paints its tiles and elements onto an Android Canvas at a given
 * scroll offset. Tiles are painted in one of two ways. Either they are drawn directly on each
 * call, or they go through a wrap-around tile cache bitmap, set up with setCacheBitmap,
 * resizeToPixels/resizeCache and setCacheEnabled. The cache repaints only the rows and columns
 * newly scrolled into view and is then drawn onto the canvas in up to four pieces. The cache
 * fields, lastCol/lastRow and the sort buffer persist between calls and are changed by
 * synchronized methods, so a tile draw and a cache resize on the same layer cannot interleave. The
 * cache setup methods do nothing while the layer has no tile grid, so tiles must exist, from the
 * constructor or setTile, before the cache is configured.
 */
package com.torvomex.android.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.Log;

import com.torvomex.android.engine.FrameView;

import java.util.ArrayList;

// 图层类，负责储存并绘制图层的所有数据
public final class LayerModel {

    /**
     * Only the direct, uncached tile paths consult this flag; the cached path paints backColor
     * behind the layer's visible area on every call regardless.
     */
    private final boolean fillBackground;
    /**
     * The three lists are raw ArrayLists, so each getter casts to BoxModel or ElementModel; the
     * add methods reject null and entries already present by equals.
     */
    private final ArrayList collisionBoxes;
    private final ArrayList elements;
    private final ArrayList eventBoxes;
    public final short colCount;
    public final short rowCount;
    public final short tileWidth;
    public final short tileHeight;
    /**
     * Pixel size of the whole layer, colCount times tileWidth; both factors are shorts, so the int
     * product cannot overflow.
     */
    public final int width;
    public final int height;
    /**
     * Tile ids indexed as tiles[row][col]; -1 marks an empty cell that the draw loops skip. While
     * this is null the cache setup methods return early and getTile reports -1.
     */
    private short[][] tiles;

    public final String label;    // 图层名称
    public final int index;       // 图层索引
    /**
     * Filled behind the tiles and into cleared cache strips; the constructor forces it opaque,
     * while setBackColor stores it exactly as passed.
     */
    private int backColor;        // 背景色(带透明通道ARGB)

    /**
     * Size of the wrap-around cache in whole tiles: map column c is kept at cache x (c %
     * cacheCols) * tileWidth and map row r at cache y (r % cacheRows) * tileHeight.
     */
    private int cacheCols;        // 屏幕缓存图行列数
    private int cacheRows;
    private int cacheWidth;       // 屏幕缓存图宽, 能容纳整数列
    private int cacheHeight;      // 屏幕缓存图高, 能容纳整数行
    /**
     * Drawn into only through cacheCanvas; the two are replaced or nulled together whenever the
     * cache size or enabled state changes.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;   // 用于绘制图层的图形区域
    private boolean cacheEnabled; // 是否启用屏幕分块刷新机制
    /**
     * Top-left visible tile column and row of the last cached paint; -1 means the cache content
     * does not match any position and the next drawTiles rebuilds it fully.
     */
    private int lastCol;          // Tile循环, 左上角绘制块的图块坐标
    private int lastRow;
    /**
     * Scratch array of visible elements, allocated with 100 slots when sorting is enabled and null
     * otherwise; drawElements grows it by 50 and empties it after each use.
     */
    private ElementModel sortBuffer[];
    private boolean sortEnabled;

    /**
     * 构造函数
     */
    LayerModel(short colCount, short rowCount,
            short tileWidth, short tileHeight,
            String label, int backColor, int index, boolean fillBack) {
        this.label = label;
        this.index = index;
        this.fillBackground = fillBack;
        this.colCount = colCount;
        this.rowCount = rowCount;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        // Setting the top byte makes the color opaque, e.g. 0x336699 becomes 0xFF336699.
        this.backColor = 0xFF000000 | backColor;
        elements = new ArrayList();
        eventBoxes = new ArrayList();
        collisionBoxes = new ArrayList();
        width = colCount * tileWidth;
        height = rowCount * tileHeight;
    }

    /**
     * tile图块构造函数
     */
    LayerModel(short[][] tiles, short colCount, short rowCount,
            short tileWidth, short tileHeight,
            String label, int backColor, int index, boolean fillBack) {
        this(colCount, rowCount, tileWidth, tileHeight, label, backColor, index, fillBack);
        // The array is kept by reference, and getTileData hands out that same reference, so
        // outside edits change what is drawn.
        this.tiles = tiles;
    }

    /**
     * 设置图层背景色
     */
    final void setBackColor(int backColor) {
        // Unlike the constructor this keeps the alpha passed in; cache strips painted earlier keep
        // the previous color until they are repainted.
        this.backColor = backColor;
    }

    /**
     * 设置图层大小。参数为像素值。
     */
    final void resizeToPixels(int width, int height) {
        // 向上取整，并加1 (多余不能整除的也需要绘制)
        int columns = (width + tileWidth - 1) / tileWidth + 1;
        // Rounds the pixel size up to whole tiles and adds one, because an unaligned scroll offset
        // exposes a partial tile at both edges; width 320 with tileWidth 16 gives (320+15)/16+1 =
        // 21 columns, width 330 gives 22.
        int rows = (height + tileHeight - 1) / tileHeight + 1;
        resizeCache(columns, rows);
    }

    /**
     * 设置缓存图
     */
    final synchronized void setCacheBitmap(Bitmap cacheBitmap) {
        // A layer without a tile grid never uses the cache, and a null bitmap leaves the current
        // cache untouched.
        if (tiles == null || cacheBitmap == null) {
            return;
        }

        // Only whole tiles fit: a 330-pixel-wide bitmap with 16-pixel tiles gives 20 columns and a
        // cacheWidth of 320, leaving the last 10 pixels unused.
        cacheCols = cacheBitmap.getWidth() / tileWidth;
        cacheRows = cacheBitmap.getHeight() / tileHeight;
        cacheWidth = cacheCols * tileWidth;
        cacheHeight = cacheRows * tileHeight;
        // The caller's bitmap itself becomes the cache target, so later drawTiles calls draw into
        // it.
        this.cacheBitmap = cacheBitmap;
        cacheCanvas = new Canvas(this.cacheBitmap);
        // Marks the cache content as not matching any position, so the next drawTiles repaints
        // every cached tile; the cache is then enabled without looking at the previous flag.
        lastCol = -1;
        lastRow = -1;
        cacheEnabled = true;
    }

    /**
     * 设置是否启用屏幕分块刷新
     */
    final synchronized void setCacheEnabled(boolean cacheEnabled) {
        if (tiles == null) {
            return;
        }

        // Disabling drops the bitmap and canvas but keeps cacheCols and cacheRows, so re-enabling
        // can allocate a bitmap of the same size.
        if (!cacheEnabled) {
            cacheBitmap = null;
            cacheCanvas = null;
        } else if (cacheEnabled && !this.cacheEnabled
                       && cacheCols > 0 && cacheRows > 0) {
            // A fresh bitmap is made only on a false-to-true switch with a known size. RGB_565 has
            // no alpha channel, so the cache is opaque and relies on backColor fills. If the size
            // is still zero, the flag is set now and resizeCache allocates the bitmap later.
            cacheBitmap = Bitmap.createBitmap(cacheWidth, cacheHeight,
                                              Bitmap.Config.RGB_565);
            cacheCanvas = new Canvas(cacheBitmap);
            lastCol = -1;
            lastRow = -1;
        }
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * 判断是否启用了屏幕绘图块缓存图。
     */
    final boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    /**
     * 添加一个碰撞盒到图层，若列表中已存在该碰撞盒，这行无效果。
     */
    public final void addCollisionBox(BoxModel collisionBox) {
        // contains compares with equals, so an equal but distinct box also counts as present.
        if (collisionBox == null || collisionBoxes.contains(collisionBox)) {
            return;
        }

        collisionBoxes.add(collisionBox);
    }

    /**
     * 添加一个元素到图层, 若列表中已存在该元素，则此行无效果。
     */
    public final void addElement(ElementModel element) {
        if (element == null || elements.contains(element)) {
            return;
        }

        elements.add(element);
    }

    /**
     * 添加一个事件盒到图层，若列表中已存在该事件盒，这行无效果。
     */
    public final void addEventBox(BoxModel eventBox) {
        if (eventBox == null || eventBoxes.contains(eventBox)) {
            return;
        }

        eventBoxes.add(eventBox);
    }

    /**
     * 获取屏幕绘图缓存图
     */
    final synchronized Bitmap getCacheBitmap() {
        return cacheBitmap;
    }

    /**
     * 设置缓存图行列数
     */
    final synchronized void resizeCache(int columns, int rows) {
        // Without a tile grid the requested size is ignored entirely, so cacheCols and cacheRows
        // keep their old values.
        if (tiles == null) {
            return;
        }

        // Negative counts are clamped to 0, and a zero count makes drawTiles fall back to direct
        // drawing.
        int cols = Math.max(0, columns);
        int rws = Math.max(0, rows);
        // When the size is unchanged, the existing bitmap, its content and lastCol/lastRow are
        // kept, so repeated calls with the same screen size cost nothing.
        if (cacheCols != cols || cacheRows != rws) {
            cacheCols = cols;
            cacheRows = rws;
            cacheWidth = tileWidth * cacheCols;
            cacheHeight = tileHeight * cacheRows;
            // The old bitmap is dropped even while the cache is disabled, so a later
            // setCacheEnabled(true) allocates one of the new size.
            cacheBitmap = null;
            cacheCanvas = null;
            if (cacheEnabled && cacheCols > 0 && cacheRows > 0) {
                cacheBitmap = Bitmap.createBitmap(cacheWidth, cacheHeight,
                                                  Bitmap.Config.RGB_565);
                cacheCanvas = new Canvas(cacheBitmap);
                lastCol = -1;
                lastRow = -1;
            }
        }
    }

    /**
     * 获取屏幕缓存图有多少列
     */
    final int getCacheColumns() {
        return cacheCols;
    }

    /**
     * 判断图层内是否存在该碰撞盒
     */
    public final boolean containsCollisionBox(BoxModel collisionBox) {
        return collisionBoxes.contains(collisionBox);
    }

    /**
     * 判断图层内是否存在该元素
     */
    public final boolean containsElement(ElementModel element) {
        return elements.contains(element);
    }

    /**
     * 判断图层内是否存在该事件盒
     */
    public final boolean containsEventBox(BoxModel eventBox) {
        return eventBoxes.contains(eventBox);
    }

    /**
     * 获取屏幕缓存图有多少行
     */
    final int getCacheRows() {
        return cacheRows;
    }

    /**
     * 绘制图层内所有可见元素。(i)数据被访问，线程同步。
     */
    public final synchronized void drawElements(Canvas canvas,
            int mapLeft, int mapTop) {
        // Uses the full screen as the draw rectangle; without a FrameView instance it only logs
        // and draws nothing.
        FrameView view = FrameView.getInstance();
        if (view == null) {
            Log.d("torvomex", "尚未创建FrameView实例。");
            return;
        }
        drawElements(canvas, mapLeft, mapTop,
                     0, 0, view.getScreenWidth(), view.getScreenHeight());
    }

    /**
     * 绘制图层内所有可见元素。(i)数据被访问，线程同步。
     */
    public final synchronized void drawElements(Canvas canvas,
            int mapLeft, int mapTop,
            int drawLeft, int drawTop, int drawWidth, int drawHeight) {

        // With sorting on, visible elements are gathered, ordered by ascending y and drawn in that
        // order, so elements lower on the map paint over those above them; otherwise they are
        // drawn in list order.
        if (sortEnabled) {

            // 收集可见元素
            int count = 0;
            for (int i = 0; i < elements.size(); i++) {
                ElementModel element = (ElementModel) elements.get(i);
                // 获取元素左上角地图坐标
                int elLeft = mapLeft + element.getX();
                int elTop = mapTop + element.getY();
                // Visibility is tested with the element's screen position against the draw
                // rectangle.
                if (element.visible(elLeft, elTop,
                                    drawLeft, drawTop, drawWidth, drawHeight)) {
                    // 保存可见元素
                    sortBuffer[count++] = element;
                    // 如果缓冲区满了，则扩充
                    if (count == sortBuffer.length) {
                        // The buffer grows as soon as it becomes full, so the next write always
                        // has a free slot; 100 visible elements grow it to 150.
                        ElementModel[] tmp = new ElementModel[sortBuffer.length + 50];
                        for (int j = 0; j < sortBuffer.length; j++) {
                            tmp[j] = sortBuffer[j];
                        }
                        sortBuffer = tmp;
                    }
                }
            }

            // 使用插入排序法排序可见元素数组
            for (int i = 1; i < count; i++) {
                // The inner loop always runs down to index 1 with no early stop, and swaps only on
                // strictly greater y, so equal y values keep their list order. For y values 30,
                // 10, 20 the i=1 pass gives 10, 30, 20 and the i=2 pass gives 10, 20, 30.
                for (int j = i; j > 0; j--) {
                    // 获取相邻两个元素
                    ElementModel e1 = sortBuffer[j - 1];
                    ElementModel e2 = sortBuffer[j];
                    if (e1.getY() > e2.getY()) {
                        // 交换
                        sortBuffer[j - 1] = e2;
                        sortBuffer[j] = e1;
                    }
                }
            }

            // 绘制可见元素
            for (int i = 0; i < count; i++) {
                // Screen positions are recomputed from the map offset, matching the coordinates
                // used for the visibility test.
                sortBuffer[i].drawElement(canvas,
                                          mapLeft + sortBuffer[i].getX(),
                                          mapTop + sortBuffer[i].getY(),
                                          drawLeft, drawTop, drawWidth, drawHeight);
            }

            // 删除可见元素数组元素引用, 不然导致内存泄露!!!
            for (int i = 0; i < sortBuffer.length; i++) {
                // Loops over the full length rather than count, so no element reference stays in
                // the buffer between frames; slots past count are already null from the previous
                // clear.
                sortBuffer[i] = null;
            }
        } else {
            for (int i = 0; i < elements.size(); i++) {
                // Unsorted path: elements are drawn in insertion order, so later-added ones paint
                // over earlier ones.
                ElementModel el = (ElementModel) elements.get(i);
                // 获取元素左上角地图坐标
                int eleft = mapLeft + el.getX();
                int etop = mapTop + el.getY();

                // 测试是否可见
                if (el.visible(eleft, etop, drawLeft, drawTop, drawWidth, drawHeight)) {
                    el.drawElement(canvas, eleft, mapTop + el.getY(),
                                   drawLeft, drawTop, drawWidth, drawHeight);
                }
            }
        }
    }

    /**
     * 绘制图层所有tile瓷砖。(i)数据被访问，线程同步。
     */
    public final synchronized void drawTiles(Canvas canvas, Bitmap tileSet,
            int mapLeft, int mapTop) {
        FrameView view = FrameView.getInstance();
        if (view == null) {
            Log.d("torvomex", "尚未创建FrameView实例。");
            return;
        }
        drawTiles(canvas, tileSet, mapLeft, mapTop, 0, 0,
                  view.getScreenWidth(), view.getScreenHeight());
    }

    /**
     * 绘制图层所有tile瓷砖。(i)数据被访问，线程同步。
     */
    public final synchronized void drawTiles(Canvas canvas, Bitmap tileSet,
            int mapLeft, int mapTop,
            int drawLeft, int drawTop, int drawWidth, int drawHeight) {

        if (tiles == null) {
            return;
        }

        int setWidth = tileSet.getWidth();

        // 获取绘制范围，四边以tiles[][]为边界
        int drawRight = drawLeft + drawWidth;    // 绘制范围(右)
        // With mapLeft as the screen x of the layer's left edge: mapLeft -40, drawLeft 0,
        // drawWidth 320 and tileWidth 16 give firCol 40/16 = 2 and lasCol (320+40-1)/16 = 22. That
        // is 21 columns, the count resizeToPixels(320) reserves.
        int drawBottom = drawTop + drawHeight;   // 绘制范围(下)
        int firCol = (drawLeft - mapLeft) / tileWidth;   // 绘制开始列(左)
        int firRow = (drawTop - mapTop) / tileHeight;    // 绘制开始行(上)
        int lasCol = (drawRight - mapLeft - 1) / tileWidth;  // 绘制结束列(右)
        int lasRow = (drawBottom - mapTop - 1) / tileHeight; // 绘制结束行(下)
        // Clamping keeps the loop indices inside tiles when the draw rectangle extends past the
        // layer.
        int fts = Math.max(firCol, 0);           // 绘制开始列(左)
        int ftr = Math.max(firRow, 0);           // 绘制开始行(上)
        int ltc = Math.min(lasCol, colCount - 1); // 绘制结束列(右)
        int ltr = Math.min(lasRow, rowCount - 1); // 绘制结束行(下)

        // 获取图集列数
        int sc = setWidth / tileWidth;
        // A partial last cell still counts as a sheet column: a 100-pixel-wide sheet with 16-pixel
        // tiles gives 6 remainder 4, so sc becomes 7.
        if (setWidth % tileWidth != 0) {
            sc++;
        }

        // 可见一个tile都没则退出
        if (ltr < 0 || ltc < 0 || ftr >= rowCount || fts >= colCount) {
            // Returns when the visible range lies wholly off the layer on any side.
            return;
        }

        // 判断是否启用屏幕分块机制, 初始化并绘制由两层缓存图块组成的屏幕显示。
        if (!cacheEnabled || cacheCols <= 0 || cacheRows <= 0) {
            // Direct path, used when caching is off or has no size: every visible tile is drawn
            // straight onto canvas on each call.
            if (fillBackground) {
                // 绘制背景色
                int width = mapLeft + this.width;
                // left, top, right and bottom are the amounts of the layer lying outside the draw
                // rectangle, so the clip is the visible part of the layer. mapLeft -40, layer
                // width 800 and draw range 0..320 give left 40, right 440 and a clip from x 0 to
                // 320.
                int height = mapTop + this.height;
                int left = mapLeft < drawLeft ? drawLeft - mapLeft : 0;
                int top = mapTop < drawTop ? drawTop - mapTop : 0;
                int right = width > drawRight ? width - drawRight : 0;
                int bottom = height > drawBottom ? height - drawBottom : 0;
                canvas.clipRect(mapLeft + left, mapTop + top,
                                mapLeft + left + this.width - left - right,
                                mapTop + top + this.height - top - bottom,
                                Region.Op.REPLACE);
                canvas.drawColor(backColor);
            }

            // 绘制所有可见tile瓷砖
            // 初始化y坐标
            int top = mapTop + tileHeight * ftr;
            for (int i = ftr; i <= ltr; i++) {
                int bottom = top + tileHeight;
                // cuttop and cutbot trim whatever part of this row lies outside the draw
                // rectangle, so a tile straddling the top or bottom edge is clipped to it.
                int cuttop = top < drawTop ? drawTop - top : 0;
                int cutbot = bottom > drawBottom ? bottom - drawBottom : 0;
                // 初始化x坐标
                int left = mapLeft + tileWidth * fts;
                for (int j = fts; j <= ltc; j++) {
                    // 绘制
                    if (tiles[i][j] != -1) {
                        // Each tile sets its own REPLACE clip so that only its cell of the sheet
                        // shows; a tile at x 310 with width 16 and drawRight 320 gets cutrig 6 and
                        // is clipped to 310..320.
                        int right = left + tileWidth;
                        int cutlef = left < drawLeft ? drawLeft - left : 0;
                        int cutrig = right > drawRight ? right - drawRight : 0;
                        canvas.clipRect(left + cutlef, top + cuttop,
                                        left + tileWidth - cutrig,
                                        top + tileHeight - cutbot,
                                        Region.Op.REPLACE);
                        // Tile id t sits at sheet column t % sc and row t / sc, and the whole
                        // sheet is offset so that cell lands on (left, top). With sc 7 and
                        // 16-pixel tiles, id 9 is column 2, row 1, so the sheet is drawn at
                        // (left-32, top-16).
                        canvas.drawBitmap(tileSet,
                                          left - (tiles[i][j] % sc) * tileWidth,
                                          top - (tiles[i][j] / sc) * tileHeight,
                                          null);
                    }
                    // 更新x位置 (下一次循环中使用)
                    left += tileWidth;
                }
                // 更新y位置
                top += tileHeight;
            }
        } else {
            // 计算起始坐标列数行数
            int stCol = fts;
            // Cached path: the cache is a wrap-around grid of tiles kept between calls and only
            // partly repainted when the view scrolls.
            int stRow = ftr;

            // 计算与上次更新位置的偏移，偏移较小时只更新新区域
            int moveColDis = stCol - lastCol;
            // Column and row scroll distance since the last cached paint; it has no meaning while
            // lastCol/lastRow are -1, which the condition below checks.
            int moveRowDis = stRow - lastRow;

            // 计算左上角缓存图块坐标
            int cLeft = (stCol % cacheCols) * tileWidth;
            // Cache position of the top-left visible tile: with cacheCols 5 and tileWidth 16,
            // stCol 7 lands at cLeft (7%5)*16 = 32, and columns 8, 9, 10 and 11 follow at 48, 64,
            // 0 and 16 after wrapping.
            int cTop = (stRow % cacheRows) * tileHeight;

            // 计算缓存图内, 左上角块的右下块坐标
            int cr = Math.min(cacheCols + stCol, colCount) - 1;
            // Last map column and row the cache can hold starting from stCol/stRow, limited by the
            // layer edge; with cacheCols 5 and stCol 7, cr is 11 unless colCount is smaller.
            int cb = Math.min(cacheRows + stRow, rowCount) - 1;

            // 绘制缓存图块左上坐标,即缓存图左上坐标
            int sLeft = mapLeft + tileWidth * stCol - cLeft;
            // Screen position at which the cache bitmap's origin must be drawn so that cache x
            // cLeft lands on column stCol; in the example above sLeft = mapLeft + 112 - 32 =
            // mapLeft + 80.
            int sTop = mapTop + tileHeight * stRow - cTop;

            // 偏移在缓存范围内则只更新移动的部分
            Canvas cc = cacheCanvas;
            // Takes the incremental update only when the cache was filled before and the scroll in
            // each direction is smaller than the cache. Otherwise every cached tile would change,
            // and the whole cache is rebuilt below.
            if (lastCol != -1 && lastRow != -1
                    && Math.abs(moveColDis) < cacheCols
                    && Math.abs(moveRowDis) < cacheRows) {

                // 绘制横向移动的部分
                if (moveColDis != 0) {
                    // 获取开始坐标和结尾坐标(列)
                    int start = moveColDis > 0 ? cr - moveColDis + 1 : stCol;
                    // Scrolling right by d columns makes columns cr-d+1..cr new, and scrolling
                    // left makes stCol..stCol-d-1 new. Going from lastCol 7 to stCol 9 with cr 13
                    // repaints columns 12 and 13; going from lastCol 9 to stCol 7 repaints columns
                    // 7 and 8.
                    int end = moveColDis < 0 ? stCol - moveColDis - 1 : cr;
                    // Rows that the row pass below repaints are left out here, so those cells are
                    // not drawn by both passes.
                    int r = moveRowDis < 0 ? stRow - moveRowDis : stRow;
                    int b = moveRowDis > 0 ? cb - moveRowDis : cb;

                    // Converts the first new row and column to cache coordinates and wraps them:
                    // column 12 with cLeft 64 gives 64+48 = 112, which wraps to 32, matching 12 %
                    // 5 = 2.
                    int top = cTop + ((r - stRow) * tileHeight);
                    top %= cacheHeight; // 根据缓存图高调整
                    int left = cLeft + ((start - stCol) * tileWidth);
                    left %= cacheWidth;
                    for (int i = start; i <= end; i++) {
                        // Clears the whole column strip of the cache to backColor first, so an
                        // empty (-1) cell does not keep showing the tile that previously occupied
                        // that slot.
                        cc.clipRect(left, 0, left + tileWidth, cacheHeight, Region.Op.REPLACE);
                        cc.drawColor(backColor);
                        int addTop = top;
                        for (int j = r; j <= b; j++) {
                            // Empty cells still advance addTop so the following rows stay aligned.
                            if (tiles[j][i] == -1) {
                                addTop += tileHeight;
                                addTop %= cacheHeight;
                                continue;
                            }
                            cc.clipRect(left, addTop, left + tileWidth, addTop + tileHeight, Region.Op.REPLACE);
                            cc.drawBitmap(tileSet,
                                          left - (tiles[j][i] % sc) * tileWidth,
                                          addTop - (tiles[j][i] / sc) * tileHeight, null);
                            addTop += tileHeight;
                            addTop %= cacheHeight;
                        }
                        left += tileWidth;
                        left %= cacheWidth;
                    }
                }
                // 绘制纵向移动的部分---至此绘制了全部的移动部分
                if (moveRowDis != 0) {
                    // Applies the same start/end rule to rows; each new row is repainted across
                    // the full cached width stCol..cr.
                    int start = moveRowDis > 0 ? cb - moveRowDis + 1 : stRow;
                    int end = moveRowDis < 0 ? stRow - moveRowDis - 1 : cb;
                    int top = cTop + ((start - stRow) * tileHeight);
                    top %= cacheHeight;
                    for (int i = start; i <= end; i++) {
                        // Clears the full-width row strip so tiles from the row that wrapped out
                        // of the cache disappear.
                        cc.clipRect(0, top, cacheWidth, top + tileHeight, Region.Op.REPLACE);
                        cc.drawColor(backColor);
                        int left = cLeft;
                        for (int j = stCol; j <= cr; j++) {
                            if (tiles[i][j] == -1) {
                                left += tileWidth;
                                left %= cacheWidth;
                                continue;
                            }
                            cc.clipRect(left, top, left + tileWidth, top + tileHeight, Region.Op.REPLACE);
                            cc.drawBitmap(tileSet,
                                          left - (tiles[i][j] % sc) * tileWidth,
                                          top - (tiles[i][j] / sc) * tileHeight, null);
                            left += tileWidth;
                            left %= cacheWidth;
                        }
                        top += tileHeight;
                        top %= cacheHeight;
                    }
                }
            } else {
                // 清空缓存图
                cc.clipRect(0, 0, cacheWidth, cacheHeight, Region.Op.REPLACE);
                cc.drawColor(backColor);
                // 初始化y坐标
                int top = cTop;
                for (int i = stRow; i <= cb; i++) {
                    // 初始化x坐标
                    int left = cLeft;
                    for (int j = stCol; j <= cr; j++) {
                        // 绘制
                        if (tiles[i][j] != -1) {
                            cc.clipRect(left, top, left + tileWidth, top + tileHeight, Region.Op.REPLACE);
                            cc.drawBitmap(tileSet,
                                          left - (tiles[i][j] % sc) * tileWidth,
                                          top - (tiles[i][j] / sc) * tileHeight,
                                          null);
                        }
                        // 更新x位置 (下一次循环中使用)
                        left += tileWidth;
                        left %= cacheWidth; // 处理越界
                    }
                    // 更新y位置
                    top += tileHeight;
                    top %= cacheHeight;
                }
            }

            // Recorded only after the cache matches the new position, so the next call measures
            // its scroll against this frame.
            lastCol = stCol;
            lastRow = stRow;

            // 绘制背景色
            int width = mapLeft + this.width;
            // The layer's visible area is filled with backColor here whatever fillBackground says,
            // so empty cells in the edge strips drawn below show the background.
            int height = mapTop + this.height;
            int left = mapLeft < drawLeft ? drawLeft - mapLeft : 0;
            int top = mapTop < drawTop ? drawTop - mapTop : 0;
            int right = width > drawRight ? width - drawRight : 0;
            int bottom = height > drawBottom ? height - drawBottom : 0;
            canvas.clipRect(mapLeft + left, mapTop + top,
                            mapLeft + left + this.width - left - right,
                            mapTop + top + this.height - top - bottom,
                            Region.Op.REPLACE);
            canvas.drawColor(backColor);

            // 绘制缓存图块到期望位置---此处重复绘制了(0,0)块,下面继续
            int cacheLeft = sLeft + cLeft;
            // The clip is the cache-sized window starting at the screen position of tile (stCol,
            // stRow), trimmed to the draw rectangle; the up to four cache draws below only show
            // inside it.
            int cacheTop = sTop + cTop;
            int cacheRight = cacheLeft + cacheWidth;
            int cacheBottom = cacheTop + cacheHeight;
            int cutRight = cacheRight > drawRight ? cacheRight - drawRight : 0;
            int cutBottom = cacheBottom > drawBottom ? cacheBottom - drawBottom : 0;
            canvas.clipRect(cacheLeft + (cacheLeft < drawLeft ? drawLeft - cacheLeft : 0),
                            cacheTop + (cacheTop < drawTop ? drawTop - cacheTop : 0),
                            cacheRight - cutRight, cacheBottom - cutBottom,
                            Region.Op.REPLACE);
            // This draw shows cache x cLeft..cacheWidth and y cTop..cacheHeight, the tiles stored
            // from the wrap point onward, at the top-left of the window.
            canvas.drawBitmap(cacheBitmap, sLeft, sTop, null);

            // 绘制(cacheWidth, 0)到(width, 0)块
            if (cLeft > 0) {
                // Shifted one cache width to the right, the same bitmap supplies the columns that
                // wrapped to cache x 0..cLeft; skipped when cLeft is 0 because nothing wrapped.
                canvas.drawBitmap(cacheBitmap, sLeft + cacheWidth, sTop, null);
            }

            // 绘制(0, cacheHeight)到(0, height)块
            if (cTop > 0) {
                // Likewise one cache height down, for rows that wrapped to the top of the cache.
                canvas.drawBitmap(cacheBitmap, sLeft, sTop + cacheHeight, null);
            }

            // 绘制(cacheWidth, cacheHeight)到(width, height)
            if (cLeft > 0 && cTop > 0) {
                // The corner piece is needed only when both directions wrapped.
                canvas.drawBitmap(cacheBitmap, sLeft + cacheWidth, sTop + cacheHeight, null);
            }

            // (ltc > cr) 绘制当前缓存图没绘制到的区域
            if (ltc > cr) {
                // 初始化x坐标
                int start = tileWidth * (cr + 1) + mapLeft;
                // When the cache is narrower than the view, the visible columns beyond its reach
                // are drawn straight from the sheet for rows stRow..cb.
                for (int i = cr + 1; i <= ltc; i++) {
                    int tileRight = start + tileWidth;
                    int cutlef = start < drawLeft ? drawLeft - start : 0;
                    int cutrig = tileRight > drawRight ? tileRight - drawRight : 0;
                    // 初始化y坐标
                    int stop = mapTop + tileHeight * stRow;
                    for (int j = stRow; j <= cb; j++) {
                        // 绘制
                        if (tiles[j][i] != -1) {
                            int tileBottom = stop + tileHeight;
                            int cuttop = stop < drawTop ? drawTop - stop : 0;
                            int cutbot = tileBottom > drawBottom ? tileBottom - drawBottom : 0;
                            // 总是自动切割超出绘图范围的图块
                            canvas.clipRect(start + cutlef, stop + cuttop,
                                            start + tileWidth - cutrig,
                                            stop + tileHeight - cutbot,
                                            Region.Op.REPLACE);
                            canvas.drawBitmap(tileSet,
                                              start - (tiles[j][i] % sc) * tileWidth,
                                              stop - (tiles[j][i] / sc) * tileHeight,
                                              null);
                        }
                        // 更新y位置
                        stop += tileHeight;
                    }
                    // 更新x位置
                    start += tileWidth;
                }
            }

            // (ltr > cb) 绘制bottom部分未绘制的区域
            if (ltr > cb) {
                // 初始化y坐标
                int start = tileHeight * (cb + 1) + mapTop; // 第1行y坐标
                // Rows past cb are drawn directly across stCol..ltc, which also covers the corner
                // to the right of cr and below cb.
                for (int i = cb + 1; i <= ltr; i++) {
                    int tileBottom = start + tileHeight;
                    int cuttop = start < drawTop ? drawTop - start : 0;
                    int cutbot = tileBottom > drawBottom ? tileBottom - drawBottom : 0;
                    // 初始化x坐标
                    int stop = mapLeft + tileWidth * stCol;
                    for (int j = stCol; j <= ltc; j++) {
                        // 绘制
                        if (tiles[i][j] != -1) {
                            int tileRight = stop + tileWidth;
                            int cutlef = stop < drawLeft ? drawLeft - stop : 0;
                            int cutrig = tileRight > drawRight ? tileRight - drawRight : 0;
                            // 总是自动切割超出绘图范围的图块
                            canvas.clipRect(stop + cutlef, start + cuttop,
                                            stop + tileWidth - cutrig,
                                            start + tileHeight - cutbot,
                                            Region.Op.REPLACE);
                            canvas.drawBitmap(tileSet,
                                              stop - (tiles[i][j] % sc) * tileWidth,
                                              start - (tiles[i][j] / sc) * tileHeight,
                                              null);
                        }
                        // 更新x坐标
                        stop += tileWidth;
                    }
                    // 更新y坐标
                    start += tileHeight;
                }
            }
        }
    }

    /**
     * 绘制图层所有tile瓷砖。(i)数据被访问，线程同步。
     */
    public final synchronized void drawTiles(Canvas canvas,
            Bitmap[] tileSets, int mapLeft, int mapTop, boolean clip) {
        FrameView view = FrameView.getInstance();
        if (view == null) {
            Log.d("torvomex", "尚未创建FrameView实例。");
            return;
        }
        drawTiles(canvas, tileSets, mapLeft, mapTop, 0, 0,
                  view.getScreenWidth(), view.getScreenHeight(), clip);
    }

    /**
     * 绘制图层所有tile瓷砖。(i)数据被访问，线程同步。
     */
    public final synchronized void drawTiles(Canvas canvas,
            Bitmap[] tileSets, int mapLeft, int mapTop,
            int drawLeft, int drawTop, int drawWidth, int drawHeight,
            boolean clip) {

        if (tiles == null) {
            return;
        }

        // 获取绘制范围，四边以tiles[][]为边界
        int drawRight = drawLeft + drawWidth;    // 绘制范围(右)
        int drawBottom = drawTop + drawHeight;   // 绘制范围(下)
        int firCol = (drawLeft - mapLeft) / tileWidth;   // 绘制开始列(左)
        int firRow = (drawTop - mapTop) / tileHeight;    // 绘制开始行(上)
        int lasCol = (drawRight - mapLeft - 1) / tileWidth;  // 绘制结束列(右)
        int lasRow = (drawBottom - mapTop - 1) / tileHeight; // 绘制结束行(下)
        int fts = Math.max(firCol, 0);           // 绘制开始列(左)
        int ftr = Math.max(firRow, 0);           // 绘制开始行(上)
        int ltc = Math.min(lasCol, colCount - 1); // 绘制结束列(右)
        int ltr = Math.min(lasRow, rowCount - 1); // 绘制结束行(下)

        // 可见一个tile都没则退出
        if (ltr < 0 || ltc < 0 || ftr >= rowCount || fts >= colCount) {
            return;
        }

        // 判断是否启用屏幕分块机制, 初始化并绘制由两层缓存图块组成的屏幕显示。
        if (!cacheEnabled || cacheCols <= 0 || cacheRows <= 0) {
            // Same as the sheet version, except that each tile id indexes tileSets and is drawn
            // whole at (left, top). When clip is false, no per-tile clips are set, so the
            // layer-area clip set here is what bounds the tiles.
            if (fillBackground || !clip) {
                // 绘制背景色
                int width = mapLeft + this.width;
                int height = mapTop + this.height;
                int left = mapLeft < drawLeft ? drawLeft - mapLeft : 0;
                int top = mapTop < drawTop ? drawTop - mapTop : 0;
                int right = width > drawRight ? width - drawRight : 0;
                int bottom = height > drawBottom ? height - drawBottom : 0;
                canvas.clipRect(mapLeft + left, mapTop + top,
                                mapLeft + left + this.width - left - right,
                                mapTop + top + this.height - top - bottom,
                                Region.Op.REPLACE);
                // With clip false and fillBackground false, the layer clip is still set but
                // nothing is filled.
                if (fillBackground) {
                    canvas.drawColor(backColor);
                }
            }

            // 绘制所有可见tile瓷砖
            // 初始化y坐标
            int top = mapTop + tileHeight * ftr;
            for (int i = ftr; i <= ltr; i++) {
                int bottom = top + tileHeight;
                int cuttop = top < drawTop ? drawTop - top : 0;
                int cutbot = bottom > drawBottom ? bottom - drawBottom : 0;
                // 初始化x坐标
                int left = mapLeft + tileWidth * fts;
                for (int j = fts; j <= ltc; j++) {
                    // 绘制
                    if (tiles[i][j] != -1) {
                        if (clip) {
                            int right = left + tileWidth;
                            int cutlef = left < drawLeft ? drawLeft - left : 0;
                            int cutrig = right > drawRight ? right - drawRight : 0;
                            canvas.clipRect(left + cutlef, top + cuttop,
                                            left + tileWidth - cutrig,
                                            top + tileHeight - cutbot,
                                            Region.Op.REPLACE);
                        }
                        // The id is used directly as an index into tileSets, so every id drawn
                        // must be within the array.
                        canvas.drawBitmap(tileSets[tiles[i][j]], left, top, null);
                    }
                    // 更新x位置 (下一次循环中使用)
                    left += tileWidth;
                }
                // 更新y位置
                top += tileHeight;
            }
        } else {
            // 计算起始坐标列数行数
            int stCol = fts;
            // Same wrap-around cache scheme as the sheet version above, with tiles drawn whole
            // from tileSets.
            int stRow = ftr;

            // 计算与上次更新位置的偏移，偏移较小时只更新新区域
            int moveColDis = stCol - lastCol;
            int moveRowDis = stRow - lastRow;

            // 计算左上角缓存图块坐标
            int cLeft = (stCol % cacheCols) * tileWidth;
            int cTop = (stRow % cacheRows) * tileHeight;

            // 计算缓存图内, 左上角块的右下块坐标
            int cr = Math.min(cacheCols + stCol, colCount) - 1;
            int cb = Math.min(cacheRows + stRow, rowCount) - 1;

            // 绘制缓存图块左上坐标,即缓存图左上坐标
            int sLeft = mapLeft + tileWidth * stCol - cLeft;
            int sTop = mapTop + tileHeight * stRow - cTop;

            // 偏移在缓存范围内则只更新移动的部分
            Canvas cc = cacheCanvas;
            if (lastCol != -1 && lastRow != -1
                    && Math.abs(moveColDis) < cacheCols
                    && Math.abs(moveRowDis) < cacheRows) {

                // 绘制横向移动的部分
                if (moveColDis != 0) {
                    // 获取开始坐标和结尾坐标(列)
                    int start = moveColDis > 0 ? cr - moveColDis + 1 : stCol;
                    int end = moveColDis < 0 ? stCol - moveColDis - 1 : cr;
                    int r = moveRowDis < 0 ? stRow - moveRowDis : stRow;
                    int b = moveRowDis > 0 ? cb - moveRowDis : cb;

                    int top = cTop + ((r - stRow) * tileHeight);
                    top %= cacheHeight; // 根据缓存图高调整
                    int left = cLeft + ((start - stCol) * tileWidth);
                    left %= cacheWidth;
                    for (int i = start; i <= end; i++) {
                        cc.clipRect(left, 0, left + tileWidth, cacheHeight, Region.Op.REPLACE);
                        cc.drawColor(backColor);
                        int addTop = top;
                        for (int j = r; j <= b; j++) {
                            if (tiles[j][i] == -1) {
                                addTop += tileHeight;
                                addTop %= cacheHeight;
                                continue;
                            }
                            // Without clip, the tile is drawn under whatever clip the previous
                            // step left on the cache canvas, here the column strip.
                            if (clip) {
                                cc.clipRect(left, addTop, left + tileWidth, addTop + tileHeight, Region.Op.REPLACE);
                            }
                            cc.drawBitmap(tileSets[tiles[j][i]],
                                          left, addTop, null);
                            addTop += tileHeight;
                            addTop %= cacheHeight;
                        }
                        left += tileWidth;
                        left %= cacheWidth;
                    }
                }
                // 绘制纵向移动的部分---至此绘制了全部的移动部分
                if (moveRowDis != 0) {
                    int start = moveRowDis > 0 ? cb - moveRowDis + 1 : stRow;
                    int end = moveRowDis < 0 ? stRow - moveRowDis - 1 : cb;
                    int top = cTop + ((start - stRow) * tileHeight);
                    top %= cacheHeight;
                    for (int i = start; i <= end; i++) {
                        cc.clipRect(0, top, cacheWidth, top + tileHeight, Region.Op.REPLACE);
                        cc.drawColor(backColor);
                        int left = cLeft;
                        for (int j = stCol; j <= cr; j++) {
                            if (tiles[i][j] == -1) {
                                left += tileWidth;
                                left %= cacheWidth;
                                continue;
                            }
                            if (clip) {
                                cc.clipRect(left, top, left + tileWidth, top + tileHeight, Region.Op.REPLACE);
                            }
                            cc.drawBitmap(tileSets[tiles[i][j]],
                                          left, top, null);
                            left += tileWidth;
                            left %= cacheWidth;
                        }
                        top += tileHeight;
                        top %= cacheHeight;
                    }
                }
            } else {
                // 清空缓存图
                cc.clipRect(0, 0, cacheWidth, cacheHeight, Region.Op.REPLACE);
                cc.drawColor(backColor);
                // 初始化y坐标
                int top = cTop;
                for (int i = stRow; i <= cb; i++) {
                    // 初始化x坐标
                    int left = cLeft;
                    for (int j = stCol; j <= cr; j++) {
                        // 绘制
                        if (tiles[i][j] != -1) {
                            if (clip) {
                                cc.clipRect(left, top, left + tileWidth, top + tileHeight, Region.Op.REPLACE);
                            }
                            cc.drawBitmap(tileSets[tiles[i][j]],
                                          left, top, null);
                        }
                        // 更新x位置 (下一次循环中使用)
                        left += tileWidth;
                        left %= cacheWidth; // 处理越界
                    }
                    // 更新y位置
                    top += tileHeight;
                    top %= cacheHeight;
                }
            }

            lastCol = stCol;
            lastRow = stRow;

            // 绘制背景色
            int width = mapLeft + this.width;
            int height = mapTop + this.height;
            int left = mapLeft < drawLeft ? drawLeft - mapLeft : 0;
            int top = mapTop < drawTop ? drawTop - mapTop : 0;
            int right = width > drawRight ? width - drawRight : 0;
            int bottom = height > drawBottom ? height - drawBottom : 0;
            canvas.clipRect(mapLeft + left, mapTop + top,
                            mapLeft + left + this.width - left - right,
                            mapTop + top + this.height - top - bottom,
                            Region.Op.REPLACE);
            canvas.drawColor(backColor);

            // 绘制缓存图块到期望位置---此处重复绘制了(0,0)块,下面继续
            int cacheLeft = sLeft + cLeft;
            int cacheTop = sTop + cTop;
            int cacheRight = cacheLeft + cacheWidth;
            int cacheBottom = cacheTop + cacheHeight;
            int cutRight = cacheRight > drawRight ? cacheRight - drawRight : 0;
            int cutBottom = cacheBottom > drawBottom ? cacheBottom - drawBottom : 0;
            canvas.clipRect(cacheLeft + (cacheLeft < drawLeft ? drawLeft - cacheLeft : 0),
                            cacheTop + (cacheTop < drawTop ? drawTop - cacheTop : 0),
                            cacheRight - cutRight, cacheBottom - cutBottom,
                            Region.Op.REPLACE);
            canvas.drawBitmap(cacheBitmap, sLeft, sTop, null);

            // 绘制(cacheWidth, 0)到(width, 0)块
            if (cLeft > 0) {
                canvas.drawBitmap(cacheBitmap, sLeft + cacheWidth, sTop, null);
            }

            // 绘制(0, cacheHeight)到(0, height)块
            if (cTop > 0) {
                canvas.drawBitmap(cacheBitmap, sLeft, sTop + cacheHeight, null);
            }

            // 绘制(cacheWidth, cacheHeight)到(width, height)
            if (cLeft > 0 && cTop > 0) {
                canvas.drawBitmap(cacheBitmap, sLeft + cacheWidth, sTop + cacheHeight, null);
            }
            
            if (!clip) {
                // After the cache draws, the canvas clip is still the cache window; with clip
                // false the edge tiles below set no clips of their own, so the clip is reset to
                // the layer's visible area computed above.
                canvas.clipRect(mapLeft + left, mapTop + top,
                            mapLeft + left + this.width - left - right,
                            mapTop + top + this.height - top - bottom,
                            Region.Op.REPLACE);
            }

            // (ltc > cr) 绘制当前缓存图没绘制到的区域
            if (ltc > cr) {
                // 初始化x坐标
                int start = tileWidth * (cr + 1) + mapLeft;
                for (int i = cr + 1; i <= ltc; i++) {
                    // 初始化y坐标
                    int stop = mapTop + tileHeight * stRow;
                    for (int j = stRow; j <= cb; j++) {
                        // 绘制
                        if (tiles[j][i] != -1) {
                            if (clip) {
                                int tileRight = start + tileWidth;
                                int tileBottom = stop + tileHeight;
                                int cutlef = start < drawLeft ? drawLeft - start : 0;
                                int cutrig = tileRight > drawRight ? tileRight - drawRight : 0;
                                int cuttop = stop < drawTop ? drawTop - stop : 0;
                                int cutbot = tileBottom > drawBottom ? tileBottom - drawBottom : 0;
                                // 切割超出绘图范围的图块
                                canvas.clipRect(start + cutlef, stop + cuttop,
                                                start + tileWidth - cutrig,
                                                stop + tileHeight - cutbot,
                                                Region.Op.REPLACE);
                            }
                            canvas.drawBitmap(tileSets[tiles[j][i]],
                                              start, stop, null);
                        }
                        // 更新y位置
                        stop += tileHeight;
                    }
                    // 更新x位置
                    start += tileWidth;
                }
            }

            // (ltr > cb) 绘制bottom部分未绘制的区域
            if (ltr > cb) {
                // 初始化y坐标
                int start = tileHeight * (cb + 1) + mapTop; // 第1行y坐标
                for (int i = cb + 1; i <= ltr; i++) {
                    // 初始化x坐标
                    int stop = mapLeft + tileWidth * stCol;
                    for (int j = stCol; j <= ltc; j++) {
                        // 绘制
                        if (tiles[i][j] != -1) {
                            if (clip) {
                                int tileRight = stop + tileWidth;
                                int tileBottom = start + tileHeight;
                                int cutlef = stop < drawLeft ? drawLeft - stop : 0;
                                int cutrig = tileRight > drawRight ? tileRight - drawRight : 0;
                                int cuttop = start < drawTop ? drawTop - start : 0;
                                int cutbot = tileBottom > drawBottom ? tileBottom - drawBottom : 0;
                                // 切割超出绘图范围的图块
                                canvas.clipRect(stop + cutlef, start + cuttop,
                                                stop + tileWidth - cutrig,
                                                start + tileHeight - cutbot,
                                                Region.Op.REPLACE);
                            }
                            canvas.drawBitmap(tileSets[tiles[i][j]],
                                              stop, start, null);
                        }
                        // 更新x坐标
                        stop += tileWidth;
                    }
                    // 更新y坐标
                    start += tileHeight;
                }
            }
        }
    }

    /**
     * 获取碰撞盒
     */
    public final BoxModel getCollisionBox(int index) {
        // Index-based access to the raw list; an out-of-range index throws from ArrayList.
        return (BoxModel) collisionBoxes.get(index);
    }

    /**
     * 获取碰撞盒计数
     */
    public final int getCollisionBoxCount() {
        return collisionBoxes.size();
    }

    /**
     * 获取指定位置元素
     */
    public final ElementModel getElement(int index) {
        return (ElementModel) elements.get(index);
    }

    /**
     * 获取元素数量
     */
    public final int getElementCount() {
        return elements.size();
    }

    /**
     * 获取事件盒
     */
    public final BoxModel getEventBox(int index) {
        return (BoxModel) eventBoxes.get(index);
    }

    /**
     * 返回事件盒计数
     */
    public final int getEventBoxCount() {
        return eventBoxes.size();
    }

    /**
     * 获取指定位置图块，若不存在返回-1
     */
    public final short getTile(int col, int row) {
        // Arguments are column first, but the array is read as [row][col]; there is no range
        // check, so out-of-range positions throw.
        return tiles == null ? -1 : tiles[row][col];
    }

    /**
     * 获取地图瓷砖图块Tile数据的引用
     */
    public final short[][] getTileData() {
        return tiles;
    }

    /**
     * 清空所有碰撞盒
     */
    public final void removeAllCollisionBoxs() {
        collisionBoxes.clear();
    }

    /**
     * 清空所有元素
     */
    public final void removeAllElements() {
        elements.clear();
    }

    /**
     * 清空所有事件盒
     */
    public final void removeAllEventBoxs() {
        eventBoxes.clear();
    }

    /**
     * 删除碰撞体
     */
    public final boolean removeCollisionBox(BoxModel collisionBox) {
        // Removes by equals and reports whether anything was removed; the ...At variants call
        // remove(int) and remove by position instead.
        return collisionBoxes.remove(collisionBox);
    }

    /**
     * 移除指定位置碰撞体
     */
    public final void removeCollisionBoxAt(int index) {
        // The int overload removes by position and shifts the later boxes down.
        collisionBoxes.remove(index);
    }

    /**
     * 移除指定杂项
     */
    public final boolean removeElement(ElementModel elcon) {
        return elements.remove(elcon);
    }

    /**
     * 删除指定位置元素
     */
    public final void removeElementAt(int index) {
        elements.remove(index);
    }

    /**
     * 删除事件盒
     */
    public final boolean removeEventBox(BoxModel eventBox) {
        return eventBoxes.remove(eventBox);
    }

    /**
     * 移除指定位置事件体
     */
    public final void removeEventBoxAt(int index) {
        eventBoxes.remove(index);
    }

    /**
     * 初始化所有杂项绘图块
     */
    public final void setElementBitmap(Bitmap[] imgs) {
        // Passes the same bitmap array to each element's setBitmap.
        for (int i = 0; i < elements.size(); i++) {
            ((ElementModel) elements.get(i)).setBitmap(imgs);
        }
    }

    /**
     * 设置是否启用所有杂项绘图块排序功能。(i)数据被访问，线程同步。
     */
    public final synchronized void setSortElementEnabled(boolean enable) {
        // Only a real change reallocates or drops the buffer, so enabling sorting again does not
        // throw away a buffer that has grown.
        if (sortEnabled != enable) {
            sortEnabled = enable;
            if (sortEnabled) {
                sortBuffer = new ElementModel[100];
            } else {
                sortBuffer = null;
            }
        }
    }

    /**
     * 设置指定位置图块
     */
    public final void setTile(int col, int row, short tile) {
        if (tiles == null) {
            // The first setTile on a layer without a grid creates a rowCount-by-colCount grid
            // filled with -1 (empty), then stores the tile.
            tiles = new short[rowCount][colCount];
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < colCount; j++) {
                    tiles[i][j] = -1;
                }
            }
        }
        // Changing a tile does not touch the cache, so a cached cell stays as painted until
        // scrolling or a full rebuild repaints its row or column.
        tiles[row][col] = tile;
    }

    /**
     * 判断是否启用所有元素绘图块排序功能。
     */
    public final boolean sortElementEnabled() {
        return sortEnabled;
    }

    /**
     * 测试指定瓷砖图块是否存在
     */
    public final boolean tileExists(int brickID) {
        if (tiles == null) {
            return false;
        }

        // Scans the whole grid row by row and returns at the first match.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                if (tiles[i][j] == brickID) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新图层元素动画。
     */
    public final void updateElements() {
        // 遍历动画元素集合的所有元素
        for (int i = 0; i < elements.size();) {
            // 更新元素并当更新失败时删除该元素
            if (!((ElementModel) elements.get(i)).update()) {
                // After a removal the next element has moved into index i, so i advances only when
                // the element stays.
                removeElementAt(i);
            } else {
                i++;
            }
        }
    }
}
