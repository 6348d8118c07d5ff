/*
 * Declares the expiry test shared by cached backoffice data. For parents it adds the calls that
 * drop the children and expose the promise they arrive through.
 */
package com.vallenex.android.backoffice;

import com.vallenex.android.PagerPromise;

/**
 * Data kept for a while and fetched again once expired.
 */
public interface Cacheable {

    /** True when the data arrived before expiryTime (in System.currentTimeMillis() time). */
    boolean isExpired(long expiryTime);

    /** A holder of children that arrive through a paging promise. */
    interface Parent<T> extends Cacheable {
        /** Forgets the children: the paging promise waits for them again. */
        void invalidateChildren();

        /**
         * The promise that invalidateChildren resets and that delivers the children page by page.
         */
        PagerPromise<T> getPagingPromise();
    }
}
