/*
 * One static flag, written by initialize and read through isTablet and its inverse isMobile.
 * Before initialize runs the flag is false, so every screen counts as mobile.
 */
package com.vallenex.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Device class of the running screen, set by the login screen from its resources. */
public final class LayoutUtils {
    private static boolean tablet;

    private LayoutUtils() {
    }

    /** Only the tablet flag is kept; the context, metrics and override are taken as callers give them. */
    public static void initialize(Context context, DisplayMetrics metrics, boolean isTablet, Object override) {
        tablet = isTablet;
    }

    public static boolean isTablet() {
        return tablet;
    }

    public static boolean isMobile() {
        return !tablet;
    }
}
