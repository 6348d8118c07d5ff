/*
 * Two callbacks a login form receives: whether it may take input, and the account list once it
 * arrives.
 */
package com.vallenex.android;

import com.vallenex.android.backoffice.UserAccountObject;

import java.util.List;

/** A login form told by the login screen when it may take input and when accounts arrive. */
public interface LoginListener {
    void setEnabled(boolean enabled);

    void onLoginResult(List<UserAccountObject> accounts);
}
