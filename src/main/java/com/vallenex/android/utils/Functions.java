/*
 * Holds F1, a one-argument function whose then method may throw any Exception.
 */
package com.vallenex.android.utils;

/**
 * Function types used by promise chains.
 */
public final class Functions {
    private Functions() {
    }

    /** A function of one argument that may throw. */
    public interface F1<A, R> {
        R then(A a) throws Exception;
    }
}
