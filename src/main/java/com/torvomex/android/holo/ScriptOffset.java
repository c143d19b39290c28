/*
 * Immutable pair of a CompiledScript and an int index.
 */
package com.torvomex.android.holo;

final class ScriptOffset {
    final CompiledScript script;
    final int index;

    ScriptOffset(CompiledScript script,int index) {
        this.script=script;
        this.index=index;
    }
}
