/*
 * Unary bitwise complement of a whole-valued double, done through long, so 5 gives -6 and 1.5
 * throws.
 */
package com.torvomex.android.holo;

final class BitwiseNot extends Operator {
    BitwiseNot() {
        super("~",2,true);
    }

    @Override
    final double apply(double d) {
        long l=(long)d;

        if(l!=d) {
            throw new IllegalArgumentException("未对"+d+"定义~操作符");
        }

        return ~l;
    }
}
