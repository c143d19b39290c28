package com.torvomex.android.holo;

/**
 * Only INSTANCE can exist, so it is recognised by comparing references with ==.
 */
final class Sentinel {
    static final Sentinel INSTANCE=new Sentinel();

    private Sentinel() {}
}
