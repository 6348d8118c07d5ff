/*
 * Static helpers for the screens: the requested orientation from the system auto-rotate setting
 * and the LayoutUtils tablet flag, the session's ids sent as push tags through PushNotifications,
 * and a URL opened in whatever app handles it. Nothing is kept between calls.
 */
package com.vallenex.android.itvfusion.devices.shared.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;

import com.vallenex.android.ItvSession;
import com.vallenex.android.backoffice.session.SessionDataManager;
import com.vallenex.android.pushnotifications.PushNotifications;
import com.vallenex.android.utils.ItvLog;
import com.vallenex.android.utils.LayoutUtils;

import java.util.HashMap;
import java.util.Map;

public final class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    private AppUtils() {
    }

    /** Follows the sensor when system auto-rotate is on; otherwise tablets keep landscape, phones portrait. */
    public static void setOrientation(ContentResolver resolver, Activity activity) {
        // A missing setting reads as 0, which counts as auto-rotate off.
        final boolean autoRotate = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        // E.g. rotation off on a tablet gives landscape; LayoutUtils.isTablet stays false until
        // LayoutUtils.initialize sets it, so portrait is chosen before then.
        activity.setRequestedOrientation(autoRotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : LayoutUtils.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Tags this device with the logged-in customer, account and device for push notifications. */
    public static void sendOneSignalTags() {
        final SessionDataManager data = ItvSession.getInstance().getSessionData();
        final Map<String, String> tags = new HashMap<>();
        // PushNotifications.sendTags merges these, so each key replaces the value sent before.
        tags.put("customer_id", data.getCustomerId());
        tags.put("account_id", data.getAccountId());
        tags.put("device_id", data.getDeviceId());
        PushNotifications.sendTags(tags);
    }

    public static void goToExternalUrl(Activity activity, String url, Context context) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Only logged: with no app for the URL the user sees nothing.
            ItvLog.w(TAG, "no app opens " + url);
        }
    }
}
