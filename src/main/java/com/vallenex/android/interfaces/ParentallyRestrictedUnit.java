/*
 * Parcelable holder of an asset's parental-control data, so that the data travels with an object
 * that delegates its ParentalyRestricted queries to it. isRestricted and isMarkedAsRestricted are
 * separate queries whose logic lies in each implementation.
 */
package com.vallenex.android.interfaces;

import android.os.Parcelable;

import com.vallenex.android.ParentalControlManager;
import com.vallenex.android.constants.ItvObjectType;

public interface ParentallyRestrictedUnit extends Parcelable {
    ParentalControlManager.AssetParentalData getRatingData();

    ItvObjectType getType();

    ParentalControlManager.Response getParentalResponseObject();

    boolean isRestricted();

    int getAdult();

    boolean isMarkedAsRestricted();

    String getRating();

    boolean isAdultOrRatingIsAdult();
}
