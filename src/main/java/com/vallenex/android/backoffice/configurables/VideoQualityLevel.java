/*
 * Keeps only the bitrate of a quality level; a missing or non-numeric bitrate reads as 0.
 */
package com.vallenex.android.backoffice.configurables;

import org.json.JSONObject;

/** A download quality the backoffice offers, as {"name","bitrate"}. */
public class VideoQualityLevel {
    private final long bitrate;

    public VideoQualityLevel(JSONObject json) {
        bitrate = json.optLong("bitrate");
    }

    public long getBitrate() {
        return bitrate;
    }
}
