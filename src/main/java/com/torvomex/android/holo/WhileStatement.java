package com.torvomex.android.holo;

/**
 * Associates a condition with one compiled script; both references are final.
 */
final class WhileStatement {
    final String condition;
    final CompiledScript script;

    WhileStatement(String condition,CompiledScript script) {
        this.condition=condition;
        this.script=script;
    }
}
