/*
 * Plus operator at precedence 4 that may also prefix an operand: as a prefix it returns the value
 * unchanged, otherwise it adds.
 */
package com.torvomex.android.holo;

/**
 * 
 * <p>
 * 加法运算符(也可作为一元正号)。
 * </p>
 * 
 */

final class AddOperator extends Operator {
	// Constructor
	AddOperator() {
		super("+", 4, true);
	}


	// Arithmical Method
	@Override
	final double applyUnary(double argument) {
		return argument;
	}
	@Override
	final double applyBinary(double leftOperand, double rightOperand) {
		return leftOperand + rightOperand;
	}

}
