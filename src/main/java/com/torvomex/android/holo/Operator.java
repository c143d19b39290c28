package com.torvomex.android.holo;

/**
 * Base of the expression operators. Each form has two names, and a subclass overrides one of
 * them: apply(double) and applyUnary reach the same override, and so do apply(double, double) and
 * applyBinary. An operator without a binary form is a syntax error when used as one.
 */
abstract class Operator {
    final String symbol;
    final int precedence;
    final boolean unary;

    Operator(String symbol,int precedence,boolean unary) {
        this.symbol=symbol;
        this.precedence=precedence;
        this.unary=unary;
    }

    double apply(double d) {
        return applyUnary(d);
    }

    double applyUnary(double d) {
        return apply(d);
    }

    double apply(double d1,double d2) {
        return applyBinary(d1,d2);
    }

    double applyBinary(double d1,double d2) {
        ExpressionParser.throwSyntaxError();
        return 0;
    }
}
