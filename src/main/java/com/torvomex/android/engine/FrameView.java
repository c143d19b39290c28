/*
 * Hosts the engine on a SurfaceView. It holds one current frame and an optional preload frame,
 * passes input to the current frame, and owns the pause/start state that MainThread reads on every
 * tick. Each frame switch bumps a version counter. The switch then either marks the frame for
 * resource loading, which MainThread carries out one step per tick while locked on this view, or
 * calls ready() at once. start() launches a MainThread, pause() tells it to stop after its current
 * tick, and registered timers are told of both. Static helpers draw bitmaps, flipped or rotated
 * bitmap regions, wave-distorted regions and text at an anchor point.
 */
package com.torvomex.android.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FrameView extends SurfaceView
{
    /**
     * Anchor bits: LEFT, HCENTER and RIGHT pick the horizontal reference point, and TOP, VCENTER
     * and BOTTOM pick the vertical one. A missing bit means left or top.
     */
    public static final int BOTTOM = 32;

    public static final int DISTORTION_HORIZONTAL = 0;

    public static final int DISTORTION_VERTICAL = 1;
    
    /**
     * Transform bits for drawRegionBitmap. They share numbers with the anchor bits but are passed
     * in a separate argument.
     */
    public static final int FLIP_HORIZONTAL = 1;
    
    public static final int FLIP_VERTICAL = 2;
    
    public static final int HCENTER = 1;
    
    public static final int LEFT = 4;

    public static final int RIGHT = 8;

    public static final int ROTATE_180 = 8;

    public static final int ROTATE_270 = 16;

    public static final int ROTATE_90 = 4;

    public static final int ROTATE_NONE = 0;
    
    public static final int TOP = 16;
    
    public static final int VCENTER = 2;
    
    /**
     * Most recently built view; both the constructor and newInstance set it.
     */
    private static FrameView instance;
    
    private static final int[] sineTable = {0, 178, 350, 512, 658, 784, 887, 962, 1008, 1024};
    
    /**
     * Every drawRegionBitmap call on any thread shares this matrix, so it is only reset and used
     * while locked on itself.
     */
    private static Matrix scratchMatrix = new Matrix();
    
    // Wave value with a period of 40 steps, built from the quarter table above.
    private static int lookupSine(long t)
    {
        // For negative t the remainder is negative (-39..-1), and the next line moves it into
        // 1..39.
        int i = (int)(t % 40);
        i = i < 0 ? i + 40 : i;
        // Folds the four quarters of the 40-step period onto the table: rising for 0..9, mirrored
        // for 10..19, then the same two negated. For example, i = 15 reads sineTable[4] = 658 and
        // i = 25 reads -sineTable[5] = -784, while i = 9 and i = 10 both give the peak 1024.
        return i < 10 ? sineTable[i] : i < 20 ? sineTable[19 - i] : i < 30 ? -sineTable[i - 20] : -sineTable[39 - i];
    }

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int anchor, Paint paint)
    {
        // Only the value 0 and the nine pairs of one horizontal and one vertical bit pass. A
        // single bit such as HCENTER alone, or two horizontal bits, throws
        // IllegalArgumentException.
        switch (anchor)
        {
            case 0:
            case HCENTER | VCENTER:
            case VCENTER | LEFT:
            case VCENTER | RIGHT:
            case TOP | HCENTER:
            case TOP | LEFT:
            case TOP | RIGHT:
            case BOTTOM | HCENTER:
            case BOTTOM | LEFT:
            case BOTTOM | RIGHT:
                break;
            default:
                throw new IllegalArgumentException();
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Moves the point from the anchor to the top-left corner. For example, RIGHT|BOTTOM with a
        // 40x30 bitmap at (100, 100) draws from (60, 70). Centring halves with a shift, so a width
        // of 41 moves x by 20.
        x -= (anchor & RIGHT) != 0 ? width : (anchor & HCENTER) != 0 ? width >> 1 : 0;
        y -= (anchor & BOTTOM) != 0 ? height : (anchor & VCENTER) != 0 ? height >> 1 : 0;
        canvas.drawBitmap(bitmap, x, y, paint);
    }

    public static void drawDistortionBitmap(Canvas canvas, Bitmap bitmap, int x1, int y1, 
        int width, int height, int type, int factor, long time, int x, int y, int anchor)
    {
        switch (anchor)
        {
            case 0:
            case HCENTER | VCENTER:
            case VCENTER | LEFT:
            case VCENTER | RIGHT:
            case TOP | HCENTER:
            case TOP | LEFT:
            case TOP | RIGHT:
            case BOTTOM | HCENTER:
            case BOTTOM | LEFT:
            case BOTTOM | RIGHT:
                break;
            default:
                throw new IllegalArgumentException();
        }

        // The source rectangle (x1, y1, width, height) must lie wholly inside the bitmap.
        if (x1 < 0 || y1 < 0 || width < 0 || height < 0 || (x1 + width) > bitmap.getWidth() || 
            (y1 + height) > bitmap.getHeight())
        {
            throw new IllegalArgumentException();        
        }

        x -= (anchor & RIGHT) != 0 ? width : (anchor & HCENTER) != 0 ? width >> 1 : 0;
        y -= (anchor & BOTTOM) != 0 ? height : (anchor & VCENTER) != 0 ? height >> 1 : 0;
        // Table values reach 1024 and the shift below is >> 10, so the largest displacement in
        // pixels equals factor, held here to 0..10000. For example, factor 8 at table value 658
        // gives (658 * 8) >> 10 = 5.
        factor = Math.min(Math.max(0, factor), 10000);

        switch (type)
        {
            case DISTORTION_HORIZONTAL:
            {
                // Draws the whole bitmap once per destination column, clipped to a strip one pixel
                // wide, so each column is shifted vertically by its own wave value. The phase i -
                // time moves the wave along the columns as time grows.
                for (int i = 0; i < width; i++)
                {
                    int dy = (lookupSine(i - time) * factor) >> 10;
                    // REPLACE discards the caller's clip, and the last strip's clip is still set
                    // on return; MainThread restores the canvas after each frame.
                    canvas.clipRect(x + i, y + dy, x + i + 1, y + dy + height, Region.Op.REPLACE);
                    // Offsetting by x1 and y1 puts source pixel (x1, y1) at (x, y + dy).
                    canvas.drawBitmap(bitmap, x - x1, y - y1 + dy, null);
                }
                break;
            }
            case DISTORTION_VERTICAL:
            {
                // Same scheme with rows one pixel high, each shifted horizontally.
                for (int i = 0; i < height; i++)
                {
                    int dx = (lookupSine(i - time) * factor) >> 10;
                    canvas.clipRect(x + dx, y + i, x + dx + width, y + i + 1, Region.Op.REPLACE);
                    canvas.drawBitmap(bitmap, x - x1 + dx, y - y1, null);
                }
                break;
            }
            default:
            {
                throw new IllegalArgumentException();
            }
        }
    }

    public static void drawRegionBitmap(Canvas canvas, Bitmap bitmap, int x1, int y1, int width,
        int height, int transform, int x, int y, int anchor)
    {
        switch (anchor)
        {
            case 0:
            case HCENTER | VCENTER:
            case VCENTER | LEFT:
            case VCENTER | RIGHT:
            case TOP | HCENTER:
            case TOP | LEFT:
            case TOP | RIGHT:
            case BOTTOM | HCENTER:
            case BOTTOM | LEFT:
            case BOTTOM | RIGHT:
                break;

            default:
            {
                throw new IllegalArgumentException();
            }
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        
        if (x1 < 0 || y1 < 0 || width < 0 || height < 0 || (x1 + width) > bitmapWidth || (y1 + height) > bitmapHeight)
        {
            throw new IllegalArgumentException();
        }
        else if ((transform & ROTATE_90) != 0 || (transform & ROTATE_270) != 0)
        {
            // A quarter turn swaps the drawn width and height, so the anchor uses height
            // horizontally and width vertically. For example, a 40x10 region with RIGHT|BOTTOM at
            // (100, 100) starts at (90, 60). Other combinations that include bit 4 or 16 also take
            // this branch and then throw at the default case.
            y -= (anchor & BOTTOM) != 0 ? width : (anchor & VCENTER) != 0 ? width >> 1 : 0;
            x -= (anchor & RIGHT) != 0 ? height : (anchor & HCENTER) != 0 ? height >> 1 : 0;
        }
        else
        {
            y -= (anchor & BOTTOM) != 0 ? height : (anchor & VCENTER) != 0 ? height >> 1 : 0;
            x -= (anchor & RIGHT) != 0 ? width : (anchor & HCENTER) != 0 ? width >> 1 : 0;
        }

        if (transform == ROTATE_NONE)
        {
            // Clipping to the destination rectangle and drawing the whole bitmap at (x - x1, y -
            // y1) leaves only the region visible.
            canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
            canvas.drawBitmap(bitmap, x - x1, y - y1, null);
        }
        else
        {
            synchronized (scratchMatrix)
            {
                // Each matrix applies the pre-scale and pre-rotation to bitmap coordinates first
                // and the translation last. The translation is chosen so the region's image fills
                // exactly the clipped rectangle.
                scratchMatrix.reset();
                
                switch (transform)
                {
                    case FLIP_HORIZONTAL:
                    case FLIP_VERTICAL | ROTATE_180:
                    {
                        // A horizontal flip and a vertical flip plus a half turn give the same
                        // image. Mirroring maps u to -u, and the x translation simplifies to x +
                        // width + x1, so source column x1 lands at x + width and column x1 + width
                        // lands at x.
                        scratchMatrix.setTranslate(x - (bitmapWidth - width - x1) + bitmapWidth, y - y1);
                        scratchMatrix.preScale(-1, 1);
                        canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
                        break;
                    }
                    case FLIP_VERTICAL:
                    case FLIP_HORIZONTAL | ROTATE_180:
                    {
                        // Mirroring and then a half turn maps (u, v) to (u, -v), a vertical flip.
                        // The y translation simplifies to y + height + y1, so rows y1..y1 + height
                        // land on y + height..y.
                        scratchMatrix.setTranslate(x - x1, y - (bitmapHeight - height - y1) + bitmapHeight);
                        scratchMatrix.preScale(-1, 1);
                        scratchMatrix.preRotate(180);
                        canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
                        break;
                    }
                    case FLIP_HORIZONTAL | FLIP_VERTICAL:
                    case ROTATE_180:
                    {
                        // A half turn maps (u, v) to (-u, -v). Source corner (x1, y1) lands at (x
                        // + width, y + height), and the opposite corner lands at (x, y).
                        scratchMatrix.setTranslate(x - (bitmapWidth - width - x1) + bitmapWidth, y - (bitmapHeight - height - y1) + bitmapHeight);
                        scratchMatrix.preRotate(180);
                        canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
                        break;
                    }
                    case ROTATE_90:
                    {
                        // A quarter turn maps (u, v) to (-v, u). The translation (x + height + y1,
                        // y - x1) then puts source corner (x1, y1) at (x + height, y) and (x1, y1
                        // + height) at (x, y), filling an area height wide and width tall.
                        scratchMatrix.setTranslate(x - (bitmapHeight - height - y1) + bitmapHeight, y - x1);
                        scratchMatrix.preRotate(90);
                        canvas.clipRect(x, y, x + height, y + width, Region.Op.REPLACE);
                        break;
                    }
                    case FLIP_HORIZONTAL | ROTATE_90:
                    case FLIP_VERTICAL | ROTATE_270:
                    {
                        // Mirroring after the quarter turn maps (u, v) to (v, u), a transpose, so
                        // the translation is simply (x - y1, y - x1).
                        scratchMatrix.setTranslate(x - y1, y - x1);
                        scratchMatrix.preScale(-1, 1);
                        scratchMatrix.preRotate(90);
                        canvas.clipRect(x, y, x + height, y + width, Region.Op.REPLACE);
                        break;
                    }
                    case FLIP_VERTICAL | ROTATE_90:
                    case FLIP_HORIZONTAL | ROTATE_270:
                    {
                        // Maps (u, v) to (-v, -u); the translation works out to (x + height + y1,
                        // y + width + x1), so source corner (x1, y1) lands at (x + height, y +
                        // width).
                        scratchMatrix.setTranslate(x - (bitmapHeight - height - y1) + bitmapHeight, bitmapWidth + (y - (bitmapWidth - width - x1)));
                        scratchMatrix.preScale(-1, 1);
                        scratchMatrix.preRotate(270);
                        canvas.clipRect(x, y, x + height, y + width, Region.Op.REPLACE);
                        break;
                    }
                    case ROTATE_270:
                    {
                        // A three-quarter turn maps (u, v) to (v, -u); the translation is (x - y1,
                        // y + width + x1), so source corner (x1, y1) lands at (x, y + width).
                        scratchMatrix.setTranslate(x - y1, bitmapWidth + (y - (bitmapWidth - width - x1)));
                        scratchMatrix.preRotate(270);
                        canvas.clipRect(x, y, x + height, y + width, Region.Op.REPLACE);
                        break;
                    }
                    // Any other transform throws before a clip is set or anything is drawn.
                    default:
                    {
                        throw new IllegalArgumentException();
                    }
                }
                
                // The draw stays inside the lock so no other thread can change the shared matrix
                // before it is used.
                canvas.drawBitmap(bitmap, scratchMatrix, null);
            }
        }
    }
    
    public static void drawString(Canvas canvas, String string, int x, int y, int anchor, Paint paint, boolean useAscent)
    {
        drawSubstring(canvas, string, 0, string.length(), x, y, anchor, paint, useAscent);
    }
    
    public static void drawSubstring(Canvas canvas, String string, int offset, int len, int x, 
        int y, int anchor, Paint paint, boolean useAscent)
    {
        switch (anchor)
        {
            case 0:
            case HCENTER | VCENTER:
            case VCENTER | LEFT:
            case VCENTER | RIGHT:
            case TOP | HCENTER:
            case TOP | LEFT:
            case TOP | RIGHT:
            case BOTTOM | HCENTER:
            case BOTTOM | LEFT:
            case BOTTOM | RIGHT:
                break;

            default:
            {
                throw new IllegalArgumentException();
            }
        }
        
        int end = offset + len;
        int width = (int)paint.measureText(string, offset, end);
        x -= (anchor & RIGHT) != 0 ? width : (anchor & HCENTER) != 0 ? width >> 1 : 0;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Moves y from the anchor to the baseline that drawText expects. Metrics above the
        // baseline are negative, so TOP or anchor 0 subtracts top (or ascent with useAscent) and
        // moves y down. For example, with useAscent, ascent -30, descent 8 and VCENTER, (int)(-22)
        // >> 1 = -11 puts the baseline 11 below y.
        y -= (int)(useAscent ? ((anchor & BOTTOM) != 0 ? metrics.descent : (anchor & VCENTER) != 0 ? (int)(metrics.ascent + metrics.descent) >> 1 : metrics.ascent) : (anchor & BOTTOM) != 0 ? metrics.bottom : (anchor & VCENTER) != 0 ? (int)(metrics.top + metrics.bottom) >> 1 : metrics.top);
        canvas.drawText(string, offset, end, x, y, paint);
    }

    public static FrameView getInstance()
    {
        return instance;
    }

    /**
     * Pausing the previous view stops its MainThread after its current tick, before the new view
     * takes its place.
     */
    public static FrameView newInstance(Activity activity, DebugHandler debugHandler)
    {
        if (instance != null)
        {
            instance.pause();
        }
        
        instance = new FrameView(activity, debugHandler);
        return instance;
    }

    private DebugHandler debugHandler;

    /**
     * Starts at 0; debug() forwards only messages whose level is at or below it.
     */
    private int debugLevel;

    /**
     * Incremented by every frame switch. setCurrentFrame compares it to detect a switch made from
     * inside init() or getResourceCount().
     */
    private int frameVersion;
    
    private boolean isPaused;

    private MainThread mainThread;

    /**
     * Preload progress: preloadIndex counts resources loaded out of preloadCount, and MainThread
     * advances it one step per tick while preloading is true.
     */
    int preloadCount;
    
    Frame preloadFrame;

    int preloadIndex;

    boolean preloading;

    /**
     * Loading progress of currentFrame, which MainThread advances while loading is true.
     */
    int resourceCount;

    int resourceIndex;
    
    /**
     * Set when start() is called while the old MainThread is still finishing; that thread calls
     * start() again as it exits. pause() clears it.
     */
    boolean restartRequested;

    int screenHeight;

    int screenWidth;

    private final ArrayList timers;
    
    /**
     * Written by MainThread: true from the start of run() until its loop ends.
     */
    boolean threadRunning;
    
    Rect visibleRect;
    
    /**
     * Tick length in milliseconds, 50 until setInterval changes it.
     */
    final CountdownTimer frameTimer;

    public final Activity activity;
    
    public final Display display;
    
    Frame currentFrame;

    /**
     * loadStarted and loadFinishing each spend one tick, one before the first resource and one
     * after the last; see MainThread.
     */
    boolean loading;

    boolean loadStarted;
    
    boolean loadFinishing;
    
    private LoggingInputConnection inputConnection = new LoggingInputConnection(this, false);
    
    SurfaceHolder surfaceHolder;

    private FrameView(Activity activity, DebugHandler debugHandler)
    {
        super(activity);
        visibleRect = new Rect();
        this.activity = activity;
        this.debugHandler = debugHandler;
        display = this.activity.getWindowManager().getDefaultDisplay();
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(new SurfaceCallback(this));
        frameTimer = new CountdownTimer(50L);
        timers = new ArrayList();
        // A new view starts paused, and nothing runs until start().
        isPaused = true;
        instance = this;
        // Initial size only; SurfaceCallback refreshes these on each surface change.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        getWindowVisibleDisplayFrame(visibleRect);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
    
    /**
     * Prints the stack trace of any non-null throwable. The handler message is sent only when a
     * handler exists and debugLevel >= level. Every call here passes level 0, so with the default
     * debugLevel of 0 each one reaches the handler.
     */
    public void debug(Throwable throwable, String tag, int level)
    {
        if (throwable != null)
        {
            throwable.printStackTrace();
        }
        
        if (debugHandler != null && debugLevel >= level)
        {
            Message msg = new Message();
            msg.obj = "Message: " + (throwable == null ? "" : throwable.toString()) + 
                (tag == null ? "" : "\nTag: " + tag) + "\nLevel: " + level;
            debugHandler.sendMessage(msg);
        }
    }

    public void exit()
    {
        pause();
        activity.finish();
    }

    public Frame getCurrentFrame()
    {
        return currentFrame;
    }

    public int getDebugLevel()
    {
        return debugLevel;
    }

    public long getInterval()
    {
        return frameTimer.getMillis();
    }

    public Frame getPreloadFrame()
    {
        return preloadFrame;
    }

    /**
     * Returns the live list, not a copy, so changing it changes which timers pause() and start()
     * notify.
     */
    public ArrayList getRegisteredTimers()
    {
        return timers;
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public InputStream getResourceAsStreamFromAssets(String resource) throws IOException
    {
        return activity.getAssets().open(resource);
    }

    public int getScreenHeight()
    {
        return screenHeight;
    }
    
    public int getScreenWidth()
    {
        return screenWidth;
    }

    /**
     * Returns true, reporting the key as handled, both when no frame is current and when the frame
     * throws. The frame also receives the loading flag.
     */
    public boolean notifyKeyDown(int keyCode, KeyEvent keyEvent)
    {
        try
        {
            return currentFrame == null ? true : currentFrame.onKeyDown(keyCode, keyEvent, loading);
        }
        catch (Throwable throwable)
        {
            debug(throwable, "FrameView.notifyKeyDown", 0);
            return true;
        }
    }

    public boolean notifyKeyUp(int keyCode, KeyEvent keyEvent)
    {
        try
        {
            return currentFrame == null ? true : currentFrame.onKeyUp(keyCode, keyEvent, loading);
        }
        catch (Throwable throwable)
        {
            debug(throwable, "FrameView.notifyKeyUp", 0);
            return true;
        }
    }

    /**
     * Calls the static Frame.notifyLowMemory only while a frame is current.
     */
    public void notifyLowMemory()
    {
        if (currentFrame != null)
        {
            try
            {
                Frame.notifyLowMemory();
            }
            catch (Throwable throwable)
            {
                debug(throwable, "FrameView.notifyLowMemory", 0);
            }
        }
    }

    /**
     * Returns the frame's answer, or true when there is no frame or the frame throws.
     */
    public boolean notifyTouchEvent(MotionEvent motionEvent)
    {
        if (currentFrame != null)
        {
            try
            {
                return currentFrame.onTouchEvent(motionEvent, loading);
            }
            catch (Throwable throwable)
            {
                debug(throwable, "FrameView.notifyTouchEvent", 0);
            }
        }

        return true;
    }

    public boolean notifyTrackballEvent(MotionEvent motionEvent)
    {
        if (currentFrame != null)
        {
            try
            {
                return currentFrame.onTrackballEvent(motionEvent, loading);
            }
            catch (Throwable throwable)
            {
                debug(throwable, "FrameView.notifyTrackballEvent", 0);
            }
        }

        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        // Returns the same connection object on every call.
        return inputConnection;
    }
    
    public void pause()
    {
        // Cleared first, even when already paused, so that a restart queued by start() is
        // cancelled.
        restartRequested = false;
        
        if (paused())
        {
            return;
        }
        
        for (int i = 0; i < timers.size(); i++)
        {
            ((Timer)timers.get(i)).notifyPaused();
        }
        
        if (mainThread != null)
        {
            // Does not wait for the thread to stop; it leaves its loop after finishing the current
            // tick.
            mainThread.running = false;
            mainThread = null;
        }
        
        isPaused = true;
        
        if (currentFrame != null)
        {
            currentFrame.pause(loading);
        }
    }

    public boolean paused()
    {
        return isPaused;
    }

    /**
     * The timer is first told the view's current state. There is no duplicate check, so a timer
     * added twice gets every later notification twice.
     */
    public void register(Timer timer)
    {
        if (timer != null)
        {
            if (paused())
            {
                timer.notifyPaused();
            }
            else
            {
                timer.notifyStarted();
            }
            
            timers.add(timer);
        }
    }

    public void setCurrentFrame(Frame frame)
    {
        setCurrentFrame(frame, true, true);
    }
    
    /**
     * With iterativeLoading, the frame is initialised and, if it has resources, marked for
     * MainThread to load one per tick; with no resources it is made ready at once. Without
     * iterativeLoading, ready() is called directly and init() never runs. A null frame just clears
     * the current frame.
     */
    public synchronized void setCurrentFrame(Frame frame, boolean releasePrevious, boolean iterativeLoading)
    {
        boolean readyCalled = false;
        frameVersion++;
        int version = frameVersion;
        Frame previousFrame = currentFrame;
        
        if (frame != null)
        {
            if (iterativeLoading)
            {
                frame.init();
                
                // init() may switch frames again; only continue while this call is still the latest
                if (version == frameVersion)
                {
                    int rscCount = frame.getResourceCount();
                    
                    // getResourceCount() may switch frames too, so the version is checked again.
                    if (version == frameVersion)
                    {
                        resourceIndex = 0;
                        resourceCount = rscCount;
                        currentFrame = frame;
                        
                        if (resourceCount > 0)
                        {
                            loadStarted = false;
                            loadFinishing = false;
                            loading = true;
                        }
                        else
                        {
                            currentFrame.ready();
                            readyCalled = true;
                        }
                    }
                }
            }
            else
            {
                currentFrame = frame;
                currentFrame.ready();
                readyCalled = true;
            }
        }
        else
        {
            currentFrame = null;
        }
        
        if (previousFrame != null)
        {
            // Example: this call bumps the version to 5 and init() switches again, making it 6.
            // This call then installs nothing and leaves the previous frame to the nested call,
            // which saw the same previous frame and applies its own release rule.
            if (releasePrevious && (readyCalled || version == frameVersion))
            {
                previousFrame.release();
            }
            
            // Collection runs after every switch away from an existing frame, whether it was
            // released or not.
            System.gc();
        }
    }

    public void setDebugLevel(int level)
    {
        debugLevel = level;
    }

    public void setInterval(long interval)
    {
        frameTimer.setMillis(interval);
    }

    /**
     * init() runs at once. preloading stays false for a null frame or one with no resources, so
     * MainThread skips it.
     */
    public synchronized void setPreloadFrame(Frame frame)
    {
        preloadFrame = frame;
        preloading = false;
        
        if (preloadFrame != null)
        {
            preloadFrame.init();
            preloadIndex = 0;
            preloadCount = preloadFrame.getResourceCount();
            
            if (preloadCount > 0)
            {
                preloading = true;
            }
        }
    }
    
    public void show()
    {
        activity.setContentView(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
    
    public void start()
    {
        if (!paused())
        {
            return;
        }
        
        // The previous MainThread has not left its loop yet, so the restart is queued for it
        // instead of running two threads.
        if (threadRunning)
        {
            restartRequested = true;
        }
        else
        {
            isPaused = false;
            restartRequested = false;
            mainThread = new MainThread(this);
            
            if (currentFrame != null)
            {
                currentFrame.start(loading);
            }
            
            new Thread(mainThread).start();
            
            for (int i = 0; i < timers.size(); i++)
            {
                ((Timer)timers.get(i)).notifyStarted();
            }
        }
    }

    /**
     * Continues the preload where it stopped. For example, preloadCount 10 and preloadIndex 7 give
     * resourceIndex 7, and MainThread loads the last three through the normal loading path. If
     * preloading had finished, the frame is made ready at once. Nothing happens when no preload
     * frame is set.
     */
    public synchronized void switchToPreloadFrame(boolean releasePrevious)
    {
        if (preloadFrame != null)
        {
            frameVersion++;
            Frame previousFrame = currentFrame;
            resourceCount = preloadCount;
            resourceIndex = preloadIndex;
            currentFrame = preloadFrame;
            preloadFrame = null;

            if (preloading)
            {
                loadStarted = false;
                loadFinishing = false;
                loading = true;
            }
            else
            {
                currentFrame.ready();
            }

            if (previousFrame != null)
            {
                if (releasePrevious)
                {
                    previousFrame.release();
                }

                System.gc();
            }
        }
    }
    
    public boolean unregister(Timer timer)
    {
        if (timer != null)
        {
            timer.notifyStarted();
        }
        
        // Returns whether the timer was in the list; remove drops only the first copy of a timer
        // added twice.
        return timers.remove(timer);
    }

    public void unregisterAllTimers()
    {
        for (int i = 0; i < timers.size(); i++)
        {
            ((Timer)timers.get(i)).notifyStarted();
        }
        
        timers.clear();
    }
    
}
