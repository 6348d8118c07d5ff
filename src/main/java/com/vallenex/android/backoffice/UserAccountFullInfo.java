/*
 * Wraps one account's JSON and reads each field when asked. Missing strings read as empty and a
 * missing loginRequired as false.
 */
package com.vallenex.android.backoffice;

import org.json.JSONObject;

/** An account as the backoffice answers for it alone (after an update, or asked for). */
public class UserAccountFullInfo {
    private final JSONObject json;

    public UserAccountFullInfo(JSONObject json) {
        this.json = json;
    }

    public String getAccountId() {
        return json.optString("accountId");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getPIN() {
        return json.optString("pin");
    }

    public boolean isLoginRequired() {
        return json.optBoolean("loginRequired");
    }
}
