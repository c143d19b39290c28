/*
 * Expression method sqrt: exactly one non-literal argument, arriving as number text, is parsed
 * back and passed to Math.sqrt, which gives NaN for negatives.
 */
package com.torvomex.android.holo;

/**
 * <p>
 * 该方法参数只能是浮点数或整数形式的字符串。
 * </p>
 * 
 */

public final class Sqrt implements ExpressionMethod {

	@Override
	public final String getName() {
		return "sqrt";
	}

	@Override
	public final double invoke(ExpressionParser parser, Argument[] arguments) {
		if(arguments.length != 1) throw new IllegalArgumentException("sqrt(double n)方法参数数量不正确");
		if(arguments[0].isString) throw new IllegalArgumentException("sqrt(double n)方法参数类型不正确");
		return Math.sqrt(Double.parseDouble(arguments[0].value));
	}

}
