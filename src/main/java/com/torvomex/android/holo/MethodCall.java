/*
 * Holds a parsed call: the looked-up method (null in syntax-only checks), the raw text between the
 * parentheses and any prefix operator.
 */
package com.torvomex.android.holo;

/**
 * 
 * <p>
 * 包级表达式分析器的方法调用信息。
 * </p>
 * 
 */

final class MethodCall {
	// Filed
	final ExpressionMethod method;
	final String argument;
	final Operator unaryOperator;

	// Constructor
	MethodCall(ExpressionMethod method, String argument, Operator unaryOperator){
		this.method = method;
		this.argument = argument;
		this.unaryOperator = unaryOperator;
	}

}
