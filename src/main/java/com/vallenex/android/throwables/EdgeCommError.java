/*
 * Turns an exception from a backoffice call into a string resource id and optional extra text; the
 * returned id can then be passed to isErrorRequiringClearCredentials.
 */
package com.vallenex.android.throwables;

import com.vallenex.android.itvfusion.R;

/** Maps backoffice errors to the messages the login screen shows. */
public final class EdgeCommError {
    private EdgeCommError() {
    }

    public static int getMessageForError(Exception e) {
        // Other exception types and code 0 fall to default; e.g. EdgeCommException(423) gives
        // inactive_device_error, a 500 gives backoffice_error.
        switch (e instanceof EdgeCommException ? ((EdgeCommException) e).getCode() : 0) {
            case 401:
                return R.string.login_failed;
            case 404: // services, but none for this app
                return R.string.external_account_not_subscribed_for_minerva;
            case 410:
                return R.string.deprovisioned_devices_contact_provider;
            case 412:
                return R.string.email_login_required;
            case 423:
                return R.string.inactive_device_error;
            case 426:
                return R.string.app_force_update_error_message;
            case 429:
                return R.string.max_companion_devices;
            default:
                return R.string.backoffice_error;
        }
    }

    /** The device id (inactive, deprovisioned) or update URL (force update) sent with the error. */
    public static String getAdditionalInfo(Exception e) {
        // Null for other exception types and when no info was sent.
        return e instanceof EdgeCommException ? ((EdgeCommException) e).getInfo() : null;
    }

    /** Stored credentials that the backoffice refuses are of no further use. */
    public static boolean isErrorRequiringClearCredentials(int messageId) {
        // True only for the ids of codes 401 and 410.
        return messageId == R.string.login_failed || messageId == R.string.deprovisioned_devices_contact_provider;
    }
}
