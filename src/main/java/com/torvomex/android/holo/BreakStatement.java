/*
 * One shared stateless instance; the private constructor keeps INSTANCE the only one.
 */
package com.torvomex.android.holo;

final class BreakStatement {
    static final BreakStatement INSTANCE=new BreakStatement();

    private BreakStatement() {}
}
