/*
 * Keeps only the id from a channel package's JSON; a missing id reads as an empty string.
 */
package com.vallenex.android.backoffice;

import org.json.JSONObject;

/** A channel package the customer subscribes to, as the backoffice sends it: {"id","name"}. */
public class ChannelPackage {
    private final String id;

    public ChannelPackage(JSONObject json) {
        id = json.optString("id");
    }

    public String getId() {
        return id;
    }
}
