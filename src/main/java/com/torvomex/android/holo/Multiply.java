/*
 * Plain double multiplication; overflow gives infinity rather than throwing.
 */
package com.torvomex.android.holo;

final class Multiply extends Operator {
    Multiply() {
        super("*",3,false);
    }

    @Override
    final double apply(double d1,double d2) {
        return d1*d2;
    }
}
