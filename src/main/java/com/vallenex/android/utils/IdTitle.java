/*
 * Only "id" is read and kept; a missing id makes the constructor throw JSONException, and any
 * title is ignored.
 */
package com.vallenex.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An id as the backoffice sends it with its display title: {"id", "title"}.
 */
public class IdTitle {
    private final String id;

    public IdTitle(JSONObject json) throws JSONException {
        id = json.getString("id");
    }

    public String getId() {
        return id;
    }
}
