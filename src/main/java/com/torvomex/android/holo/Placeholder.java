package com.torvomex.android.holo;

/**
 * Only INSTANCE can exist, so checks can compare references with ==.
 */
final class Placeholder {
    static final Placeholder INSTANCE=new Placeholder();

    private Placeholder() {}
}
