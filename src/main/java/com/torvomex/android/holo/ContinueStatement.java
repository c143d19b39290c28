/*
 * A stateless marker type; its private constructor leaves INSTANCE as the only object ever made.
 */
package com.torvomex.android.holo;

final class ContinueStatement {
    static final ContinueStatement INSTANCE=new ContinueStatement();

    private ContinueStatement() {}
}
