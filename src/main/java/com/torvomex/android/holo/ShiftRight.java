/*
 * Arithmetic right shift through long that keeps the sign, so -8 and 1 give -4; fractional
 * operands throw.
 */
package com.torvomex.android.holo;

final class ShiftRight extends Operator {
    ShiftRight() {
        super(">>",5,false);
    }

    @Override
    final double apply(double d1,double d2) {
        long l1=(long)d1;
        long l2=(long)d2;

        if(l1!=d1||l2!=d2) {
            throw new IllegalArgumentException("未对"+d1+","+d2+"定义>>操作符");
        }

        return l1>>(int)l2;
    }
}
