/*
 * Expression method max: exactly two non-literal arguments, number text as parseArguments supplies
 * them, are parsed back and the larger returned by Math.max.
 */
package com.torvomex.android.holo;

/***
 * 
 * <p>
 * 返回两个参数中的较大值。
 * 该方法实现中，参数值必须是全数字参数。
 * </p>
 * 
 */

public final class Max implements ExpressionMethod {

	@Override
	public final String getName() {
		return "max";
	}
	
	@Override
	public final double invoke(ExpressionParser parser, Argument arguments[]) {
		if(arguments.length != 2) throw new IllegalArgumentException("max(double a,double b)方法参数数量不正确");
		if(arguments[0].isString || arguments[1].isString) throw new IllegalArgumentException("max(double a,double b)方法参数类型不正确");
		return Math.max(Double.parseDouble(arguments[0].value), Double.parseDouble(arguments[1].value));
	}

}
