/*
 * Acts both as binary subtraction and as unary negation, so 5 and 3 give 2, and negating 3 gives
 * -3.
 */
package com.torvomex.android.holo;

final class Subtract extends Operator {
    Subtract() {
        super("-",4,true);
    }

    @Override
    final double apply(double d) {
        return -d;
    }

    @Override
    final double apply(double d1,double d2) {
        return d1-d2;
    }
}
