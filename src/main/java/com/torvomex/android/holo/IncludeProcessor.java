package com.torvomex.android.holo;

/**
 * 
 * 编译型脚本的包含处理器，用于加载被包含的脚本。
 * 
 */

public interface IncludeProcessor {
	/**
	 * 
	 * @param scriptName
	 *            被包含脚本的名称
	 * @param in_loop
	 *            被包含脚本是否处于循环内
	 * @return CompiledScript 编译脚本对象
	 */
	public CompiledScript include(String scriptName,boolean in_loop);
}
