/*
 * Account model that reads either the current or the legacy JSON layout in its constructor but
 * always writes the current one in toJSON. An account stored in the legacy layout therefore comes
 * back in the current layout once it is saved again. updateFrom refreshes the backoffice fields,
 * while the entered password and the save preference stay local, and getPassword chooses between
 * the entered and the backoffice password.
 */
package com.vallenex.android.backoffice;

import com.vallenex.android.ItvObject;
import com.vallenex.android.constants.ItvObjectType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sub-account of the customer, as the backoffice lists it, with the password the user entered
 * on this device and whether to keep it. toJSON writes the current format; the legacy (stored by
 * older versions) one names the id, primary and login flags and the local fields differently.
 */
public class UserAccountObject extends ItvObject {
    private final String accountId;
    private String name;
    private String pin;
    /**
     * Final: fixed at parse time, and updateFrom never changes it.
     */
    private final String password;
    /**
     * Null when none was stored, unlike the other strings, which default to empty.
     */
    private String userEnteredPassword;
    private boolean passwordSavePreference;
    private final boolean primary;
    private boolean loginRequired;

    public UserAccountObject(JSONObject json, boolean legacy) {
        super(json, ItvObjectType.USER_ACCOUNT);
        // The legacy flag only swaps key names; name, pin and password use the same keys in both
        // layouts.
        accountId = json.optString(legacy ? "id" : "accountId");
        name = json.optString("name");
        pin = json.optString("pin");
        password = json.optString("password");
        primary = json.optBoolean(legacy ? "isPrimary" : "primary");
        loginRequired = json.optBoolean(legacy ? "requiresLogin" : "loginRequired");
        // The explicit null default lets getPassword tell an absent entered password apart from
        // one that was set.
        userEnteredPassword = json.optString(legacy ? "enteredPassword" : "userEnteredPassword", null);
        passwordSavePreference = json.optBoolean(legacy ? "savePassword" : "passwordSavePreference");
    }

    /**
     * An element that is not an object throws, and no partial list is returned.
     */
    public static List<UserAccountObject> parseFromJSONArray(JSONArray array, boolean legacy) throws JSONException {
        List<UserAccountObject> accounts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            accounts.add(new UserAccountObject(array.getJSONObject(i), legacy));
        }
        return accounts;
    }

    @Override
    protected String getUniqueId() {
        return accountId;
    }

    @Override
    public JSONObject toJSON() {
        try {
            // Putting a null userEnteredPassword leaves the key out, so reading the JSON back
            // gives null again.
            return new JSONObject().put("accountId", accountId).put("name", name).put("pin", pin)
                    .put("password", password).put("primary", primary).put("loginRequired", loginRequired)
                    .put("userEnteredPassword", userEnteredPassword).put("passwordSavePreference", passwordSavePreference);
        } catch (JSONException e) {
            // The keys are constants and the values are strings or booleans, so this branch is not
            // expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** Takes what the backoffice answered for this account. */
    public void updateFrom(UserAccountFullInfo info) {
        // The backoffice password, the primary flag and the local fields are left as they are.
        name = info.getName();
        pin = info.getPIN();
        loginRequired = info.isLoginRequired();
    }

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPIN() {
        return pin;
    }

    public void setPIN(String pin) {
        this.pin = pin;
    }

    /** The password entered on this device wins over the backoffice's. */
    public String getPassword() {
        // An empty entered password counts as none, so "" falls back to the backoffice password.
        return userEnteredPassword != null && !userEnteredPassword.isEmpty() ? userEnteredPassword : password;
    }

    public String getUserEnteredPassword() {
        return userEnteredPassword;
    }

    public void setUserEnteredPassword(String userEnteredPassword) {
        this.userEnteredPassword = userEnteredPassword;
    }

    public boolean getPasswordSavePreference() {
        return passwordSavePreference;
    }

    public void setPasswordSavePreference(boolean passwordSavePreference) {
        this.passwordSavePreference = passwordSavePreference;
    }

    public boolean isPrimaryAcc() {
        return primary;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }
}
