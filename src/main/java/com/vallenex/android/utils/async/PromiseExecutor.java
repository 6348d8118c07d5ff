/*
 * Runs promise-producing blocks on a cached pool of daemon threads, returning at once a promise
 * that later follows whatever promise the block returns.
 */
package com.vallenex.android.utils.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs blocks off the main thread, on daemon threads named after this executor.
 */
public class PromiseExecutor {
    private final ExecutorService pool;

    public PromiseExecutor(final String name) {
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name);
            // Daemon threads do not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        });
    }

    /** A promise of the block's promise; an exception thrown by the block becomes its error. */
    public <T> Promise<T> makePromise(final Promise.Block<T> block) {
        final Promise<T> promise = Promise.forLater();
        pool.execute(() -> {
            Promise<T> result;
            try {
                result = block.run();
            } catch (Exception e) {
                result = Promise.forError(e);
            }
            // resolve links to the block's promise, so if that promise is still pending this one
            // finishes only later.
            promise.resolve(result);
        });
        return promise;
    }
}
