/*
 * Non-prefix comparison at precedence 7 that returns 1 when the operands differ and 0 otherwise.
 */
package com.torvomex.android.holo;

/**
 * 
 * <p>
 * 不等于运算符。
 * </p>
 * 
 */


final class NotEqualOperator extends Operator {
	// Constructor
	NotEqualOperator() {
		super("!=", 7, false);
	}

	
	// Arithmical Method
	@Override
	final double applyBinary(double leftOperand, double rightOperand) {
		return (leftOperand != rightOperand) ? 1 : 0;
	}

}
