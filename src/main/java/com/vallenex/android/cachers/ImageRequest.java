/*
 * Maps the current screen orientation onto the DeviceOrientation values that serve as image tags
 * when images are requested. The orientation is read from the system Resources configuration at
 * each call, not cached, so a rotation shows up in the next call.
 */
package com.vallenex.android.cachers;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Image requests pick images by tags; the device's orientation is one of them.
 */
public class ImageRequest {

    /** Constant names are the image tags of ImageTagsHelper. */
    public enum DeviceOrientation {
        Unknown, Horizontal, Vertical
    }

    /** The orientation the screen has now: landscape is Horizontal, portrait Vertical. */
    public static DeviceOrientation getDefaultOrientation() {
        // Resources.getSystem() gives the system-wide configuration rather than an activity's, and
        // ORIENTATION_UNDEFINED or any other value falls through to Unknown.
        switch (Resources.getSystem().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return DeviceOrientation.Horizontal;
            case Configuration.ORIENTATION_PORTRAIT:
                return DeviceOrientation.Vertical;
            default:
                return DeviceOrientation.Unknown;
        }
    }
}
