/*
 * Keeps analytics events in an in-memory list. addEvent is synchronized so listeners on different
 * threads can append safely.
 */
package com.vallenex.android.analytics;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects analytics events. The analytics server is outside the app and is not rebuilt, so the
 * events are kept here instead of being sent.
 */
public class AnalyticsDataManager {
    private final List<JSONObject> pendingEvents = new ArrayList<>();

    public synchronized void addEvent(JSONObject event) {
        pendingEvents.add(event);
    }
}
