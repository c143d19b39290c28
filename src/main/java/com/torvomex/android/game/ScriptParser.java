/*
 * Handles an already compiled script object on behalf of an owner.
 */
package com.torvomex.android.game;

/**
 * 此接口可用于处理已编译的脚本对象。
 */

public interface ScriptParser {
    public void parse(Object script, Object owner);
}
