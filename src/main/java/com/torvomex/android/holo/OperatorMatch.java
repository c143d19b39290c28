/*
 * Pairs the operator findOperator matched with the index where its symbol begins.
 */
package com.torvomex.android.holo;

/**
 * 
 * <p>
 * 包级表达式分析器的操作符捕获信息类。
 * </p>
 * 
 */
final class OperatorMatch{
	final Operator operator;
	final int position;

	OperatorMatch(Operator operator, int position) {
		this.operator = operator;
		this.position = position;
	}
	
}
