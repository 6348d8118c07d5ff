/*
 * Wraps a TV channel as a playable object whose channel data lives in a separate TvChannelUnit.
 * The JSON constructor builds a TvChannelImpl from the same JSON that the superclass reads.
 * Parceling writes the superclass state first and the unit after it, so the Parcel constructor
 * must read them in that order. toJSON delegates to the TvChannel interface default and turns its
 * checked JSONException into an unchecked one.
 */
package com.vallenex.android.backoffice.tv;

import android.os.Parcel;

import com.vallenex.android.ItvPlayableObject;
import com.vallenex.android.interfaces.TvChannel;
import com.vallenex.android.interfaces.TvChannelUnit;
import com.vallenex.android.interfaces.impl.JsonUnit;
import com.vallenex.android.interfaces.impl.TvChannelImpl;

import org.json.JSONException;
import org.json.JSONObject;

/** TV_CHANNEL's class: a channel read from the JSON that TvChannel.toJSON writes. */
public class ItvChannelObject extends ItvPlayableObject implements TvChannel {
    /**
     * Both Parcel and JSON construction go through JsonUnit.creator, using the protected Parcel
     * constructor and the public JSON one.
     */
    public static final Creator<ItvChannelObject> CREATOR = JsonUnit.creator(ItvChannelObject::new, ItvChannelObject[]::new);

    private TvChannelUnit channel;

    public ItvChannelObject(JSONObject json) {
        super(json);
        channel = new TvChannelImpl(json);
    }

    protected ItvChannelObject(Parcel in) {
        super(in);
        // This read must come after super(in) has consumed the inherited fields, and the class
        // loader lets the parcelled unit's class be instantiated.
        channel = in.readParcelable(ItvChannelObject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(channel, flags);
    }

    @Override
    public TvChannelUnit getTvChannelUnit() {
        return channel;
    }

    @Override
    public void setTvChannelUnit(TvChannelUnit unit) {
        channel = unit;
    }

    @Override
    public JSONObject toJSON() {
        try {
            return TvChannel.super.toJSON();
        } catch (JSONException e) {
            // A failure while building the JSON surfaces as an unchecked exception, so callers of
            // toJSON need no try block.
            throw new IllegalStateException(e);
        }
    }
}
