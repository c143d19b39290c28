/*
 * Runs the engine's tick loop on its own thread until running is cleared. Each tick refreshes the
 * visible rectangle and advances either resource loading or the frame's update. It then advances
 * preloading by one step, draws, and sleeps out the rest of the tick. Loading and preloading steps
 * run while locked on the view, the same lock its frame-switching methods hold, so a switch cannot
 * land halfway through a step.
 */
package com.torvomex.android.engine;

import android.graphics.Canvas;
import android.graphics.Color;

final class MainThread implements Runnable
{
    private FrameView view;
    
    /**
     * Cleared by FrameView.pause(). It is checked once per tick, so the tick in progress still
     * finishes.
     */
    boolean running;
    
    MainThread(FrameView view)
    {
        this.view = view;
        running = true;
    }

    @Override
    public final void run()
    {
        view.threadRunning = true;
        
        while (running)
        {
            view.frameTimer.reset();
            view.frameTimer.start();
            view.getWindowVisibleDisplayFrame(view.visibleRect);
            
            if (view.currentFrame != null)
            {
                if (view.loading)
                {
                    synchronized (view)
                    {
                        // Loading takes at least resourceCount + 3 ticks: one to start, one per
                        // resource, one finishing and one for ready(). With two resources,
                        // drawLoading shows (0, 2), (1, 2), (2, 2) and (2, 2), and the fifth tick
                        // calls ready() and then onDraw.
                        if (!view.loadStarted)
                        {
                            view.loadStarted = true;
                        }
                        else if (view.resourceIndex < view.resourceCount)
                        {
                            try
                            {
                                // A false result or an exception leaves the index unchanged, so
                                // the same resource is retried on the next tick.
                                if (view.currentFrame.loadResource(view.resourceIndex))
                                {
                                    view.resourceIndex++;
                                }
                            }
                            catch (Throwable throwable)
                            {
                                view.debug(throwable, "FrameView.update", 0);
                            }
                        }
                        else if (!view.loadFinishing)
                        {
                            view.loadFinishing = true;
                        }
                        else
                        {
                            // Cleared before ready(), so the draw later in this same tick already
                            // uses onDraw.
                            view.loading = false;
                            
                            try
                            {
                                view.currentFrame.ready();
                                System.gc();
                            }
                            catch (Throwable throwable)
                            {
                                view.debug(throwable, "FrameView.update", 0);
                            }
                        }
                    }
                }
                else
                {
                    try
                    {
                        view.currentFrame.update();
                    }
                    catch (Throwable throwable)
                    {
                        view.debug(throwable, "FrameView.update", 0);
                    }
                }
            }
            
            if (view.preloadFrame != null && view.preloading)
            {
                synchronized (view)
                {
                    // Once every resource is loaded, preloading is cleared, and
                    // switchToPreloadFrame then makes the frame ready at once.
                    if (view.preloadIndex < view.preloadCount)
                    {
                        try
                        {
                            if (view.preloadFrame.loadResource(view.preloadIndex))
                            {
                                view.preloadIndex++;
                            }
                        }
                        catch (Throwable throwable)
                        {
                            view.debug(throwable, "FrameView.update", 0);
                        }
                    }
                    else
                    {
                        view.preloading = false;
                    }
                }
            }
            
            // Returns null when the surface is not available, and this tick then skips drawing.
            Canvas cvs = view.surfaceHolder.lockCanvas(null);
            
            if (cvs != null)
            {
                // Saving and restoring undoes the clips that the draw helpers leave behind with
                // REPLACE.
                int count = cvs.save();
                cvs.drawColor(Color.WHITE);
                
                if (view.currentFrame != null)
                {
                    try
                    {
                        if (view.loading)
                        {
                            view.currentFrame.drawLoading(cvs, view.resourceIndex, view.resourceCount);
                        }
                        else
                        {
                            view.currentFrame.onDraw(cvs);
                        }
                    }
                    catch (Throwable throwable)
                    {
                        view.debug(throwable, "FrameView.render", 0);
                    }
                }
                
                cvs.restoreToCount(count);
                view.surfaceHolder.unlockCanvasAndPost(cvs);
            }
            
            // No sleep while loading, so resource steps follow one another as fast as the loop
            // runs.
            if (!view.loading)
            {
                try
                {
                    Thread.sleep(view.frameTimer.getSurplusMillis());
                }
                catch (InterruptedException exception)
                {
                    view.debug(exception, "FrameView.MainThread.sleep", 0);
                }
            }
        }
        
        view.threadRunning = false;
       
        // start() queued a restart while this loop was ending. It now runs from this thread and
        // launches a new MainThread.
        if (view.restartRequested)
        {
            view.start();
        }
    }
    
}
