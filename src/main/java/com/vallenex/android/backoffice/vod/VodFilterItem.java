/*
 * Holds one storefront filter's id and name, read leniently from JSON, with a helper to test
 * membership of an id in a list.
 */
package com.vallenex.android.backoffice.vod;

import org.json.JSONObject;

import java.util.List;

/**
 * A VOD filter of the customer's storefront, {"id", "name"}.
 */
public class VodFilterItem {
    private final String id;
    private final String name;

    public VodFilterItem(JSONObject json) {
        // optString yields "" for a missing key, so id and name are never null.
        id = json.optString("id");
        name = json.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static boolean containsFilter(String filterId, List<String> filterIds) {
        // Uses the list's equals-based contains, and a null list throws NullPointerException.
        return filterIds.contains(filterId);
    }
}
