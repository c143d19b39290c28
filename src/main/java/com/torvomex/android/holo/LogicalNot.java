/*
 * Unary logical NOT: 0 becomes 1, and any other value, even NaN, becomes 0.
 */
package com.torvomex.android.holo;

final class LogicalNot extends Operator {
    LogicalNot() {
        super("!",2,true);
    }

    @Override
    final double apply(double d) {
        return d==0?1:0;
    }
}
