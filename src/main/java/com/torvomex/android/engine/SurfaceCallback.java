/*
 * Refreshes the view's stored screen size from the display whenever the surface changes. The width
 * and height the callback receives go unused, and creation and destruction do nothing.
 */
package com.torvomex.android.engine;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback
{
    private FrameView view;
    
    SurfaceCallback(FrameView view)
    {
        this.view = view;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        view.screenWidth = view.display.getWidth();
        view.screenHeight = view.display.getHeight();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
    }
    
}
