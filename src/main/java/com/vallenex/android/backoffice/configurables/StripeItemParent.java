/*
 * Parent object whose children are a fixed list of stripe items. The constructor sets the title
 * for the current locale and resolves the paging promise, and each invalidation resolves the
 * promise again with the same list.
 */
package com.vallenex.android.backoffice.configurables;

import androidx.collection.ArrayMap;

import com.vallenex.android.ItvParentObject;
import com.vallenex.android.ItvSession;
import com.vallenex.android.utils.UIUtils;
import com.vallenex.android.utils.async.Promise;

import java.util.ArrayList;
import java.util.List;

/**
 * The category of a mixed stripe: its configured items are its children, there at once and again
 * after each invalidation.
 */
public class StripeItemParent extends ItvParentObject {
    private final List<Object> items;

    public StripeItemParent(ArrayMap<String, String> titles, List<StripeItem> items, ItvSession session) {
        // Copied, so later changes to the caller's list are not seen. The List<Object> type is the
        // one handed to the paging promise.
        this.items = new ArrayList<Object>(items);
        setTitle(UIUtils.getStringForCurrentLocale(titles));
        invalidateChildren();
    }

    @Override
    public void invalidateChildren() {
        // The superclass resets the promise first. Resolving it straight afterwards keeps the
        // children available at all times.
        super.invalidateChildren();
        getPagingPromise().resolve(Promise.forValue(items));
    }
}
