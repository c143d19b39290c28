package com.torvomex.android.holo;

/**
 * 
 * <p>
 * 包内使用的单例对象。
 * </p>
 * 
 */
final class SharedInstanceHolder {
	/**
	 * Created when the class loads. The private constructor keeps this the only instance.
	 */
	static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
	// Constructor
	private SharedInstanceHolder(){}
}
