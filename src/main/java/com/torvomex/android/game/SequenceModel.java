/*
 * Plays a sequence of action frames, each shown for its own interval and driven by one
 * CountdownTimer. A game loop calls update, which advances through nextActionFrame once the timer
 * has no time left. nextActionFrame reloads the timer with the next frame's interval and keeps the
 * pause state; on wrapping it counts loops down and notifies the listener. The timer exists only
 * when there are action frames, so each timer use is guarded by that length or a null check.
 * Drawing and collision tests go to the current action frame and its FrameModel.
 */
package com.torvomex.android.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.torvomex.android.engine.CountdownTimer;
import com.torvomex.android.engine.FrameView;

public final class SequenceModel {
    
    public final ActionFrameModel[] actionFrames;
    public final String label;
    public Object script;
    /**
     * Read only by equals and passed on by cloneSequenceModel; drawing and bitmapUsed go through
     * actionFrames instead.
     */
    private FrameModel[] frames;
    /**
     * Created only when actionFrames is non-empty, null otherwise.
     */
    private CountdownTimer timer;
    /**
     * Index into actionFrames, stored as a short, so setActionFrameIndex casts its int argument.
     */
    private short actionFrameIndex;
    /**
     * -1 loops forever, 0 means stopped, and a positive value counts remaining passes;
     * nextActionFrame decrements it each time the last frame wraps.
     */
    private int loopCount;
    private SequenceListener sequenceListener;
    
    SequenceModel(ActionFrameModel[] actionFrames,
            String label,
            Object script,
            int loopCount,
            short actionFrameIndex,
            FrameModel[] frames,
            SequenceListener sequenceListener) {
        this.actionFrames = actionFrames;
        this.label = label;
        this.script = script;
        this.loopCount = loopCount;
        this.actionFrameIndex = actionFrameIndex;
        this.frames = frames;
        this.sequenceListener = sequenceListener;
        // When there are action frames the starting index must be inside the array, and the timer
        // is loaded with that frame's interval.
        if (actionFrames.length > 0) {
            timer = new CountdownTimer(
                    actionFrames[actionFrameIndex].interval);
        }
    }
    
    static boolean sameActionFrames(SequenceModel s1, SequenceModel s2) {
        boolean sameActionFrames = false;
        
        // Two empty sequences compare true; otherwise every pair must pass
        // ActionFrameModel.sameContent.
        if (s1.actionFrames.length == s2.actionFrames.length) {
            sameActionFrames = true;
            for (int i = 0; i < s1.actionFrames.length; i++) {
                if (!ActionFrameModel.sameContent(s1.actionFrames[i], s2.actionFrames[i])) {
                    sameActionFrames = false;
                    break;
                }
            }
        }
        
        return sameActionFrames;
    }
    
    /**
     * 基于指定的顺序动画模型创建一个新的顺序动画模型。
     * 新对象的内容与原对象的内容一致。
     * 
     * @param s 基于哪个顺序动画模型去创建。
     * @return 新创建的顺序动画模型。
     */
    
    public static SequenceModel cloneSequenceModel(SequenceModel s) {
        // 创建动作帧集合
        ActionFrameModel[] actionFrames = new ActionFrameModel[s.actionFrames.length];
        // Action frames are cloned one by one, while frames, label, script and listener are passed
        // as the same references. The constructor makes a new timer from the current frame's
        // interval, so pause state and remaining time are not copied.
        for (int i = 0; i < actionFrames.length; i++) {
            actionFrames[i] = ActionFrameModel.cloneActionFrameModel(s.actionFrames[i]);
        }
        return new SequenceModel(
                actionFrames, s.label, s.script,
                s.loopCount, s.actionFrameIndex,
                s.frames, s.sequenceListener);
    }
    
    /**
     * 判断是否使用了指定的位图。此方法用于检查内存中某位图资源数据是否应被释放。
     * 
     * @param id 要测试的位图。
     * @return 如果指定的位图被使用中则返回true，否则返回false。
     */
    
