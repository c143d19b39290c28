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
	 * @param cache
	 *            是否缓存
	 * @return CompiledScript 编译脚本对象
	 */
	public CompiledScript include(String scriptName,boolean cache);
}
