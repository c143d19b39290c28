package com.torvomex.android.holo;

/**
 * 
 * <p>
 * 左括号运算符。
 * </p>
 * 
 */

final class OpenParenOperator extends Operator {
	// Constructor
	OpenParenOperator() {
		// Integer.MAX_VALUE precedence means no binary operator ever reduces past an open
		// parenthesis.
		super("(", Integer.MAX_VALUE, false);
	}

}
