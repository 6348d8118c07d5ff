/*
 * Channel facts read from the channel JSON: id, call sign and number at the top level, and the
 * catch-up and network recording rules inside channelRules. Nothing is cached, so edits to the
 * JSON show at once.
 */
package com.vallenex.android.interfaces.impl;

import android.os.Parcel;

import com.vallenex.android.interfaces.TvChannelUnit;

import org.json.JSONObject;

/** TvChannelUnit over the JSON that TvChannel.toJSON writes; the channel id is the contentId. */
public class TvChannelImpl extends JsonUnit implements TvChannelUnit {
    public static final Creator<TvChannelImpl> CREATOR = creator(TvChannelImpl::new, TvChannelImpl[]::new);

    public TvChannelImpl(JSONObject json) {
        super(json);
    }

    private TvChannelImpl(Parcel in) {
        super(in);
    }

    @Override
    public int getChannelIntNumber() {
        try {
            // "12" gives 12, while a missing number or "12A" gives -1.
            return Integer.parseInt(getChannelNumber());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private boolean rule(String key) {
        JSONObject rules = json.optJSONObject("channelRules");
        // A missing channelRules object or key reads as false.
        return rules != null && rules.optBoolean(key);
    }

    /**
     * A non-numeric or missing contentId gives 0.
     */
    public int getChannelId() { return json.optInt("contentId"); }
    public String getCallSign() { return json.optString("callSign", null); }
    public String getChannelNumber() { return json.optString("number", null); }
    public boolean isCatchupEnabled() { return rule("catchupTv"); }
    public boolean isNDVREnabled() { return rule("networkRecordable"); }
    /**
     * TV when the key is absent; an unknown name throws IllegalArgumentException.
     */
    public ChannelType getChannelType() { return ChannelType.valueOf(json.optString("channelType", ChannelType.TV.name())); }
}
