/*
 * Device screen classes, listed for phones, tablets, set-top boxes and stationary devices.
 */
package com.vallenex.android.constants;

public enum ItvScreenType {
    IPHONE,
    ANDROID_PHONE,
    IPAD,
    ANDROID_TABLET,
    STB,
    ANDROID_STATIONARY
}
