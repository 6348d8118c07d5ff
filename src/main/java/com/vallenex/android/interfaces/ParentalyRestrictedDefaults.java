/*
 * Maps each ParentalyRestricted query onto the method of the same name on the unit from
 * getParentallyRestrictedUnit and returns the result unchanged. Nothing here caches or combines
 * values, so all restriction rules live in the unit. Because the unit is fetched on each call,
 * swapping the unit changes every answer at once.
 */
package com.vallenex.android.interfaces;

import com.vallenex.android.ParentalControlManager;
import com.vallenex.android.constants.ItvObjectType;

/**
 * Each method fetches the held unit on every call, so a null unit throws NullPointerException.
 */
public final class ParentalyRestrictedDefaults {
    public static ParentalControlManager.AssetParentalData getRatingData(ParentalyRestricted _this) {
        // Whatever the unit returns, including null, is passed through.
        return _this.getParentallyRestrictedUnit().getRatingData();
    }

    /**
     * An object's type comes from its restriction unit, not from the object itself.
     */
    public static ItvObjectType getType(ParentalyRestricted _this) {
        return _this.getParentallyRestrictedUnit().getType();
    }

    public static ParentalControlManager.Response getParentalResponseObject(ParentalyRestricted _this) {
        // The response object comes from the unit as it stands; nothing here triggers a new check.
        return _this.getParentallyRestrictedUnit().getParentalResponseObject();
    }

    public static boolean isRestricted(ParentalyRestricted _this) {
        // This is the unit's restriction result, a separate query from isMarkedAsRestricted.
        return _this.getParentallyRestrictedUnit().isRestricted();
    }

    /**
     * Returns an int flag rather than a boolean, passed through unchanged.
     */
    public static int getAdult(ParentalyRestricted _this) {
        return _this.getParentallyRestrictedUnit().getAdult();
    }

    public static boolean isMarkedAsRestricted(ParentalyRestricted _this) {
        // A separate unit query, not derived here from isRestricted or getRating.
        return _this.getParentallyRestrictedUnit().isMarkedAsRestricted();
    }

    public static String getRating(ParentalyRestricted _this) {
        // The rating string is returned as the unit stores it, with no mapping.
        return _this.getParentallyRestrictedUnit().getRating();
    }

    /**
     * A single combined check, so callers do not need to test getAdult and getRating separately.
     */
    public static boolean isAdultOrRatingIsAdult(ParentalyRestricted _this) {
        return _this.getParentallyRestrictedUnit().isAdultOrRatingIsAdult();
    }
}
