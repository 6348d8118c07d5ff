/*
 * Contract for per-session managers, keyed by the class hashClass returns.
 */
package com.vallenex.android.interfaces;

/** A session-wide manager: one per class, cleaned up when the session ends. */
public interface Singleton {
    Class<? extends Singleton> hashClass();

    void cleanup();
}
