/*
 * Floating-point remainder that keeps the sign of the dividend, so -7 and 3 give -1.
 */
package com.torvomex.android.holo;

final class Modulo extends Operator {
    Modulo() {
        super("%",3,false);
    }

    @Override
    final double apply(double d1,double d2) {
        return d1%d2;
    }
}
