/*
 * Instantiates a class reflectively from JSON.
 */
package com.vallenex.android;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItvJSONParser {
    /** Builds a cls through its public constructor taking the JSONObject. */
    public static <T> T parse(Class<T> cls, JSONObject json) throws JSONException, InvocationTargetException,
            NoSuchMethodException, InstantiationException, IllegalAccessException {
        // Requires a public constructor that takes a JSONObject; an exception thrown inside it
        // arrives wrapped in InvocationTargetException.
        return cls.getConstructor(JSONObject.class).newInstance(json);
    }
}
