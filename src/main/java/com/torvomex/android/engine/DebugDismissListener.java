package com.torvomex.android.engine;

import android.content.DialogInterface;

/**
 * On dismissal, clears the handler's dialog so that the next message can show a new one.
 */
final class DebugDismissListener implements DialogInterface.OnDismissListener
{
    private DebugHandler debugHandler;
    
    DebugDismissListener(DebugHandler debugHandler)
    {
        this.debugHandler = debugHandler;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        debugHandler.dialog = null;
    }
    
}
