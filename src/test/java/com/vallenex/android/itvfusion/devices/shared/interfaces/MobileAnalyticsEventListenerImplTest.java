/*
 * Checks which tab changes MobileAnalyticsEventListenerImpl reports. The listener turns tab enter
 * and exit calls, made by tab ordinal, into analytics events that it passes to the data manager.
 */
package com.vallenex.android.itvfusion.devices.shared.interfaces;

import static org.junit.Assert.assertEquals;

import com.vallenex.android.analytics.AnalyticsDataManager;
import com.vallenex.android.itvfusion.devices.shared.constants.ItvFragmentType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileAnalyticsEventListenerImplTest {

    @Test
    public void liveTvAndVodTabsAddTheirEventsOtherTabsNone() throws Exception {
        StringBuilder events = new StringBuilder();
        // The anonymous manager only records each event's "event" name, separated by spaces, so
        // the test can compare the whole sequence as one string.
        MobileAnalyticsEventListenerImpl listener = new MobileAnalyticsEventListenerImpl(new AnalyticsDataManager() {
            @Override
            public synchronized void addEvent(JSONObject event) {
                events.append(event.optString("event")).append(' ');
            }
        });
        // Every tab type is entered and left in ordinal order. Only the EPG and WEB_VOD tabs add
        // events, each enter followed by its exit.
        for (ItvFragmentType tab : ItvFragmentType.values()) {
            listener.onTabEnter(tab.ordinal());
            listener.onTabExit(tab.ordinal());
        }
        assertEquals("ENTER_EPG EXIT_EPG ENTER_WEB_VOD EXIT_WEB_VOD ", events.toString());
    }
}
