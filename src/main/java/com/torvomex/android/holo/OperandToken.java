/*
 * Pairs an operand name with an optional operator, which ExpressionNode applies to that operand's
 * value alone.
 */
package com.torvomex.android.holo;

final class OperandToken {
    final String name;
    final Operator operator;

    OperandToken(String name,Operator operator) {
        this.name=name;
        this.operator=operator;
    }
}
