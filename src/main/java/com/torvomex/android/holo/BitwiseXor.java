/*
 * Bitwise exclusive OR of two whole-valued doubles, done through long, so 6 and 3 give 5; a
 * fractional operand throws.
 */
package com.torvomex.android.holo;

final class BitwiseXor extends Operator {
    BitwiseXor() {
        super("^",9,false);
    }

    @Override
    final double apply(double d1,double d2) {
        long l1=(long)d1;
        long l2=(long)d2;

        if(l1!=d1||l2!=d2) {
            throw new IllegalArgumentException("未对"+d1+","+d2+"定义^操作符");
        }

        return l1^l2;
    }
}
