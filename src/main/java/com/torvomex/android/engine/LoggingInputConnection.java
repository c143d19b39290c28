package com.torvomex.android.engine;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * Logs the length of input method text, never the text itself, and then passes it to
 * BaseInputConnection unchanged.
 */
final class LoggingInputConnection extends BaseInputConnection
{
    LoggingInputConnection(View targetView, boolean fullEditor)
    {
        // fullEditor is not used; the base connection is always created with false.
        super(targetView, false);
    }

    @Override
    public final boolean commitText(CharSequence text, int newCursorPosition)
    {
        Log.d("engine commitText", text.length() + " chars");
        return super.commitText(text, newCursorPosition);
    }
    
    @Override
    public final boolean setComposingText(CharSequence text, int newCursorPosition)
    {
        Log.d("engine setComposingText", text.length() + " chars");
        return super.setComposingText(text, newCursorPosition);
    }
    
}
