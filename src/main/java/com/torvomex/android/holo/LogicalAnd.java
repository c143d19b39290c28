/*
 * Logical AND that treats any nonzero value as true and returns 1 or 0, so -3 and 0.5 give 1.
 */
package com.torvomex.android.holo;

final class LogicalAnd extends Operator {
    LogicalAnd() {
        super("&&",11,false);
    }

    @Override
    final double apply(double d1,double d2) {
        return d1!=0&&d2!=0?1:0;
    }
}
