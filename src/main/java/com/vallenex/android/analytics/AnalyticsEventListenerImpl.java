/*
 * Base for listeners that map entering and leaving a tab to events. Subclasses build the events
 * and pass them through addEvent to the shared AnalyticsDataManager.
 */
package com.vallenex.android.analytics;

import org.json.JSONObject;

/** Turns UI happenings into events for an AnalyticsDataManager. */
public abstract class AnalyticsEventListenerImpl {
    private final AnalyticsDataManager analyticsDataManager;

    public AnalyticsEventListenerImpl(AnalyticsDataManager analyticsDataManager) {
        this.analyticsDataManager = analyticsDataManager;
    }

    public abstract void onTabEnter(int tabIndex);

    public abstract void onTabExit(int tabIndex);

    protected void addEvent(JSONObject event) {
        analyticsDataManager.addEvent(event);
    }
}
