// Stand-in for the outside pay SDK, which cannot be had: only what the pay screens call.
// It takes no payment: a pay request is answered unpaid unless a test sets answerPaid.
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {

    /** Only tests set this, to have pay requests (function_code 42) answered as paid. */
    public static boolean answerPaid = false;

    public static void init(Context context, boolean isLandscape, IDispatcherCallback callback) {
    }

    public static void destroy(Context context) {
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        callback.onFinished(answer(intent));
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        callback.onFinished(answer(intent));
    }

    private static String answer(Intent intent) {
        switch (intent.getIntExtra("function_code", 0)) {
        case 41: // query: no SMS channel, no phone number
            return "{\"code\":0,\"user\":{\"errcode\":1,\"errmsg\":\"stand-in: no user\"}}";
        case 43: // pay record: not kept
            return "{\"code\":1}";
        default: // 42, pay
            return answerPaid ? "{\"error_code\":0}"
                    : "{\"error_code\":1,\"error_msg\":\"stand-in: payment unavailable\"}";
        }
    }
}
