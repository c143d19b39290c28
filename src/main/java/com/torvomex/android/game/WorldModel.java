/*
 * Reads a gzip-compressed map stream into layers holding tiles, elements, event boxes and
 * collision boxes. Drawing, updating and queries are then passed to each layer in index order.
 * loadMap is the only way to build an instance, since the constructor is private. It can turn
 * script strings into objects with a ScriptCompiler, build elements from an AnimationModel's
 * sequences, and let an ElementInitializer replace or drop each element. The cache methods and
 * setBackgroundColor act on layers[0] and do nothing when there are no layers.
 */
package com.torvomex.android.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.torvomex.android.engine.FrameView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class WorldModel {

    public final short colCount, rowCount, tileWidth, tileHeight;
    /**
     * Map size in pixels, computed once as tile count times tile size. The short operands are
     * widened to int, so 300 columns of 32 give 9600 without short overflow.
     */
    public final int width, height;
    /**
     * Unlike the size fields this can change, and setBackgroundColor passes the new value to layer
     * 0 as well.
     */
    private int backgroundColor;
    public final LayerModel[] layers;
    /**
     * Either the raw UTF string or whatever ScriptCompiler.compile returned for it.
     */
    public Object script;

    /**
     * 创建一个场景数据模型
     */

    private WorldModel(Object script,
                       short colCount, short rowCount, short tileWidth, short tileHeight,
                       int backgroundColor, LayerModel layers[]) {

        this.script = script;

        this.colCount = colCount;
        this.rowCount = rowCount;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.backgroundColor = backgroundColor;

        this.layers = layers;

        width = colCount * tileWidth;
        height = rowCount * tileHeight;
    }

    /**
     * 载入地图。
     *
     * @param input       地图数据流。
     * @param animation   地图所使用的动画数据。
     * @param initializer 地图元素初始化器。如果initializer为null，则不再使用。
     * @return 从指定的资源载入的新地图数据对象。
     * @throws IOException 读取地图数据出错时抛出。
     */

    public final static WorldModel loadMap(InputStream input, AnimationModel animation, ElementInitializer initializer) throws IOException {
        // Passes a null compiler, so every script stays a String.
        return loadMap(input, animation, initializer, null);
    }

    /**
     * 载入地图。
     *
     * @param input          地图数据流。
     * @param animation      地图所使用的动画数据。
     * @param initializer    地图元素初始化器。如果initializer为null，则不再使用。
     * @param scriptCompiler 地图脚本编译器。如果为null，则脚本保持为字符串。
     * @return 从指定的资源载入的新地图数据对象。
     * @throws IOException 读取地图数据出错时抛出。
     */

    public final static WorldModel loadMap(InputStream input, AnimationModel animation, ElementInitializer initializer, ScriptCompiler scriptCompiler) throws IOException {

        // 将输入字节流打开
        DataInputStream stream = new DataInputStream(new GZIPInputStream(input));
        // Fields are read strictly in stream order. First come the header, a skipped flag, the
        // background color int, the tile width and height shorts, the map script, the layer count
        // as an unsigned byte (0 to 255), and the column and row counts; then each layer follows.
        // Moving any read shifts every read after it.
        try {
            // 读取文件头
            if (((stream.readByte() & 0xFF) != 0x84 ||
                    stream.readByte() != 'M' ||
                    stream.readByte() != 'A' ||
                    stream.readByte() != 'P' ||
                    (stream.readByte() & 0xFF) != 0x05)) {
                // A bad header throws IllegalArgumentException rather than IOException, so a
                // caller catching only IOException will not catch it.
                throw new IllegalArgumentException("场景数据不正确");
            }
            // 跳过一个布尔标志
            stream.readBoolean();
            // 读取地图属性
            final int backgroundColor = stream.readInt();
            final short tileWidth = stream.readShort();
            final short tileHeight = stream.readShort();
            // The map script is always present, unlike element scripts, which have a flag in
            // front.
            final Object script = scriptCompiler == null ?
                    stream.readUTF() : scriptCompiler.compile(stream.readUTF());
            // 读取层数量
            LayerModel layers[] = new LayerModel[stream.readByte() & 0xFF];
            final short colCount = stream.readShort();
            final short rowCount = stream.readShort();
            // 读取各图层
            for (int currentLayer = 0; currentLayer < layers.length; currentLayer++) {
                String layerLabel = stream.readUTF();
                short[][] layerData = null;
                // A false flag means the stream has no tile data for this layer, so it is built
                // with the other LayerModel constructor. A true flag is followed by rowCount ×
                // colCount shorts, row by row.
                if (stream.readBoolean()) {
                    layerData = new short[rowCount][colCount];
                }
                LayerModel layer = null;
                if (layerData != null) {
                    // Only layer 0 gets true in the last argument, matching the cache methods
                    // below, which all act on layers[0].
                    layer = new LayerModel(layerData, colCount, rowCount, tileWidth, tileHeight, layerLabel, backgroundColor, currentLayer, currentLayer == 0);
                    for (int tileY = 0; tileY < rowCount; tileY++) {
                        for (int tileX = 0; tileX < colCount; tileX++) {
                            // 设置它所有的图块和数据
                            layer.setTile(tileX, tileY, stream.readShort());
                        }
                    }
                } else {
                    layer = new LayerModel(colCount, rowCount, tileWidth, tileHeight, layerLabel, backgroundColor, currentLayer, currentLayer == 0);
                }
                // A negative count reads as no elements, since the loop condition fails at once.
                short elementCount = stream.readShort();
                for (int currentElement = 0; currentElement < elementCount; currentElement++) {
                    ElementModel element = null;
                    // Without an AnimationModel the element is a BasicElementModel built from a
                    // short and two ints. With one, the short indexes animation.sequences, and the
                    // sequence is cloned so each element gets its own timer, index and loop count.
                    // Java evaluates constructor arguments left to right, which keeps the reads in
                    // stream order.
                    if (animation == null) {
                        element = new BasicElementModel(
                                stream.readShort(),
                                stream.readInt(),
                                stream.readInt());
                    } else {
                        element = new AnimationElementModel(
                                SequenceModel.cloneSequenceModel(animation.sequences[stream.readShort()]),
                                stream.readInt(),
                                stream.readInt());
                    }
                    // The script flag comes after the element's fields, and the script is set
                    // before the initializer sees the element.
                    element.script = stream.readBoolean() ? (scriptCompiler == null ? stream.readUTF() : scriptCompiler.compile(stream.readUTF())) : null;
                    // The initializer may return a different element to add, or null to leave this
                    // one out of the layer; either way the element's bytes have already been
                    // consumed.
                    if (initializer != null) {
                        // 初始化元素
                        ElementModel copy = initializer.initElement(element, layer);
                        if (copy != null) {
                            layer.addElement(copy);
                        }
                    } else {
                        layer.addElement(element);
                    }
                }
                // 读取事件盒
                short eventBoxCount = stream.readShort();
                // Each event box is four ints followed by a script string that is always present.
                // Collision boxes below differ by having a flag before their script, which is null
                // when the flag is false.
                for (int i = 0; i < eventBoxCount; i++) {
                    layer.addEventBox(new BoxModel(
                            stream.readInt(),
                            stream.readInt(),
                            stream.readInt(),
                            stream.readInt(),
                            scriptCompiler == null ?
                                    stream.readUTF() : scriptCompiler.compile(stream.readUTF())));
                }
                // 读取碰撞盒
                short collisionBoxCount = stream.readShort();
                for (int i = 0; i < collisionBoxCount; i++) {
                    layer.addCollisionBox(new BoxModel(
                            stream.readInt(),
                            stream.readInt(),
                            stream.readInt(),
                            stream.readInt(),
                            stream.readBoolean() ?
                                    (scriptCompiler == null ?
                                            stream.readUTF() : scriptCompiler.compile(stream.readUTF())) : null));
                }
                layers[currentLayer] = layer;
            }
            // The constructor derives the pixel width and height from these counts.
            return new WorldModel(script, colCount, rowCount, tileWidth, tileHeight, backgroundColor, layers);
        } finally {
            // Closing the DataInputStream also closes the GZIPInputStream and the caller's input
            // stream. An IOException on close is dropped, so it cannot replace the returned model
            // or an exception already thrown.
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 检测第一图层是否启用了卡马克滚屏(cachebitmap)。
     *
     * @return 是否启用了卡马克滚屏(cachebitmap)。
     */

    public boolean carmackScrollEnabled() {
        // With no layers this is false without asking any layer.
        return layers.length > 0 && layers[0].isCacheEnabled();
    }

    /**
     * 在指定的画布上绘制此场景所有图层的所有图块和所有元素，此方法默认绘制画布全屏。
     *
     * @param g   绘制目标画布。
     * @param bmp 绘制何种资源图片。
     * @param x   要绘制到画布的哪个x位置。
     * @param y   要绘制到画布的哪个y位置。
     */

    public void drawWorld(Canvas g, Bitmap bmp, int x, int y) {
        // The screen size comes from the FrameView singleton; without it nothing is drawn and a
        // debug line is logged.
        FrameView frameView = FrameView.getInstance();
        if (frameView == null) {
            Log.d("torvomex", "尚未创建FrameView实例。");
            return;
        }
        drawWorld(g, bmp, x, y, 0, 0, frameView.getScreenWidth(), frameView.getScreenHeight());
    }

    /**
     * 在指定的画布上绘制此场景所有图层的所有图块和所有元素。
     *
     * @param g   在哪块画布上绘制。
     * @param bmp 绘制何种资源图片。
     * @param x   将场景绘制到屏幕的哪个区域。
     * @param y   将场景绘制到屏幕的哪个区域。
     * @param u   场景绘制区域的坐标。
     * @param v   场景绘制区域的坐标。
     * @param w   场景绘制区域的尺寸。
     * @param h   场景绘制区域的尺寸。
     */

    public void drawWorld(Canvas g, Bitmap bmp, int x, int y, int u, int v, int w, int h) {
        // Each layer draws its tiles and then its elements before the next layer starts, so a
        // later layer's tiles cover an earlier layer's elements.
        for (int currentLayer = 0; currentLayer < layers.length; currentLayer++) {
            layers[currentLayer].drawTiles(g, bmp, x, y, u, v, w, h);
            layers[currentLayer].drawElements(g, x, y, u, v, w, h);
        }
    }

    /**
     * 在指定的画布上绘制此场景所有图层的所有图块和所有元素。
     *
     * @param g      在哪块画布上绘制。
     * @param bmp    绘制何种资源图片。
     * @param x      将场景绘制到屏幕的哪个区域。
     * @param y      将场景绘制到屏幕的哪个区域。
     * @param u      场景绘制区域的坐标。
     * @param v      场景绘制区域的坐标。
     * @param w      场景绘制区域的尺寸。
     * @param h      场景绘制区域的尺寸。
     * @param clip   传给各图层绘制图块时的选项。
     */

    public void drawWorld(Canvas g, Bitmap bmp[], int x, int y, int u, int v, int w, int h, boolean clip) {
        // Same order as the other overload, with the clip flag passed only to drawTiles.
        for (int currentLayer = 0; currentLayer < layers.length; currentLayer++) {
            layers[currentLayer].drawTiles(g, bmp, x, y, u, v, w, h, clip);
            layers[currentLayer].drawElements(g, x, y, u, v, w, h);
        }
    }

    /**
     * 在指定的画布上绘制此场景所有图层的所有图块和所有元素，此方法默认绘制画布全屏。
     *
     * @param g      在哪块画布上绘制。
     * @param bmp    绘制何种资源图片。
     * @param x      要绘制到画布的哪个x位置。
     * @param y      要绘制到画布的哪个y位置。
     * @param clip   传给各图层绘制图块时的选项。
     */

    public void drawWorld(Canvas g, Bitmap bmp[], int x, int y, boolean clip) {
        FrameView frameView = FrameView.getInstance();
        if (frameView == null) {
            Log.d("torvomex", "尚未创建FrameView实例。");
            return;
        }
        drawWorld(g, bmp, x, y, 0, 0, frameView.getScreenWidth(), frameView.getScreenHeight(), clip);
    }

    /**
     * 获取场景的背景色。
     *
     * @return 场景的背景色。
     */

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 获取缓冲列数量。缓冲区应位于第一层。
     *
     * @return 缓冲列数量。
     */

    public int getBufferColCount() {
        // 0 when there are no layers; the same holds for the row count below.
        return layers.length > 0 ? layers[0].getCacheColumns() : 0;
    }

    /**
     * 获取缓冲行数量。缓冲区应位于第一层。
     */

    public int getBufferRowCount() {
        return layers.length > 0 ? layers[0].getCacheRows() : 0;
    }

    /**
     * 获取第一图层的缓冲位图。如果没有图层，则返回null。
     */

    public Bitmap getCarmackScrollBuffer() {
        return layers.length > 0 ? layers[0].getCacheBitmap() : null;
    }

    /**
     * 根据提供的标签，获取一个与之匹配的图层。
     *
     * @param label 要获取的图层的标签。
     * @return 一个与提供的标签匹配的图层，如果没有，则返回null。
     */

    public LayerModel getLayer(String label) {

        // When labels repeat, the first matching layer in index order wins.
        for (int i = 0; i < layers.length; i++) {
            if (layers[i].label.equals(label)) {
                return layers[i];
            }
        }

        return null;
    }

    /**
     * 设置场景的背景色。
     *
     * @param newBackgroundColor 新的背景色。
     */

    public void setBackgroundColor(int newBackgroundColor) {
        // Only layer 0 receives the new color, and only when it exists; other layers are not
        // updated here.
        this.backgroundColor = newBackgroundColor;

        if (layers.length > 0) {
            layers[0].setBackColor(newBackgroundColor);
        }
    }

    /**
     * 重新设置第一图层的缓冲区。如果第一层不存在，则忽略此操作。
     *
     * @param bmp 新的缓冲区。
     */

    public void setCarmackScrollBuffer(Bitmap bmp) {
        if (layers.length > 0) {
            layers[0].setCacheBitmap(bmp);
        }
    }

    /**
     * 设置地图缓冲区的尺寸。如果第一个图层不存在则忽略。
     *
     * @param width  缓冲位图要初始化多宽。
     * @param height 缓冲位图要初始化多高。
     */

    public void setCarmackScrollBufferSize(int width, int height) {
        if (layers.length > 0) {
            layers[0].resizeCache(width, height);
        }
    }

    /**
     * 自动设置地图缓冲区。根据指定的屏幕尺寸自动设置缓冲区的尺寸。
     * 如果第一个图层不存在则忽略。
     *
     * @param screenWidth  屏幕有多宽。
     * @param screenHeight 屏幕有多高。
     */

    public void setCarmackScrollBufferSizeAutomatically(int screenWidth, int screenHeight) {
        if (layers.length > 0) {
            layers[0].resizeToPixels(screenWidth, screenHeight);
        }
    }

    /**
     * 启用卡马克滚屏(cachebitmap)。
     *
     * @param enabled 要不要启用它。
     */

    public void setCarmackScrollEnabled(boolean enabled) {
        if (layers.length > 0) {
            layers[0].setCacheEnabled(enabled);
        }
    }

    /**
     * 为所有图层的元素指定位图。
     *
     * @param bmp 要指定的位图。
     */

    public void setElementBitmap(Bitmap bmp[]) {
        for (int currentLayer = 0; currentLayer < layers.length; currentLayer++) {
            layers[currentLayer].setElementBitmap(bmp);
        }
    }

    /**
     * 设置所有图层是否对元素进行排序。
     *
     * @param enabled 是否需要对元素进行排序。
     */

    public void setSortElementEnabled(boolean enabled) {
        for (int currentLayer = 0; currentLayer < layers.length; currentLayer++) {
            layers[currentLayer].setSortElementEnabled(enabled);
        }
    }

    /**
     * 所有图层中是否使用了某个图块。
     *
     * @param tile 图块代码。
     * @return 如果所有图层中有某一个图块使用了此图块代码，则返回true，否则返回false。
     */

    public boolean tileExists(int tile) {

        // Stops at the first layer that reports the tile.
        for (int currentLayer = 0; currentLayer < layers.length; currentLayer++) {
            if (layers[currentLayer].tileExists(tile)) return true;
        }

        return false;
    }

    /**
     * 更新场景。给所有图层发出更新指令。
     */

    public void updateWorld() {

        // Layers update their elements in index order, the same order used for drawing.
        for (int currentLayer = 0; currentLayer < layers.length; currentLayer++) {
            layers[currentLayer].updateElements();
        }
    }
}
