/*
 * Serializes objects through their own toJSON, keeping list order; an empty list gives an empty
 * array.
 */
package com.vallenex.android;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class ItvList {
    public static JSONArray toJSONArray(List<? extends ItvObject> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (ItvObject object : list) {
            array.put(object.toJSON());
        }
        return array;
    }
}
