package com.torvomex.android.engine;

import android.content.DialogInterface;

/**
 * On dismissal, clears the handler's dialog through DebugHandler.setDialog with null.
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
        DebugHandler.setDialog(debugHandler, null);
    }
    
}
