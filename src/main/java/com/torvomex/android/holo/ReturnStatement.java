package com.torvomex.android.holo;

/**
 * 
 * <p>
 * 包内使用的单例对象。
 * </p>
 * 
 */
final class ReturnStatement {
	/**
	 * Created when the class loads. The private constructor keeps this the only instance.
	 */
	static final ReturnStatement INSTANCE = new ReturnStatement();
	// Constructor
	private ReturnStatement(){}
}
