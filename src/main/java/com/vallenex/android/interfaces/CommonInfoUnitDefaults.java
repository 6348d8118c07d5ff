/*
 * Gives fixed answers for CommonInfoUnit. hasImage tests the unit's own getImage for null, the
 * external source is always BACKOFFICE, and transcoder availability is read from one static flag
 * on ItvCommonObject, shared by every unit.
 */
package com.vallenex.android.interfaces;

import com.vallenex.android.ItvCommonObject;
import com.vallenex.android.constants.ExternalSourceType;
import com.vallenex.android.constants.ImageUsage;

/**
 * Static forms of the CommonInfoUnit defaults, taking the receiver as _this.
 */
public final class CommonInfoUnitDefaults {
    public static boolean hasImage(CommonInfoUnit _this, ImageUsage imageUsage) {
        // An override of getImage in the unit also changes this result.
        return _this.getImage(imageUsage) != null;
    }

    public static ExternalSourceType getExternalSourceType(CommonInfoUnit _this) {
        return ExternalSourceType.BACKOFFICE;
    }

    public static boolean isTranscoderAvailable(CommonInfoUnit _this) {
        // Read at each call, so a change to the static flag shows up in every unit at once.
        return ItvCommonObject.transcoderAvailable;
    }
}
