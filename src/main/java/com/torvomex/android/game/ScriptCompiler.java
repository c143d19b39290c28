/*
 * Turns a script read from map data into the stored script object.
 */
package com.torvomex.android.game;

/**
 * 此接口可用于解析自身脚本数据。此接口负责将从地图文件的脚本数据编译为
 * 可供自身脚本处理程序识别的脚本对象。
 */

public interface ScriptCompiler {

    Object compile(Object script);
}
