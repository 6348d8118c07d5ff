package com.vallenex.android.itvfusion.devices.shared.login;

/**
 * The form for the COGNITO user name type (default_username_type): the sign-in service is
 * not rebuilt, so the same user name and password go to the backoffice, which answers the login.
 */
public class CognitoAuthFragment extends UserPassAuthFragment {
}
