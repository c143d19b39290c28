/*
 * Left shift of whole-valued operands, done through long, so 3 and 2 give 12; a long shift uses
 * only the low six bits of the count.
 */
package com.torvomex.android.holo;

final class ShiftLeft extends Operator {
    ShiftLeft() {
        super("<<",5,false);
    }

    @Override
    final double apply(double d1,double d2) {
        long l1=(long)d1;
        long l2=(long)d2;

        if(l1!=d1||l2!=d2) {
            throw new IllegalArgumentException("未对"+d1+","+d2+"定义<<操作符");
        }

        return l1<<(int)l2;
    }
}
