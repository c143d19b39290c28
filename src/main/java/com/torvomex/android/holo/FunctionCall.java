/*
 * Holds a function name and its argument array, both fixed at construction.
 */
package com.torvomex.android.holo;

final class FunctionCall {
    final String name;
    final Argument[] args;

    FunctionCall(String name,Argument[] args) {
        this.name=name;
        this.args=args;
    }
}
