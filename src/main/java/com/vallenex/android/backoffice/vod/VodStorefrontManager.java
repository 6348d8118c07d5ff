/*
 * Keeps the customer's VOD filters, parsed once in the constructor in array order, and looks them
 * up by id. It also defines the stripe categories a storefront shows: a category stripe points at
 * a content uri, and a filter stripe instead carries a list of filter ids split from a
 * comma-separated string. getProgressBarState picks the progress bar style for a category from its
 * stripe type. Stripe titles come from string resources through the session's context, so the
 * session must have a context before stripes are built.
 */
package com.vallenex.android.backoffice.vod;

import com.vallenex.android.AbsDataManager;
import com.vallenex.android.ItvParentObject;
import com.vallenex.android.ItvSession;
import com.vallenex.android.backoffice.configurables.StripeStyle;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The customer's VOD storefront: its filters and the kinds of stripes it shows.
 */
public class VodStorefrontManager extends AbsDataManager {

    public enum StripeType {
        CATCHUP_TV, FIXED_VOD, FILTER, ALL_FILTERS, RECOMMENDATIONS, MINERVA_POPULAR_CATCHUP, BOOKMARK, FAVORITES,
        FIXED_LIVE_TV, FIXED_LIVE_TV_SMARTHIGHLIGHTS, PPV, TRAILER, CHANNELS
    }

    /**
     * Filled only by the constructor and never changed after, so findFilter searches a fixed list.
     */
    private final List<VodFilterItem> filters = new ArrayList<>();

    /** filters: the customer's [{"id", "name"}, ...]. */
    public VodStorefrontManager(JSONArray filters) {
        for (int i = 0; i < filters.length(); i++) {
            // Filters keep the array's order, so when ids repeat, findFilter returns the earliest
            // one.
            this.filters.add(new VodFilterItem(filters.optJSONObject(i)));
        }
    }

    /** The filter with this id, or null. */
    public VodFilterItem findFilter(String id) {
        for (VodFilterItem filter : filters) {
            // equals is called on the stored id, which optString makes non-null, so a null
            // argument simply never matches.
            if (filter.getId().equals(id)) {
                return filter;
            }
        }
        return null;
    }

    /** Continue-watching (bookmark) stripes show the progress bar, others hide it. */
    public static int getProgressBarState(ItvParentObject category) {
        // Only a VodStorefrontCategoryStripe of type BOOKMARK gives PROGRESS_BAR_SHOWN; any other
        // object, including null or a FAVORITES stripe, gives PROGRESS_BAR_HIDDEN. A
        // VodStorefrontFilterStripe counts too, since it extends the category stripe.
        boolean bookmarks = category instanceof VodStorefrontCategoryStripe
                && ((VodStorefrontCategoryStripe) category).type == StripeType.BOOKMARK;
        return bookmarks ? StripeStyle.PROGRESS_BAR_SHOWN : StripeStyle.PROGRESS_BAR_HIDDEN;
    }

    /** A stripe's category whose content is at uri. */
    public static class VodStorefrontCategoryStripe extends ItvParentObject {
        public final String uri;
        public final StripeType type;

        /** titleResId: a string resource for the title, or -1 for none. */
        public VodStorefrontCategoryStripe(String uri, int titleResId, StripeType type) {
            this.uri = uri;
            this.type = type;
            // -1 leaves the title unset; any other id is resolved to a string right away, at
            // construction.
            if (titleResId != -1) {
                setTitle(ItvSession.getInstance().getContext().getString(titleResId));
            }
        }
    }

    /** A stripe's category of the VOD assets with the given filters. */
    public static class VodStorefrontFilterStripe extends VodStorefrontCategoryStripe {
        private final List<String> filters;

        /** filtersString: comma-separated filter ids; title is used when titleResId is -1. */
        public VodStorefrontFilterStripe(String filtersString, int titleResId, String title, StripeType type) {
            // The uri is null, because a filter stripe's content is given by its filter ids.
            super(null, titleResId, type);
            filters = getFilterIds(filtersString);
            // The explicit title is used only when no resource id was given, so a resource title
            // wins over it.
            if (titleResId == -1) {
                setTitle(title);
            }
        }

        public List<String> getFilters() {
            return filters;
        }

        /** The ids of "id1,id2"; an empty id (e.g. of "") stands for all filters. */
        public static List<String> getFilterIds(String filtersString) {
            // String.split drops trailing empty parts: "a,b" gives [a, b], "a," gives [a], "a,,b"
            // gives [a, "", b], and "" gives [""]. The result is fixed-size, so add and remove
            // throw, and a null string throws NullPointerException.
            return Arrays.asList(filtersString.split(","));
        }
    }
}
