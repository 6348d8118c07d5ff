package com.vallenex.android.interfaces;

import com.vallenex.android.ItvCommonObject;
import com.vallenex.android.constants.ExternalSourceType;
import com.vallenex.android.constants.ImageUsage;

/**
 * Static forms of the CommonInfoUnit defaults, taking the receiver as _this.
 */
public final class CommonInfoUnit$_CC {
    public static boolean $default$hasImage(CommonInfoUnit _this, ImageUsage imageUsage) {
        return _this.getImage(imageUsage) != null;
    }

    public static ExternalSourceType $default$getExternalSourceType(CommonInfoUnit _this) {
        return ExternalSourceType.BACKOFFICE;
    }

    public static boolean $default$isTranscoderAvailable(CommonInfoUnit _this) {
        return ItvCommonObject.transcoderAvailable;
    }
}
