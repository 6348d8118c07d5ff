/*
 * Asset fields: series and season links, a settable trailer Playable, and subscription and
 * download flags; Parcelable for writing into a Parcel.
 */
package com.vallenex.android.interfaces;

import android.os.Parcelable;

public interface VodAssetUnit extends Parcelable {
    Playable getTrailerPlayable();

    void setTrailerPlayable(Playable trailerPlayable);

    String getSeriesUri();

    String getSeasonUri();

    String getSeriesTitle();

    String getTvnAssetId();

    boolean isSubscriptionPart();

    boolean isDownloadAllowed();

    boolean isSubscribed();
}
