/*
 * Shows debug text sent as messages: each message's obj is logged under the tag "torvomex" and,
 * when no dialog is already open, shown in an alert dialog titled DEBUG whose dismissal goes to a
 * listener made once per handler.
 */
package com.torvomex.android.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 
 * 可以在屏幕上动态打印文本内容的消息处理器，对调试非常有用
 * <p>
 * <pre>
 * </pre>
 * 
 */
public final class DebugHandler extends Handler {

	private Context context;

	private DebugDismissListener dismissListener;

	/**
	 * Package-private field; a non-null value means a dialog is up, and later messages are then
	 * only logged.
	 */
	AlertDialog dialog;

	/**
	 * 
	 * 创建一个DebugHandler消息处理器对象
	 * <p>
	 * <pre>
	 * </pre>
	 * 
	 * @param context
	 */
	public DebugHandler(Context context) {
		this.context = context;
		this.dismissListener = new DebugDismissListener(this);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		// The cast requires msg.obj to be a String, or a ClassCastException is thrown.
		String message = (String) msg.obj;
		Log.d("torvomex", message);

		// 如果已经有其它线程发送的消息弹出来了，就不弹框了
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).setTitle("DEBUG").setMessage(message).setNegativeButton("OK", null).show();

			dialog.setOnDismissListener(dismissListener);
		}
	}
}
