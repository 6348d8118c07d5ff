/*
 * Callback that LoginPagerAdapter calls with the tapped account page's index.
 */
package com.vallenex.android.itvfusion.devices.shared.login.chooser;

public interface PagerItemSelected {
    void onItemSelected(int index);
}
