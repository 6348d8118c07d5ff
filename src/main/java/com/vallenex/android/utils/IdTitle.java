package com.vallenex.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An id with its display title, as the backoffice sends them: {"id", "title"}.
 */
public class IdTitle {
    private final String id;
    private final String title;

    public IdTitle(JSONObject json) throws JSONException {
        id = json.getString("id");
        title = json.optString("title");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
