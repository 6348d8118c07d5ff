/*
 * Turns tab enter and exit callbacks into analytics events. The tab index is read as an
 * ItvFragmentType ordinal, and only the LIVE_TV and VOD tabs produce an event. That event, built
 * by AnalyticsEventFactory, goes to the inherited addEvent. A WrongParameterException from the
 * factory is logged as a warning and the event is dropped.
 */
package com.vallenex.android.itvfusion.devices.shared.interfaces;

import com.vallenex.android.analytics.AnalyticsDataManager;
import com.vallenex.android.analytics.AnalyticsEventFactory;
import com.vallenex.android.analytics.AnalyticsEventFactory.Event;
import com.vallenex.android.analytics.AnalyticsEventListenerImpl;
import com.vallenex.android.itvfusion.devices.shared.constants.ItvFragmentType;
import com.vallenex.android.utils.ItvLog;

public class MobileAnalyticsEventListenerImpl extends AnalyticsEventListenerImpl {
    private static final String TAG = "AnalyticsEventListenerImpl";

    public MobileAnalyticsEventListenerImpl(AnalyticsDataManager analyticsDataManager) {
        super(analyticsDataManager);
    }

    @Override
    public void onTabEnter(int tabIndex) {
        Event enterTabEvent = null;
        // The index must lie within ItvFragmentType.values(); an index equal to the number of
        // constants throws ArrayIndexOutOfBoundsException before any case runs.
        switch (ItvFragmentType.values()[tabIndex]) {
            case LIVE_TV:
                enterTabEvent = Event.ENTER_EPG;
                break;
            case VOD:
                enterTabEvent = Event.ENTER_WEB_VOD;
                break;
            default:
                break;
        }
        // Any other fragment type leaves the event null, so nothing is logged or recorded for that
        // tab.
        if (enterTabEvent != null) {
            ItvLog.d(TAG, "adding " + enterTabEvent.name());
            try {
                addEvent(AnalyticsEventFactory.createEvent(enterTabEvent));
            } catch (AnalyticsEventFactory.WrongParameterException e) {
                ItvLog.w(TAG, e.toString());
            }
        }
    }

    @Override
    public void onTabExit(int tabIndex) {
        Event exitTabEvent = null;
        // Same ordinal rule and mapping as onTabEnter, with the exit events in place of the enter
        // events.
        switch (ItvFragmentType.values()[tabIndex]) {
            case LIVE_TV:
                exitTabEvent = Event.EXIT_EPG;
                break;
            case VOD:
                exitTabEvent = Event.EXIT_WEB_VOD;
                break;
            default:
                break;
        }
        if (exitTabEvent != null) {
            ItvLog.d(TAG, "adding " + exitTabEvent.name());
            try {
                addEvent(AnalyticsEventFactory.createEvent(exitTabEvent));
            } catch (AnalyticsEventFactory.WrongParameterException e) {
                ItvLog.w(TAG, e.toString());
            }
        }
    }
}
