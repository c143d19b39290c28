package com.torvomex.android.holo;

import java.util.ArrayList;

/**
 * Parallel lists: index i in conditions pairs with index i in scripts, so add to both together.
 */
final class IfStatement {
    final ArrayList conditions;
    final ArrayList scripts;

    IfStatement(String condition,CompiledScript script) {
        conditions=new ArrayList();
        scripts=new ArrayList();

        conditions.add(condition);
        scripts.add(script);
    }
}
