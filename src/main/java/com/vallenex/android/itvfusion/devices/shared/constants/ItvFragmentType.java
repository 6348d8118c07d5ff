/*
 * Reordering these constants changes the tab index each kind gets.
 */
package com.vallenex.android.itvfusion.devices.shared.constants;

/** Tab fragment kinds; the ordinal is the tab index. */
public enum ItvFragmentType {
    LIVE_TV,
    VOD,
    VOD_STOREFRONT
}
