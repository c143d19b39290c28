/*
 * Exact double equality that returns 1 or 0, so NaN never equals itself.
 */
package com.torvomex.android.holo;

final class Equal extends Operator {
    Equal() {
        super("==",7,false);
    }

    @Override
    final double apply(double d1,double d2) {
        return d1==d2?1:0;
    }
}
