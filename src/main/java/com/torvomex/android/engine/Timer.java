/*
 * Contract for the timers that FrameView keeps in step with its own pause and start.
 */
package com.torvomex.android.engine;

public interface Timer
{
    public long getMillis();

    public void notifyPaused();

    public void notifyStarted();

    public void pause();

    public boolean paused();

    public void reset();

    public void setMillis(long time);

    public void start();
    
}