    public final boolean bitmapUsed(int id) {
        // Looks through each action frame's FrameModel; the frames field is not consulted.
        boolean result = false;
        for (int i = 0; i < actionFrames.length; i++) {
            if (actionFrames[i].getFrame().usesBitmap(id)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * 判断当前的动作帧是否与动画外的指定的包围盒碰撞。没有动作帧时返回false。
     */
    
    public final boolean collidesWith(
            int x, int y, int boxX, int boxY, int boxWidth, int boxHeight) {
        
        ActionFrameModel af = getActionFrame();
        if (af != null) {
            return af.collidesWith(x, y, boxX, boxY, boxWidth, boxHeight);
        }
        return false;
    }
    
    /**
     * 在指定的画布上绘制当前的动作帧。
     * 
     * @param g 绘制目标画布。
     * @param bmp 绘制何种资源图片。
     * @param x 要绘制到画布的哪个x位置。
     * @param y 要绘制到画布的哪个y位置。
     * @param u 动画区域的坐标。
     * @param v 动画区域的坐标。
     * @param w 动画区域的尺寸。
     * @param h 动画区域的尺寸。
     */
    
    public final void drawActionFrame(Canvas g, Bitmap bmp[], 
            int x, int y,
            int u, int v, int w, int h, Renderer r) {
        
        // Draws the current action frame at x, y plus that action frame's frameX and frameY.
        drawActionFrame(g, bmp, x, y, u, v, w, h, r, actionFrameIndex);
    }
    
    /**
     * 在指定的画布上绘制指定的动作帧。
     * 
     * @param g 绘制目标画布。
     * @param bmp 绘制何种资源图片。
     * @param x 要绘制到画布的哪个x位置。
     * @param y 要绘制到画布的哪个y位置。
     * @param u 动画区域的坐标。
     * @param v 动画区域的坐标。
     * @param w 动画区域的尺寸。
     * @param h 动画区域的尺寸。
     * @param actionFrameIndex 要绘制的动作帧的索引。
     */
    
    public final void drawActionFrame(Canvas g, Bitmap[] bmp,
            int x, int y, int u, int v, int w, int h, Renderer r, int actionFrameIndex) {
        
        // There is no bounds check on the index, so a value outside actionFrames throws
        // ArrayIndexOutOfBoundsException. The action frame's own script, not the sequence's, is
        // handed to the frame.
        if (actionFrames.length > 0) {
            actionFrames[actionFrameIndex].getFrame().drawFrame(
                    g, bmp,
                    x + actionFrames[actionFrameIndex].frameX,
                    y + actionFrames[actionFrameIndex].frameY,
                    u, v,
                    w, h,
                    actionFrames[actionFrameIndex].script,
                    r);
        }
    }
    
    /**
     * 在指定的画布上绘制当前的动作帧，此方法默认绘制画布全屏。
     * 
     * @param g 绘制目标画布。
     * @param bmp 绘制何种资源图片。
     * @param x 要绘制到画布的哪个x位置。
     * @param y 要绘制到画布的哪个y位置。
     */
    
    public final void drawActionFrame(Canvas g, Bitmap bmp[], int x, int y, Renderer r) {
        
        // The screen size comes from the FrameView singleton; without it nothing is drawn.
        FrameView frameView = FrameView.getInstance();
        if (frameView == null) {
            Log.d("torvomex", "尚未创建FrameView实例。");
            return;
        }
        drawActionFrame(g, bmp, 
                x, y,
                0, 0, 
                frameView.getScreenWidth(),
                frameView.getScreenHeight(),
                r);
    }
    
    /**
     * 在指定的画布上绘制指定的动作帧，此方法默认绘制画布全屏。
     * @param g 绘制目标画布。
     * @param bmp 绘制何种资源图片。
     * @param x 要绘制到画布的哪个x位置。
     * @param y 要绘制到画布的哪个y位置。
     * @param actionFrameIndex 要绘制的动作帧的索引。
     */
    
    public final void drawActionFrame(Canvas g, Bitmap[] bmp, int x, int y, Renderer r, int actionFrameIndex) {
        
        // Same full-screen fallback as the overload above, but for an explicit index.
        FrameView frameView = FrameView.getInstance();
        if (frameView == null) {
            Log.d("torvomex", "尚未创建FrameView实例。");
            return;
        }
        drawActionFrame(g, bmp, 
                x, y,
                0, 0, 
                frameView.getScreenWidth(),
                frameView.getScreenHeight(),
                r, actionFrameIndex);
    }
    
    /**
     * 比较两个当前顺序动画模型是否一致。
     * 
     * @param o 将此帧与之比较的目标对象。
     * @return 如果此顺序图模型拥有相同的帧和动作帧，则返回true，否则返回false。
     */
    
    @Override
    public final boolean equals(Object o) {
        boolean same = false;
        if (o instanceof SequenceModel) {
            SequenceModel s = (SequenceModel)o;
            // Frames are compared before action frames, both element by element; label, script,
            // loop count and current index play no part.
            if (this.frames.length == s.frames.length &&
                this.actionFrames.length == s.actionFrames.length) {
                same = true;
                
                // 比较帧
                checkFrame: for (int i = 0; i < this.frames.length; i++) {
                    if (!frames[i].equals(s.frames[i])) {
                        same = false;
                        break checkFrame;
                    }
                }
                // 帧相同才进行下一步
                if (same) {
                    checkActionFrame: for (int i = 0; i < this.actionFrames.length; i++) {
                        if (!actionFrames[i].equals(s.actionFrames[i])) {
                            same = false;
                            break checkActionFrame;
                        }
                    }
                }
            }
        }
        return same;
    }
    
    /**
     * 获取此动画的一个动作帧。
     * 
     * @return 返回动画当前的动作帧。
     */
    
    public final ActionFrameModel getActionFrame() {
        if (actionFrames.length > 0) {
            return actionFrames[actionFrameIndex];
        } else {
            return null;
        }
    }
    
    /**
     * 获取动作帧当前索引。
     * 
     * @return 如果动作帧集合存在，则返回当前动作帧索引，否则返回-1。
     */
    
    public final short getActionFrameIndex() {
        // Returns -1 for an empty sequence because actionFrameIndex still holds its constructor
        // value then.
        return actionFrames.length > 0 ? actionFrameIndex : -1;
    }
    
    /**
     * 获取此顺序动画剩余的循环播放次数，即从第一帧到最后一帧算作播放一次。
     * 为-1表示无限循环，为0表示已停止播放。
     */
    
    public final int getLoopCount() {
        return loopCount;
    }
    
    /**
     * 获取动画监听器。
     * 
     * @return 返回当前动画的动画监听器。
     */
    
    public final SequenceListener getSequenceListener() {
        return this.sequenceListener;
    }

    /**
     * 返回当前动作帧剩余毫秒数。
     * @return 当前动作帧剩余毫秒数，计时器不存在时返回0。
     */

    public final long getSurplusMillis() {
        return timer != null ? timer.getSurplusMillis() : 0;
    }

    /**
     * 使动画跳转到下一个动作帧。如果动作帧集合不存在或循环次数为0，则忽略此操作。
     * 如果动画暂停，则保持动画的暂停状态。
     * 如果动画已经是最后一个动作帧，则按循环次数跳转到第一个动作帧，并通知动画监听器。
     */
    
    public final void nextActionFrame() {
        // Does nothing when there are no action frames or loopCount is 0, so a stopped sequence
        // stays on its last frame.
        if (actionFrames.length > 0 && loopCount != 0) {
            // The pause state is read before the timer is reloaded, so start is called afterwards
            // only if the timer was running.
            boolean paused = timer.paused();

            if (actionFrameIndex < actionFrames.length - 1) {
                actionFrameIndex++;
                timer.setMillis(actionFrames[actionFrameIndex].interval);
                timer.reset();
                if (!paused) timer.start();
            } else {
                // Example with 3 frames, loopCount 2 and index 2. The first wrap leaves loopCount
                // 1, goes to index 0, restarts the timer if it was running and calls looped. The
                // next wrap leaves loopCount 0, keeps index 2, reloads the timer without starting
                // it, then calls looped and stopped. With -1 the count never changes and looped
                // fires on every wrap.
                if (loopCount == -1) {
                    actionFrameIndex = 0;
                } else {
                    loopCount--;
                    if (loopCount > 0) {
                        actionFrameIndex = 0;
                    }
                }
                timer.setMillis(actionFrames[actionFrameIndex].interval);
                timer.reset();
                if (loopCount == 0) {
                    if (sequenceListener != null)  {
                        sequenceListener.looped(this);
                        sequenceListener.stopped(this);
                    }
                } else {
                    if (!paused) timer.start();
                    if (sequenceListener != null) sequenceListener.looped(this);
                }
            }
        }
    }
    
    /**
     * 暂停当前顺序动画。
     */
    
    public final void pause() {
        if (timer != null) timer.pause();
    }

    /**
     * 判断当前顺序动画是否暂停。
     * @return 如果计时器暂停或不存在，则返回true，否则返回false。
     */

    public final boolean paused() {
        // With no timer the sequence reports paused, so an empty sequence never looks like it is
        // playing.
        return timer != null ? timer.paused() : true;
    }
    
    /**
     * 重置顺序动画的计时器。
     */
    
    public final void reset() {
        if (timer != null) timer.reset();
    }
    
    /**
     * 设置当前动画的当前动作帧索引，不影响暂停状态。
     * 
     * @param actionFrameIndex 动画的动作帧索引。
     * @throws IllegalArgumentException 如果actionFrameIndex小于0或大于等于动作帧集合的长度。
     */
    
    public final void setActionFrameIndex(int actionFrameIndex) {
        // With no action frames every index is out of range, so the call always throws.
        if (actionFrameIndex < 0 || actionFrameIndex >= actionFrames.length) {
            throw new IllegalArgumentException();
        } else {
            if (actionFrames.length > 0) {
                // This is the same pause-preserving reload as nextActionFrame, and the loop count
                // is not changed.
                boolean paused = timer.paused();
                this.actionFrameIndex = (short)actionFrameIndex;
                timer.setMillis(actionFrames[this.actionFrameIndex].interval);
                timer.reset();
                if (!paused) timer.start();
            }
        }
    }
    
    /**
     * 设置循环播放此动画的次数。
     * 
     * @param loopMaxCount 大于0表示循环播放的最大次数。0表示不播放，为-1表示无限循环。小于-1则抛出异常。
     */
    
    public final void setLoopCount(int loopMaxCount) {
        // Only the counter changes; the current index and the timer are left as they are.
        if (loopMaxCount < -1) throw new IllegalArgumentException();
        this.loopCount = loopMaxCount;
    }
    
    /**
     * 设置当前动画的动画监听器。
     * 
     * @param sequenceListener 动画的动画监听器。
     */
    
    public final void setSequenceListener(SequenceListener sequenceListener) {
        this.sequenceListener = sequenceListener;
    }
    
    /**
     * 开始当前顺序动画的计时器。
     */
    
    public final void start() {
        if (timer != null) timer.start();
    }
    
    /**
     * 使当前顺序动画的计时器计时结束。
     */

    public final void timeout() {
        if (timer != null) timer.timeout();
    }

    /**
     * 更新动画。如果动作帧集合可用，且动画没有暂停，且计时器计时结束，则转换到下一个动作帧。
     */
    
    public final void update() {
        // Advances at most one action frame per call, even if more than one interval has passed
        // since the last call. Nothing happens while paused or while getSurplusMillis is above 0.
        if (actionFrames.length > 0) {
            if (!timer.paused()) {
                if (timer.getSurplusMillis() == 0) {
                    nextActionFrame();
                }
            }
        }
    }
}
