/*
 * Expression method min: exactly two non-literal arguments, arriving as number text, are parsed
 * back and the smaller returned by Math.min.
 */
package com.torvomex.android.holo;

public final class Min implements ExpressionMethod {

	@Override
	public final String getName() {
		return "min";
	}

	@Override
	public final double invoke(ExpressionParser parser, Argument arguments[]) {
		if(arguments.length != 2) throw new IllegalArgumentException("min(double a,double b)方法参数不正确");
		if(arguments[0].isString || arguments[1].isString) throw new IllegalArgumentException("min(double a,double b)方法参数类型不正确");
		return Math.min(Double.parseDouble(arguments[0].value),Double.parseDouble(arguments[1].value));
	}

}
