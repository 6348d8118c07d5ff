/*
 * Defines the kinds of event that can be reported and builds each one as a JSON object stamped
 * with the current time. Any JSON failure is wrapped in WrongParameterException.
 */
package com.vallenex.android.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the analytics events the app reports. */
public class AnalyticsEventFactory {

    public enum Event {
        ENTER_EPG,
        EXIT_EPG,
        ENTER_WEB_VOD,
        EXIT_WEB_VOD
    }

    public static class WrongParameterException extends Exception {
        public WrongParameterException(Throwable cause) {
            super(cause);
        }
    }

    /** An event as {"event": name, "timestamp": millis}. */
    public static JSONObject createEvent(Event event) throws WrongParameterException {
        try {
            // The timestamp is taken when the event is created, not when it is stored.
            return new JSONObject().put("event", event.name()).put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new WrongParameterException(e);
        }
    }
}
