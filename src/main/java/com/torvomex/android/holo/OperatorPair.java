package com.torvomex.android.holo;

/**
 * Holds two operators, each set once in the constructor and never reassigned.
 */
final class OperatorPair {
    final Operator left;
    final Operator right;

    OperatorPair(Operator left,Operator right) {
        this.left=left;
        this.right=right;
    }
}
