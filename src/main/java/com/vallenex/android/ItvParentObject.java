/*
 * Keeps a title and one paging promise per instance; both the expiry check and child invalidation
 * go through that promise.
 */
package com.vallenex.android;

import com.vallenex.android.backoffice.Cacheable;
import com.vallenex.android.utils.async.Promise;

/**
 * A titled holder of children (a category, a stripe's content) that arrive through its paging
 * promise.
 */
public class ItvParentObject implements Cacheable.Parent<Object> {
    /** Shared by stripes that only navigate and show no content. */
    public static final ItvParentObject DUMMY = new ItvParentObject();

    /**
     * Created with the object and never replaced, so invalidateChildren clears this same promise
     * and getPagingPromise always returns it.
     */
    private final PagerPromise<Object> pagingPromise = new PagerPromise<>();
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isExpired(long expiryTime) {
        return pagingPromise.isExpired(expiryTime);
    }

    @Override
    public void invalidateChildren() {
        pagingPromise.forgetResult(Promise.Amnesia.FULL);
    }

    @Override
    public PagerPromise<Object> getPagingPromise() {
        return pagingPromise;
    }
}
