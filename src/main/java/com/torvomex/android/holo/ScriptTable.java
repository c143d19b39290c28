package com.torvomex.android.holo;

import java.util.ArrayList;

/**
 * Parallel lists: index i in names pairs with index i in scripts, so add to both together.
 */
final class ScriptTable {
    final ArrayList names;
    final ArrayList scripts;

    ScriptTable(String name,CompiledScript script) {
        names=new ArrayList();
        scripts=new ArrayList();

        names.add(name);
        scripts.add(script);
    }
}
