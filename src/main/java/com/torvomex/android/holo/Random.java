/*
 * Expression method random, taking no arguments; it returns Assistant.getRandomInt with bounds 0
 * and Integer.MAX_VALUE.
 */
package com.torvomex.android.holo;

import com.torvomex.android.util.Assistant;

/**
 * <p>
 * 返回一个随机整数的表达式方法。
 * </p>
 *
 */

public final class Random implements ExpressionMethod {
	/**
	 * One generator per instance, reused across calls.
	 */
	private java.util.Random random = new java.util.Random();

	Random() {}

	@Override
	public final String getName() {
		return "random";
	}

	@Override
	public final double invoke(ExpressionParser parser, Argument arguments[]) {
		if(arguments.length > 0) throw new IllegalArgumentException("random()方法参数数量不正确");
		return Assistant.getRandomInt(0, Integer.MAX_VALUE, random);
	}

}
