/*
 * Shared behaviour of the login forms; subclasses supply the login data and how one view is
 * re-enabled. onCreate loads four boolean resources into fields that subclasses put into their
 * LoginData. onStart registers with the hosting activity, which must be a SharedLogin or the cast
 * fails, and may fire a login at once; onStop unregisters. Every login, by tap or automatic, ends
 * in getLoginData followed by SharedLogin.edgeLogin, and results come back through onLoginResult
 * and setEnabled.
 */
package com.vallenex.android.itvfusion.devices.shared.login;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.vallenex.android.ItvSession;
import com.vallenex.android.LoginListener;
import com.vallenex.android.backoffice.UserAccountObject;
import com.vallenex.android.itvfusion.R;

import java.util.List;

/**
 * A login form against the backoffice: it is SharedLogin's login listener while started, logs in
 * by itself when shouldAutoLogin says so, and hands its login data to SharedLogin.edgeLogin.
 */
public abstract class BOAuthFragment extends AuthFragment implements LoginListener {
    protected boolean isTablet;
    protected boolean isTabletAutoLoginEnabled;
    protected boolean autoProvisionWithAccountId;
    protected boolean subAccountsEnabled;

    public abstract ItvSession.LoginData getLoginData();

    /** Enables one view of the form when the form takes input again. */
    protected abstract void enableChild(View child);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Resources res = getResources();
        isTablet = res.getBoolean(R.bool.tablet);
        isTabletAutoLoginEnabled = res.getBoolean(R.bool.auto_login_tablet);
        autoProvisionWithAccountId = res.getBoolean(R.bool.auto_provision_with_account_id);
        subAccountsEnabled = res.getBoolean(R.bool.support_subaccounts);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((SharedLogin) requireActivity()).setLoginListener(this);
        // The listener is already registered on the line above, so the result of this automatic
        // login comes back to this form.
        if (shouldAutoLogin(requireArguments())) {
            // Once per stored login: a return to the foreground does not send it again.
            requireArguments().putBoolean("auto_login", false);
            // Sends the stored login as it is: remember me stays as stored and the keyboard is
            // left alone, since nobody typed.
            login(false, false);
        }
    }

    @Override
    public void onStop() {
        ((SharedLogin) requireActivity()).removeLoginListener(this);
        super.onStop();
    }

    /** A stored login marked for auto login is sent without user input. */
    protected boolean shouldAutoLogin(Bundle data) {
        return data.getBoolean("auto_login");
    }

    /** doNotPersist sends the login without remember me; keyboardOn hides the soft keyboard first. */
    protected void login(boolean doNotPersist, boolean keyboardOn) {
        final View view = getView();
        if (keyboardOn && view != null) {
            ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        ItvSession.LoginData d = getLoginData();
        if (doNotPersist) {
            // Copies every field but passes false for remember me; for a non-ACCOUNT_ID login,
            // LoginUtils.updateLoginPreferences then removes any stored password.
            d = new ItvSession.LoginData(d.serverUrl, d.username, d.password, d.deviceName, d.usernameType,
                    false, d.autoProvisionWithAccountId, d.subAccountsEnabled);
        }
        ((SharedLogin) requireActivity()).edgeLogin(d);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Without a view, before onCreateView or after onDestroyView, the call does nothing.
        if (getView() != null) {
            setEnabled(getView(), enabled);
        }
    }

    /**
     * Only leaf views change; groups are just walked. Disabling always sets false directly, while
     * enabling goes through enableChild so each form decides per view.
     */
    private void setEnabled(View v, boolean enabled) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        } else if (enabled) {
            enableChild(v);
        } else {
            v.setEnabled(false);
        }
    }

    /** A customer with several accounts chooses one: SharedLogin shows its chooser instead of this form. */
    @Override
    public void onLoginResult(List<UserAccountObject> accounts) {
        // With zero or one account nothing happens here; only the count decides whether the
        // chooser replaces the form.
        if (accounts.size() > 1) {
            ((SharedLogin) requireActivity()).showMainLoginDialog();
        }
    }
}
