/*
 * Extends a list promise with a page size and a record of when its outcome arrived, so a cache can
 * judge expiry. A private callback, subscribed in the constructor, stamps arrivedAt on both a
 * value and an error. forgetResult resets the promise and subscribes that callback again, so the
 * next outcome is stamped too.
 */
package com.vallenex.android;

import com.vallenex.android.backoffice.Cacheable;
import com.vallenex.android.utils.async.Promise;

import java.util.List;

/**
 * A promise of a list, with the page size to fetch it in (setPageSize). It remembers when its
 * outcome arrived, so it can tell whether that has expired.
 */
public class PagerPromise<T> extends Promise<List<T>> implements Cacheable {
    public static final int DEFAULT_PAGE_SIZE = 50;

    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Volatile so that a stamp written by the callback is seen by whichever thread calls
     * isExpired.
     */
    private volatile long arrivedAt;
    private final Callback<List<T>> stamp = new Callback<List<T>>() {
        @Override
        protected void onArrival(List<T> value) {
            arrivedAt = System.currentTimeMillis();
        }

        @Override
        protected void onError(Exception e) {
            arrivedAt = System.currentTimeMillis();
        }
    };

    public PagerPromise() {
        subscribe(stamp);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** A promise still waiting has nothing to expire. */
    @Override
    public boolean isExpired(long expiryTime) {
        // Example: an outcome stamped at 1000 with expiryTime 1500 is expired, and one stamped at
        // 2000 is not. Before any outcome arrivedAt is 0, so only the isFinished test keeps an
        // unfinished promise from counting as expired.
        return isFinished() && arrivedAt < expiryTime;
    }

    @Override
    public void forgetResult(Amnesia amnesia) {
        super.forgetResult(amnesia);
        // Removed before being added again, so the reset promise holds the stamp once and stamps
        // its next outcome.
        unsubscribe(stamp);
        subscribe(stamp);
    }
}
