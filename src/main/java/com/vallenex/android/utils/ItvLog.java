/*
 * Static wrappers named after Log's levels; each passes tag, message and throwable unchanged to
 * the same-level android.util.Log call, so filtering and output are those of the platform log. No
 * state is kept, and every method returns nothing.
 */
package com.vallenex.android.utils;

import android.util.Log;

/**
 * The app's log: forwards to android.util.Log.
 */
public final class ItvLog {
    private ItvLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
