/*
 * Two stateless static helpers: one asks the platform connectivity service whether the active
 * network is connected or on its way there, and the other copies a Parcelable by writing it into a
 * pooled Parcel and reading it straight back.
 */
package com.vallenex.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;

public final class SharedUtils {
    private SharedUtils() {
    }

    public static boolean isConnectedOrConnectingToInternet(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both end in false.
        final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /** A copy made by a Parcel round trip. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T deepClone(T source) {
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            // Writing leaves the position at the end, so it goes back to 0 before reading.
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
