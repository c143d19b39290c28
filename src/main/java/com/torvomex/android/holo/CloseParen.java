/*
 * Closing-parenthesis operator with no apply override, given Integer.MAX_VALUE as its level.
 */
package com.torvomex.android.holo;

final class CloseParen extends Operator {
    CloseParen() {
        super(")",Integer.MAX_VALUE,false);
    }
}
