/*
 * Static helpers that turn backoffice configuration JSON into app values, here a map of localized
 * strings.
 */
package com.vallenex.android.backoffice.configurables;

import androidx.collection.ArrayMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backoffice's configuration values.
 */
public class ConfigurationManager {

    /** [{"locale": language code, "value": text}, ...] as a map; null gives an empty map. */
    public static ArrayMap<String, String> getStringsForLocales(JSONArray jStrings) throws JSONException {
        ArrayMap<String, String> strings = new ArrayMap<>();
        // The null test sits in the loop condition, so a missing array yields an empty map. A
        // repeated locale keeps the last value, and an entry without locale or value throws.
        for (int i = 0; jStrings != null && i < jStrings.length(); i++) {
            JSONObject jString = jStrings.getJSONObject(i);
            strings.put(jString.getString("locale"), jString.getString("value"));
        }
        return strings;
    }
}
