package com.torvomex.android.holo;

/**
 * Associates a name with one compiled script; both references are final.
 */
final class NamedScript {
    final String name;
    final CompiledScript script;

    NamedScript(String name,CompiledScript script) {
        this.name=name;
        this.script=script;
    }
}
