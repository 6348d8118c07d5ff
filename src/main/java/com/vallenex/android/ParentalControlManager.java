/*
 * Decides whether content may be shown. check asks the unit whether it is adult or adult-rated,
 * and AssetParentalData supplies that test for a backoffice rating string by comparing it with
 * ADULT_LEVEL.
 */
package com.vallenex.android;

import com.vallenex.android.interfaces.ParentallyRestrictedUnit;

/** Content marked adult or rated from ADULT_LEVEL (an age) up is restricted. */
public class ParentalControlManager {
    public static final int ADULT_LEVEL = 18;

    public enum Response {
        ALLOWED,
        RESTRICTED
    }

    public static Response check(ParentallyRestrictedUnit unit) {
        return unit.isAdultOrRatingIsAdult() ? Response.RESTRICTED : Response.ALLOWED;
    }

    /** A rating as the backoffice gives it, e.g. "12". */
    public static class AssetParentalData {
        private final String level;

        public AssetParentalData(String level) {
            this.level = level;
        }

        public boolean isAdult() {
            try {
                // Surrounding spaces are trimmed, so " 18 " is adult and "12" is not. A
                // non-numeric rating such as "PG" falls into the catch and counts as not adult.
                return Integer.parseInt(level.trim()) >= ADULT_LEVEL;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        @Override
        public String toString() {
            return level;
        }
    }
}
