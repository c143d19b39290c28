/*
 * Strict < test that gives 1 or 0, so 1 and 2 give 1.
 */
package com.torvomex.android.holo;

final class LessThan extends Operator {
    LessThan() {
        super("<",6,false);
    }

    @Override
    final double apply(double d1,double d2) {
        return d1<d2?1:0;
    }
}
