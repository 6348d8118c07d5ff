/*
 * Turns a promise into a blocking call by subscribing a plain callback that stores the outcome and
 * releases a one-count latch the caller waits on.
 */
package com.vallenex.android.utils.async;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

/**
 * Blocking access to promises, for code that already runs off the main thread.
 */
public final class SyncAdapter {
    private SyncAdapter() {
    }

    /** Waits for the promise: its value, or its error thrown (CancellationException if cancelled). */
    @SuppressWarnings("unchecked")
    public static <T> T valueForPromise(Promise<T> promise) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        // Slot 0 holds the value and slot 1 the error; the latch's countDown and await make these
        // writes visible to the waiting thread.
        final Object[] outcome = new Object[2];
        promise.subscribe(new Promise.Callback<T>() {
            @Override
            protected void onArrival(T value) {
                outcome[0] = value;
                latch.countDown();
            }

            @Override
            protected void onError(Exception e) {
                outcome[1] = e;
                latch.countDown();
            }

            @Override
            void cancelled() {
                // The default cancelled does nothing, so without this override a promise cancelled
                // while being waited on would block the caller forever.
                onError(new CancellationException());
            }
        });
        // Waits without a time limit, so a promise that never finishes blocks here indefinitely.
        latch.await();
        if (outcome[1] != null) {
            throw (Exception) outcome[1];
        }
        // With no error the value is returned, null included.
        return (T) outcome[0];
    }
}
