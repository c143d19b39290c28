/*
 * Floating-point division, so dividing by zero gives infinity or NaN rather than throwing.
 */
package com.torvomex.android.holo;

final class Divide extends Operator {
    Divide() {
        super("/",3,false);
    }

    @Override
    final double apply(double d1,double d2) {
        return d1/d2;
    }
}
