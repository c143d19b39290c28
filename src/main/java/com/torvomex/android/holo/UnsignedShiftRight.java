/*
 * Right shift through long that fills with zeros, so -1 and 60 give 15; fractional operands throw.
 */
package com.torvomex.android.holo;

final class UnsignedShiftRight extends Operator {
    UnsignedShiftRight() {
        super(">>>",5,false);
    }

    @Override
    final double apply(double d1,double d2) {
        long l1=(long)d1;
        long l2=(long)d2;

        if(l1!=d1||l2!=d2) {
            throw new IllegalArgumentException("未对"+d1+","+d2+"定义>>>操作符");
        }

        return l1>>>(int)l2;
    }
}
