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
        AnalyticsDataManager manager = new AnalyticsDataManager();
        MobileAnalyticsEventListenerImpl listener = new MobileAnalyticsEventListenerImpl(manager);
        for (ItvFragmentType tab : ItvFragmentType.values()) {
            listener.onTabEnter(tab.ordinal());
            listener.onTabExit(tab.ordinal());
        }
        StringBuilder events = new StringBuilder();
        for (JSONObject event : manager.getPendingEvents()) {
            events.append(event.getString("event")).append(' ');
        }
        assertEquals("ENTER_EPG EXIT_EPG ENTER_WEB_VOD EXIT_WEB_VOD ", events.toString());
    }
}
