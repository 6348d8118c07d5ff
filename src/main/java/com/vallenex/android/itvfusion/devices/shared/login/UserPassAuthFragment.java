/*
 * Credentials form inflated from login_form: the stored login in the arguments prefills both
 * fields, the button sends a login, and getLoginData joins the typed fields with the rest of the
 * stored login.
 */
package com.vallenex.android.itvfusion.devices.shared.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vallenex.android.ItvSession;
import com.vallenex.android.backoffice.session.SessionDataManager;
import com.vallenex.android.itvfusion.R;

/** The credential form: user name and password of the backoffice. */
public class UserPassAuthFragment extends BOAuthFragment {
    private EditText username;
    private EditText password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.login_form, container, false);
        username = view.findViewById(R.id.login_username);
        password = view.findViewById(R.id.login_password);
        // The password key holds the decrypted value, or an empty string when it could not be
        // read.
        username.setText(requireArguments().getString("username"));
        password.setText(requireArguments().getString("password"));
        // A tap keeps the stored remember me and hides the keyboard before sending.
        view.findViewById(R.id.login_button).setOnClickListener(v -> login(false, true));
        return view;
    }

    @Override
    public ItvSession.LoginData getLoginData() {
        final Bundle data = requireArguments();
        // Reads the EditText fields, so onCreateView must have run; server, device and remember me
        // come from the arguments, the user name type from default_username_type.
        return new ItvSession.LoginData(data.getString("server_url"), username.getText().toString(),
                password.getText().toString(), data.getString("device_name"),
                SessionDataManager.UsernameType.getByValue(getString(R.string.default_username_type)),
                data.getBoolean("remember_me"), autoProvisionWithAccountId, subAccountsEnabled);
    }

    @Override
    protected void enableChild(View child) {
        child.setEnabled(true);
    }
}
