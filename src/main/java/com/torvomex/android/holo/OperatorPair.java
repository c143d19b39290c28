/*
 * Bundles a binary operator with a unary operator; both are fixed once constructed.
 */
package com.torvomex.android.holo;

final class OperatorPair {
    final Operator operator;
    final Operator unaryOperator;

    OperatorPair(Operator operator,Operator unaryOperator) {
        this.operator=operator;
        this.unaryOperator=unaryOperator;
    }
}
