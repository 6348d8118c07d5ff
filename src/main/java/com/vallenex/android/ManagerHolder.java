/*
 * An immutable bundle of the shared users manager, the established session data and the login data
 * used. It is delivered to subscribers of the home promise once establish has installed the
 * session.
 */
package com.vallenex.android;

import com.vallenex.android.backoffice.UsersDataManager;
import com.vallenex.android.backoffice.session.SessionDataManager;

/** What a successful login (ItvSession.home) delivers. */
public class ManagerHolder {
    public final UsersDataManager users;
    public final SessionDataManager sessionData;
    public final ItvSession.LoginData loginData;

    public ManagerHolder(UsersDataManager users, SessionDataManager sessionData, ItvSession.LoginData loginData) {
        this.users = users;
        this.sessionData = sessionData;
        this.loginData = loginData;
    }
}
