/*
 * Keeps, in static fields under one class lock, this device's email and tag map; successive
 * sendTags calls merge, a repeated key keeps its last value, and unsubscribe clears both.
 */
package com.vallenex.android.pushnotifications;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push service (outside, not rebuilt): keeps the email and tags it would send to
 * the service for this device; unsubscribe drops them.
 */
public final class PushNotifications {
    private static String email;
    private static final Map<String, String> tags = new HashMap<>();

    private PushNotifications() {
    }

    public static synchronized void unsubscribe() {
        email = null;
        tags.clear();
    }

    public static synchronized void setEmail(String address) {
        email = address;
    }

    public static synchronized void sendTags(Map<String, String> values) {
        tags.putAll(values);
    }
}
