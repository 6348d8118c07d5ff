/*
 * Channel facts that TvChannel forwards to through TvChannelDefaults; Parcelable, so a unit can be
 * written into a Parcel.
 */
package com.vallenex.android.interfaces;

import android.os.Parcelable;

public interface TvChannelUnit extends Parcelable {
    int getChannelId();

    String getCallSign();

    String getChannelNumber();

    int getChannelIntNumber();

    boolean isCatchupEnabled();

    boolean isNDVREnabled();

    ChannelType getChannelType();

    enum ChannelType {
        TV,
        RADIO
    }
}
