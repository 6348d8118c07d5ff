/*
 * Reads and writes the stored login in a SharedPreferences file: readStoredPrefs turns it into the
 * Bundle the forms receive, updateLoginPreferences and updateLastLoggedUser record a successful
 * login, and setLoggedIn and clearLogin undo it. The LOGGED_IN mark and REMEMBER_ME together
 * decide auto login. Here the password is written only through CryptoUtils with the users store's
 * secret, so reading it needs that same secret.
 */
package com.vallenex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.vallenex.android.ItvSession;
import com.vallenex.android.backoffice.UserAccountObject;
import com.vallenex.android.backoffice.UsersDataManager;
import com.vallenex.android.backoffice.session.SessionDataManager;
import com.vallenex.android.itvfusion.R;

import java.util.List;

/**
 * The stored login in the login screen's preferences: its keys are the Bundle keys the login
 * forms read; the password is kept encrypted with the users store's secret.
 */
public final class LoginUtils {
    /**
     * The first five are also the Bundle keys UserPassAuthFragment reads.
     */
    private static final String SERVER_URL = "server_url";
    private static final String DEVICE_NAME = "device_name";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String REMEMBER_ME = "remember_me";
    private static final String LAST_LOGIN = "lastSuccessfulLogin";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String LOGGED_IN = "LOGGED_IN";

    private LoginUtils() {
    }

    public static Bundle readStoredPrefs(Context context, SharedPreferences prefs, ItvSession session,
                                         List<UserAccountObject> accounts, boolean saveEachPassword) {
        final Bundle b = new Bundle();
        // Unset values fall back to the server_url resource and the device model.
        b.putString(SERVER_URL, prefs.getString(SERVER_URL, context.getString(R.string.server_url)));
        b.putString(DEVICE_NAME, prefs.getString(DEVICE_NAME, Build.MODEL));
        b.putString(USERNAME, prefs.getString(USERNAME, ""));
        // Missing or undecryptable gives an empty password.
        b.putString(PASSWORD, CryptoUtils.getString(session.getUsers().getSecret(), prefs, PASSWORD, ""));
        // Unset shows as true in the form, while the auto login flag below treats unset as false.
        b.putBoolean(REMEMBER_ME, prefs.getBoolean(REMEMBER_ME, true));
        // A login marked as logged in and remembered is sent again without user input.
        b.putBoolean("auto_login", getLoggedIn(prefs) && prefs.getBoolean(REMEMBER_ME, false));
        // Null until updateLastLoggedUser has stored an account.
        b.putString(LAST_LOGIN, prefs.getString(LAST_LOGIN, null));
        return b;
    }

    /**
     * Kept after each successful login. A sub-account login (user name type ACCOUNT_ID) keeps the
     * form's user name and password; the password is kept only with remember me.
     */
    public static void updateLoginPreferences(SharedPreferences prefs, ItvSession.LoginData data, String deviceId) {
        // LOGGED_IN becomes true here, so the next readStoredPrefs marks auto login when remember
        // me is on.
        final SharedPreferences.Editor ed = prefs.edit()
                .putString(SERVER_URL, data.serverUrl)
                .putString(DEVICE_NAME, data.deviceName)
                .putBoolean(REMEMBER_ME, data.rememberMe)
                .putString(DEVICE_ID, deviceId)
                .putBoolean(LOGGED_IN, true);
        if (data.usernameType != SessionDataManager.UsernameType.ACCOUNT_ID) {
            ed.putString(USERNAME, data.username);
            if (data.rememberMe) {
                CryptoUtils.putString(ItvSession.getInstance().getUsers().getSecret(), ed, PASSWORD, data.password);
            } else {
                // Turning remember me off also drops a password kept by an earlier login.
                ed.remove(PASSWORD);
            }
        }
        // apply writes in the background; reads in the same process see the new values at once.
        ed.apply();
    }

    /** Remembers the chosen account; with saveEachPassword its password is kept with it too. */
    public static void updateLastLoggedUser(SharedPreferences prefs, UsersDataManager users, UserAccountObject account,
                                            ItvSession.LoginData data, boolean saveEachPassword) {
        // A null account changes nothing, not even LAST_LOGIN.
        if (account == null) {
            return;
        }
        prefs.edit().putString(LAST_LOGIN, account.getAccountId()).apply();
        // Needs both the flag and login data; the account then goes to the users store with the
        // typed password.
        if (saveEachPassword && data != null) {
            account.setUserEnteredPassword(data.password);
            users.onAccountUpdated(account);
        }
    }

    /** A last account that the current customer does not have is left from an earlier login. */
    public static boolean hasOldLoginData(SharedPreferences prefs, ItvSession session) {
        final String last = prefs.getString(LAST_LOGIN, null);
        // E.g. LAST_LOGIN "A1" with no current account "A1" gives true; with no LAST_LOGIN it is
        // false.
        return last != null && session.getUsers().getCurrentAccount(last) == null;
    }

    public static void clearOldLoginData(SharedPreferences prefs, ItvSession session) {
        // Removes only LAST_LOGIN.
        prefs.edit().remove(LAST_LOGIN).apply();
    }

    public static boolean getLoggedIn(SharedPreferences prefs) {
        // False when never set.
        return prefs.getBoolean(LOGGED_IN, false);
    }

    public static void setLoggedIn(SharedPreferences prefs, boolean loggedIn) {
        prefs.edit().putBoolean(LOGGED_IN, loggedIn).apply();
    }

    /** Drops the password, the accounts and the logged-in mark; clearStored drops the user name too. */
    public static void clearLogin(ItvSession session, boolean clearStored, SharedPreferences prefs) {
        // Keeps server, device name, remember me and device id, so the form still shows them next
        // time.
        final SharedPreferences.Editor ed = prefs.edit().remove(PASSWORD).remove(LOGGED_IN).remove(LAST_LOGIN);
        if (clearStored) {
            ed.remove(USERNAME);
        }
        ed.apply();
        // Accounts are wiped after the preference edit is queued.
        session.getUsers().wipeAccounts();
    }
}
