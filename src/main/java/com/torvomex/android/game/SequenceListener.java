/*
 * Receives looped on each wrap of a SequenceModel, then stopped once its loops run out.
 */
package com.torvomex.android.game;

/**
 * 此接口可用于接收序列循环通知和序列停止通知。
 */

public interface SequenceListener {
    public void looped(SequenceModel model);

    public void stopped(SequenceModel model);
}
