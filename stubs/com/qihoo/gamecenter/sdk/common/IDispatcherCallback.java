// Stand-in for the outside pay SDK, which cannot be had: only what the pay screens call.
package com.qihoo.gamecenter.sdk.common;

/** Receives the SDK's answer as a JSON string. */
public interface IDispatcherCallback {
    void onFinished(String data);
}
