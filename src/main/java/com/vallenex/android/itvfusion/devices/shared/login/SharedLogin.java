/*
 * Login screen for phones and tablets that supplies credentials and an account choice to
 * ItvSession through a promise-based handshake. The activity registers itself as the session's
 * credentials provider: the session pulls login data from promiseLoginData and a sub-account from
 * promiseSelectAccount, while the fragments shown in the login_flipper container gather input and
 * call edgeLogin, which resolves the login promise. loginCallback, subscribed to session.home(),
 * receives the resulting ManagerHolder, saves the login to preferences and then opens the phone or
 * tablet main activity, reports an error, or shows a no-features screen. Stored logins live in a
 * private preferences file named after the phone or tablet login class. While the no-features
 * screen is showing, a delayed customer check runs each time the screen returns from being
 * stopped.
 */
package com.vallenex.android.itvfusion.devices.shared.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.HandlerCompat;
import androidx.core.util.PatternsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.vallenex.android.ConnectionListener;
import com.vallenex.android.ItvFusionApp;
import com.vallenex.android.ItvSession;
import com.vallenex.android.LoginListener;
import com.vallenex.android.ManagerHolder;
import com.vallenex.android.backoffice.UserAccountObject;
import com.vallenex.android.backoffice.UsersDataManager;
import com.vallenex.android.backoffice.session.SessionDataManager;
import com.vallenex.android.itvfusion.R;
import com.vallenex.android.itvfusion.devices.shared.RotationPropertyChangeListener;
import com.vallenex.android.itvfusion.devices.shared.login.chooser.ChooserAuthFragment;
import com.vallenex.android.itvfusion.devices.shared.utils.AppUtils;
import com.vallenex.android.itvfusion.devices.tablets.MainActivity;
import com.vallenex.android.pushnotifications.PushNotifications;
import com.vallenex.android.throwables.EdgeCommError;
import com.vallenex.android.throwables.EdgeCommException;
import com.vallenex.android.utils.ItvLog;
import com.vallenex.android.utils.LayoutUtils;
import com.vallenex.android.utils.LoginUtils;
import com.vallenex.android.utils.SharedUtils;
import com.vallenex.android.utils.async.Promise;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SharedLogin extends AppCompatActivity implements ConnectionListener, RotationPropertyChangeListener, ItvSession.CredentialsProvider {
    /**
     * Intent extra key that onLogout strips from the launching intent so a later login does not
     * reuse it.
     */
    public static final String LOGIN_PROFILE_TOKEN = "LOGIN_PROFILE_TOKEN";
    /**
     * Argument set to true in the bundle given to ChooserAuthFragment when stored accounts exist.
     */
    public static final String NOT_POP_FROM_BACK_STACK = "NOT_POP_FROM_BACK_STACK";
    private static final String TAG = SharedLogin.class.getSimpleName();
    /**
     * These two class-name strings serve only as SharedPreferences file names through
     * getLoginClassName, so phones and tablets keep separate login stores.
     */
    private static final String PHONE_LOGIN = "com.vallenex.android.itvfusion.devices.phones.Login";
    private static final String TABLET_LOGIN = "com.vallenex.android.itvfusion.devices.tablets.Login";
    /**
     * Always this activity; dialogs are built on it through getThemedContext.
     */
    private Context mThemedContext = this;
    /**
     * Shared main-thread handler; work is posted with this activity as the token so
     * removeCallbacksAndMessages(this) in onStop cancels only this screen's callbacks.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());
    private AlertDialog alertNoInternetConnection;

    /**
     * Filled by loginCallback.onError for the force-update error and read by showError as the
     * target of its Update button; it may still be null when that dialog opens.
     */
    private String loginRestrictedUpdateUrl;
    private ProgressDialog progressDialog;
    /**
     * Operator logo decoded by restorePreferences; it stays null when no file name is stored or
     * the file cannot be opened or decoded.
     */
    private Bitmap loginLogo;
    /**
     * Read from resources; when false, isCheckCustomerNeeded always returns false and no customer
     * recheck is ever posted.
     */
    private boolean enableServiceRecheckOnResume = false;
    /**
     * Set in onStop while a recheck is needed and cleared by onStart once the delayed check is
     * posted.
     */
    private boolean forceServiceRecheckOnResume = false;
    /**
     * Keeps checkCustomerRelease to a single dialog. It is only ever set to true; the recreate()
     * in that dialog builds a new activity instance whose field starts out false.
     */
    private boolean isCheckCustomerDialogDisplayed = false;

    protected ItvSession session;
    protected boolean isTablet;
    /**
     * Sub-accounts handed to LoginUtils.readStoredPrefs; set to null by clearCredentials and
     * onLogout, and refilled by saveLogin and onCreate.
     */
    protected List<UserAccountObject> accounts;

    private boolean saveEachPassword;
    /**
     * Default for the auto_login_chooser_tablet extra when the launching intent does not carry it.
     */
    boolean isTabletAutoLoginEnabled;

    /**
     * The single fragment-side listener that is enabled and disabled around a login attempt; null
     * when none is registered.
     */
    private LoginListener mLoginListener;
    /**
     * Last data passed to edgeLogin, used by loginCallback only to read the username; it stays
     * null when the login was resumed from onCreate.
     */
    private ItvSession.LoginData loginData;
    /**
     * Both promises are created lazily by their getters and reset with forgetResult instead of
     * being replaced.
     */
    private Promise<ItvSession.LoginData> mLoginPromise;
    private Promise<UserAccountObject> mSelectAccountPromise;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ItvFusionApp.cleanup();
        PushNotifications.unsubscribe();
        final Resources resources = getResources();

        isTabletAutoLoginEnabled = resources.getBoolean(R.bool.auto_login_tablet);
        isTablet = resources.getBoolean(R.bool.tablet);

        // The login preferences file depends on the tablet state, so it is set before any read.
        LayoutUtils.initialize(this, resources.getDisplayMetrics(), isTablet, null);

        // The credential wipe runs only on a normal start, not when switching accounts, and only
        // if the stored CVA_CLEAR_CREDENTIALS value is "YES". The session is fetched here because
        // the main assignment comes later. The key is not removed, so the wipe repeats on every
        // such start while the value stays "YES".
        if(!getIntent().getBooleanExtra("SWITCHING_ACCOUNTS", false) && getLoginPreferences().contains("CVA_CLEAR_CREDENTIALS")) {
            String clearCredentials = getLoginPreferences().getString("CVA_CLEAR_CREDENTIALS", "NO");
            if(clearCredentials.equals("YES")) {
                accounts = null;
                if(session == null) {
                    session = ItvSession.getInstance();
                }
                session.forgetHome(Promise.Amnesia.FULL);
                clearCredentials(true);
            }
        }

        saveEachPassword = resources.getBoolean(R.bool.save_each_password);
        enableServiceRecheckOnResume = resources.getBoolean(R.bool.enable_service_recheck_on_resume);

        session = ItvSession.getInstance();

        // From here on the session asks this activity for login data and account choices;
        // onDestroy undoes the registration.
        session.setCredentialsProvider(this);

        progressDialog = new ProgressDialog(getThemedContext());
        progressDialog.setMessage(getText(R.string.logging_in));
        progressDialog.setCancelable(false);
        // A stored logged-in flag means a login may already be in flight, so loginCallback is
        // subscribed to the home promise straight away to receive its result.
        if (LoginUtils.getLoggedIn(getLoginPreferences())) {
            waitHome();
        }

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        // The layout must be set before the findViewById calls that follow, including those in
        // showMainLoginDialog.
        setContentView(R.layout.login);

        // Accounts are loaded only when sub-accounts are enabled and available; otherwise the
        // field keeps the null it had or that the wipe above set.
        if (resources.getBoolean(R.bool.support_subaccounts) && session.getUsers().areAccountsAvailable()) {
            accounts = session.getUsers().getAccounts();
        }

        restorePreferences();
        if (loginLogo != null) {
            ImageView imgLogoView = findViewById(R.id.login_itv_logo);
            imgLogoView.setImageBitmap(loginLogo);
        }
        setDeviceId(getLoginPreferences().getString("DEVICE_ID", null));
        // Builds the first login fragment; its arguments come from readStoredPrefs, which relies
        // on the accounts loaded above.
        showMainLoginDialog();

        // MESSAGE_ID carries a string resource id and zero means none. The error is shown without
        // restoring the login fragment because that fragment is already on screen.
        final int msgId = getIntent().getIntExtra("MESSAGE_ID", 0);
        if (msgId != 0) {
            showError(msgId, false);
        }
        initAlertDialogNoInternetConnection();
    }

    @Override
    protected void onStart() {
        AppUtils.setOrientation(getContentResolver(), this);
        super.onStart();
        // Runs only after onStop set the flag while the no-features screen was showing. The check
        // waits 3000 ms and uses this activity as its token, so a quick stop cancels it again.
        if (isCheckCustomerNeeded() && forceServiceRecheckOnResume) {
            HandlerCompat.postDelayed(mHandler, this::checkCustomer, this, 3000);
            forceServiceRecheckOnResume = false;
        }
    }

    private void initAlertDialogNoInternetConnection() {
        alertNoInternetConnection = new AlertDialog.Builder(getThemedContext())
                .setTitle(R.string.connectivity_problem)
                .setMessage(R.string.connectivity_problem_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop dismisses the progress dialog, so it is shown again when the home request is
        // still running and no account choice is pending.
        if (session.home().isRunning() && getSelectAccountPromise().isFinished()) {
            progressDialog.show();
        }
        // The result is ignored; this call exists only for its side effect of showing the
        // no-internet alert and disabling the listener when offline.
        isConnectedToInternet();
    }

    @Override
    protected void onStop() {
        // The progress dialog is dismissed here so it does not outlive the visible screen;
        // onResume shows it again if the login is still running.
        progressDialog.dismiss();
        // A pending check is dropped with this screen; onStart posts it again on return.
        mHandler.removeCallbacksAndMessages(this);
        super.onStop();
        // Checked after removing callbacks so that a recheck dropped by this stop is posted again
        // in onStart.
        if (isCheckCustomerNeeded()) {
            forceServiceRecheckOnResume = true;
        }
    }

    private boolean isConnectedToInternet() {
        // Only the disconnected case is reported; onConnectionChanged acts only when a listener is
        // registered and offline mode is unsupported.
        if (!SharedUtils.isConnectedOrConnectingToInternet(SharedLogin.this)) {
            onConnectionChanged(false);
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((ItvFusionApp)getApplication()).releaseWakeLock();
    }


    /**
     * Null leaves the label as it is in the layout; otherwise the label is the localized prefix
     * followed by a space and the id.
     */
    private void setDeviceId(String deviceId) {
        if (deviceId != null) {
            final String text = getString(R.string.login_device_id) + " " + deviceId;
            ((TextView)findViewById(R.id.login_device_id)).setText(text);
        }
    }

    private void displayFragment(Fragment fragment) {
        displayFragment(fragment, false);
    }

    private void displayFragment(Fragment fragment, boolean addToBackStack) {
        final FragmentTransaction transaction = getTransaction(fragment, addToBackStack);
        transaction.commit();
    }

    /**
     * The fragment replaces whatever the login_flipper container holds. When added to the back
     * stack, its class name is used as the entry name.
     */
    private FragmentTransaction getTransaction(Fragment fragment, boolean addToBackStack) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.login_flipper, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        return transaction;
    }

    private void showNoFeaturesEnabled() {
        // Added to the back stack, so pressing Back leaves the no-features screen for the previous
        // login fragment.
        displayFragment(new NoFeaturesFragment(), true);
    }

    /**
     * Chooses the login fragment. With no known accounts it picks a narrow flipper and either the
     * Cognito form (logo hidden) or the username and password form, based on the
     * default_username_type resource. With accounts it picks a full-width flipper and the chooser.
     * readStoredPrefs is called first because it also resets the auto-login extra.
     */
    protected AuthFragment getBOLoginFragment() {
        final Bundle extras = readStoredPrefs();

        final SessionDataManager.UsernameType usernameType = SessionDataManager.UsernameType
                .getByValue(getResources().getString(R.string.default_username_type));
        final AuthFragment loginFragment;
        if (session.getUsers().getAccounts() == null || session.getUsers().getAccounts().size() <= 0) {
            expandFlipper(false);
            if (usernameType == SessionDataManager.UsernameType.COGNITO) {
                loginFragment = new CognitoAuthFragment();
                changeLogoVisibility(View.GONE);
            } else {
                loginFragment = new UserPassAuthFragment();
            }
        } else {
            expandFlipper(true);
            loginFragment = new ChooserAuthFragment();
            extras.putBoolean(NOT_POP_FROM_BACK_STACK, true);
        }

        loginFragment.setArguments(extras);
        return loginFragment;
    }

    /**
     * Acts only on tablets; despite its parameter name, true simply means full width. Otherwise
     * the width is 360 dp turned into pixels, for example 360 × 2.0 density = 720 px.
     */
    protected void expandFlipper(boolean isAutoLogin) {
        final FrameLayout flipper = findViewById(R.id.login_flipper);
        if (flipper != null && isTablet) {
            final int width;
            if (isAutoLogin) {
                width = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                width = (int) (360 * getResources().getDisplayMetrics().density);
            }
            flipper.setLayoutParams(getLayoutParams(width));
        }
    }

    /**
     * New layout params replace the ones from the layout file, so the placement rules are
     * re-added: below the logo, above the device id and centred.
     */
    private RelativeLayout.LayoutParams getLayoutParams(int width) {
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.login_itv_logo);
        lp.addRule(RelativeLayout.ABOVE, R.id.login_device_id);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }

    protected void showMainLoginDialog() {
        displayFragment(getBOLoginFragment());
    }

    protected SharedPreferences getLoginPreferences() {
        return getSharedPreferences(getLoginClassName(), Context.MODE_PRIVATE);
    }

    /**
     * The listener is disabled so no second submission starts while the next activity opens. NFC
     * extras are forwarded only when the NFC customer matches the logged-in customer; otherwise a
     * media bundle is forwarded if present. finish() takes login off the back stack.
     */
    void startMainActivity() {
        ItvLog.i(TAG, "Login successful");
        if(mLoginListener != null) {
            mLoginListener.setEnabled(false);
        }
        
        AppUtils.sendOneSignalTags();
        final Class clazz;
        if (isTablet) {
            clazz = MainActivity.class;
        } else {
            clazz = com.vallenex.android.itvfusion.devices.phones.MainActivity.class;
        }
        final Intent intent = new Intent(this, clazz);
        final Intent initIntent = getIntent();
        final String customerId = initIntent.getStringExtra("NFC_CUSTOMER");
        if (customerId != null && customerId.equals(session.getSessionData().getCustomerId())) {
            intent.putExtra("NFC_CUSTOMER", customerId);
            intent.putExtra("NFC_URI", getIntent().getStringExtra("NFC_URI"));
            intent.putExtra("NFC_POSITION", getIntent().getStringExtra("NFC_POSITION"));
        } else if(initIntent.hasExtra("media")) {
            intent.putExtra("media", initIntent.getBundleExtra("media"));
        }

        startActivity(intent);
        finish();
    }

    /**
     * Clears the session credentials but passes false, keeping what LoginUtils holds as the stored
     * login, then rebuilds the login fragment from what remains.
     */
    private void invalidateLoginPreferences() {
        clearCredentials(false);
        showMainLoginDialog();
    }

    /**
     * The account-selection promise is reset completely, so the next promiseSelectAccount hands
     * out an unfinished promise again.
     */
    protected void clearCredentials(boolean clearStoredLogin) {
        accounts = null;
        LoginUtils.clearLogin(session, clearStoredLogin, getLoginPreferences());
        session.clearProvisionCredentials();
        getSelectAccountPromise().forgetResult(Promise.Amnesia.FULL);
    }

    private void restorePreferences() {

        // The logo's file name is kept in the default preferences, not the login file, and the
        // file itself lives in the external cache directory.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String logoFileName = prefs.getString("LOGIN_LOGO_FILE", null);

        if (logoFileName != null) {
            ItvLog.i(TAG, "operator logo found in files: " + logoFileName);
            InputStream is = null;
            try {
                is = new FileInputStream(new File(getExternalCacheDir(), logoFileName));
                try {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoding treats the image as 160 dpi and scales it to the screen density;
                    // for example, a 100 px wide logo on a 320 dpi screen decodes to 200 px.
                    options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                    options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                    options.inScaled = true;
                    loginLogo = BitmapFactory.decodeStream(is, null, options);
                    ItvLog.d(TAG, "Login screen logo found");
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                // A missing or unreadable file is only logged and loginLogo stays null; an
                // undecodable file also leaves it null, since decodeStream returns null.
                ItvLog.w(TAG, e.toString());
            }
        } else {
            ItvLog.i(TAG, "operator logo not found in files");
        }
    }

    public Bundle readStoredPrefs() {
        final Bundle extras = LoginUtils.readStoredPrefs(this, getLoginPreferences(), session, accounts, saveEachPassword);
        final Intent intent = getIntent();
        // The auto-login extra is used once: its value goes into the fragment arguments and is
        // then set to false on the intent, so later rebuilds after a logout or error do not
        // auto-login again. checkCustomerRelease sets it back to true before recreating.
        extras.putBoolean("auto_login_chooser_tablet", intent.getBooleanExtra("auto_login_chooser_tablet", isTabletAutoLoginEnabled));
        intent.putExtra("auto_login_chooser_tablet", false);
        setIntent(intent);
        return extras;
    }

    protected void saveLogin(UserAccountObject selectedAccount, final ItvSession.LoginData loginData) {
        final UsersDataManager usersDataManager = session.getUsers();
        LoginUtils.updateLastLoggedUser(getLoginPreferences(), usersDataManager, selectedAccount, loginData, saveEachPassword);
        if (usersDataManager.areAccountsAvailable()) {
            // The list is copied into a new ArrayList rather than kept as the manager's own list.
            accounts = new ArrayList<>(usersDataManager.getAccounts());
        }
    }

    /**
     * Maps known messages to an optional title, URL and positive label. A positive button is added
     * only when both a label and a non-empty URL exist; a force-update error with a null
     * loginRestrictedUpdateUrl therefore shows just Dismiss. The negative label is Cancel beside a
     * positive button and Dismiss otherwise.
     */
    private void showError(final int errorMessage, final boolean restoreLoginDialogOnClose) {
        final String url;
        final int title;
        final int positiveButtonText;
        switch (errorMessage) {
            case R.string.login_failed:
                title = R.string.wrong_credentials;
                url = null;
                positiveButtonText = 0;
                break;
            case R.string.max_companion_devices:
                title = 0;
                url = getString(R.string.url_manage_devices_login);
                positiveButtonText = R.string.manage_provisioned_devices;
                break;
            case R.string.external_account_not_subscribed_for_minerva:
                title = 0;
                url = getString(R.string.external_account_not_subscribed_for_minerva_url);
                positiveButtonText = R.string.error_sign_up_button;
                break;
            case R.string.app_force_update_error_message:
                title = R.string.update_required;
                url = loginRestrictedUpdateUrl;
                positiveButtonText = R.string.update;
                break;
            default:
                title = 0;
                url = null;
                positiveButtonText = 0;
        }

        final AlertDialog.Builder alert = new AlertDialog.Builder(getThemedContext());
        final AlertDialog dialog = alert.create();
        if (title != 0) {
            dialog.setTitle(title);
        } else {
            dialog.setTitle(null);
        }
        dialog.setMessage(getString(errorMessage));
        final int negativeButton;

        if (positiveButtonText != 0 && !TextUtils.isEmpty(url)) {
            negativeButton = R.string.cancel;
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(positiveButtonText), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.goToExternalUrl(SharedLogin.this, url, getThemedContext());
                }
            });
        } else {
            negativeButton = R.string.dismiss;
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(negativeButton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(restoreLoginDialogOnClose) {
                    showMainLoginDialog();
                }
            }
        });

        // The dismiss listener also catches closing by Back or by the positive button, so the
        // login fragment is restored whenever the caller asked for it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(restoreLoginDialogOnClose) {
                    showMainLoginDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * Errors that require it wipe the stored login. email_login_required also resets the
     * preferences and shows the login form. When the chooser is on screen and the credentials were
     * wiped, the chooser is replaced by the login form with no dialog. Otherwise the error is
     * shown and the form is restored on close only if credentials were wiped.
     */
    protected void onLoginFailed(final int errorMessage) {
        final boolean needsClearCredentials = EdgeCommError.isErrorRequiringClearCredentials(errorMessage);
        final Fragment fragment = getCurrentFragment();
        if (needsClearCredentials) {
            clearCredentials(true);
        }
        if(errorMessage == R.string.email_login_required) {
            invalidateLoginPreferences();
        }
        if (fragment instanceof ChooserAuthFragment && needsClearCredentials) {
            showMainLoginDialog();
        } else {
            showError(errorMessage, needsClearCredentials);
        }
    }

    protected void edgeLogin(ItvSession.LoginData loginData) {
        this.loginData = loginData;
        // Offline with no offline-mode support, nothing is sent; isConnectedToInternet has already
        // shown the alert by then.
        if (isConnectedToInternet() || session.isOfflineModeSupported()) {
            if(mLoginListener != null) {
                mLoginListener.setEnabled(false);
            }

            progressDialog.show();
            // The order matters: the old home result is dropped and loginCallback subscribed
            // (which also forgets any earlier login data) before the login promise is resolved, so
            // the session sees only this attempt's data.
            session.forgetHome(Promise.Amnesia.FULL);
            waitHome();
            getLoginPromise().resolve(Promise.forValue(loginData));
        }
    }

    public void goToUrl(final View v) {
        // Views with a non-String tag are ignored.
        final Object tag = v.getTag();
        if (tag instanceof String) {
            AppUtils.goToExternalUrl(this, (String) tag, getThemedContext());
        }
    }

    public void helpOption(final View v) {
        final Resources res = getResources();
        TextView tv = new TextView(this);
        tv.setText(R.string.information);
        // Padding is in raw pixels and text size in sp.
        tv.setPadding(10, 10, 10, 10);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ResourcesCompat.getColor(res, R.color.primary, null));
        TextView tv2 = new TextView(this);
        tv2.setText(R.string.text_help_linkout);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(10, 10, 10, 10);
        tv2.setTextIsSelectable(true);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCustomTitle(tv);

        final AlertDialog dialog = alert.setView(tv2)
                .setPositiveButton(R.string.ok, null)
                .create();

        dialog.show();

        // With a custom view the dialog may have no standard message view, hence the null check.
        TextView tvM = dialog.findViewById(android.R.id.message);
        if (tvM != null)
            tvM.setGravity(Gravity.CENTER);
    }


    /**
     * Asks for confirmation first; confirming clears the credentials while keeping the stored
     * login, as in invalidateLoginPreferences.
     */
    public void clearCredentials(final View v) {
        final AlertDialog dialog = new AlertDialog.Builder(getThemedContext()).create();
        dialog.setTitle(null);
        dialog.setMessage(getString(R.string.clear_credentials_warning_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.clear_credentials_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        invalidateLoginPreferences();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /**
     * Cancels a pending account choice, drops the profile token extra, resets the home promise,
     * wipes the stored login and returns to the login form.
     */
    public void onLogout() {
        accounts = null;
        if (mSelectAccountPromise != null && mSelectAccountPromise.isRunning()) {
            mSelectAccountPromise.cancel();
        }
        if (getIntent().hasExtra(LOGIN_PROFILE_TOKEN)) {
            getIntent().removeExtra(LOGIN_PROFILE_TOKEN);
        }
        if (session == null) {
            session = ItvSession.getInstance();
        }
        session.forgetHome(Promise.Amnesia.FULL);
        clearCredentials(true);
        showMainLoginDialog();
    }

    /**
     * Only one listener is kept, so the most recent call replaces the previous one.
     */
    void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
        ItvLog.d(TAG, "login listener set " + listener.getClass().getName());
    }

    /**
     * Clears the listener only if it is the one registered, so a fragment being torn down cannot
     * remove a newer listener.
     */
    void removeLoginListener(LoginListener listener) {
        if (mLoginListener == listener) {
            ItvLog.d(TAG, "login listener removed " + listener.getClass().getName());
            mLoginListener = null;
        } else {
            ItvLog.d(TAG, "login listener remove skipped for " + listener.getClass().getName());
        }
    }

    /**
     * Depends on LayoutUtils' tablet state, so the result is only valid after
     * LayoutUtils.initialize has run.
     */
    public static String getLoginClassName() {
        return LayoutUtils.isTablet() ? TABLET_LOGIN : PHONE_LOGIN;
    }

    private Context getThemedContext() {
        return mThemedContext;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Ignored when offline mode is supported or no listener is registered. The alert is shown
        // only if it is not already on screen.
        if (mLoginListener != null && !session.isOfflineModeSupported()) {
            if (isConnected) {
                mLoginListener.setEnabled(true);
            } else {
                if(alertNoInternetConnection != null && !alertNoInternetConnection.isShowing()) {
                    alertNoInternetConnection.show();
                }
                mLoginListener.setEnabled(false);
            }
        }
    }

    @Override
    public void onSystemRotationPropertyChanged() {
        AppUtils.setOrientation(getContentResolver(), this);
    }
    
    @Override
    public Promise<ItvSession.LoginData> promiseLoginData(ItvSession session) {
        return getLoginPromise();
    }

    @Override
    public Promise<UserAccountObject> promiseSelectAccount(final ItvSession.LoginData loginData, final List<UserAccountObject> availableAccounts) {
        // The listener gets the account list and is re-enabled. While no account has been chosen,
        // the progress dialog is hidden so the user can pick one.
        notifyListener(availableAccounts);
        if (!getSelectAccountPromise().isFinished()) {
            progressDialog.dismiss();
        }
        return getSelectAccountPromise();
    }
    
    private Promise<ItvSession.LoginData> getLoginPromise() {
        if (mLoginPromise == null) {
            mLoginPromise = Promise.forLater(); 
            mLoginPromise.setTag("SharedLogin.mLoginPromise");
        }
        return mLoginPromise;
    }
    
    public Promise<UserAccountObject> getSelectAccountPromise() {
        if (mSelectAccountPromise == null) {
            mSelectAccountPromise = Promise.forLater();
            mSelectAccountPromise.setTag("SharedLogin.mSelectAccountPromise");
        }
        return mSelectAccountPromise;
    }

    /**
     * Tied to this activity through UICallback and subscribed to session.home() by waitHome.
     */
    Promise.Callback<ManagerHolder> loginCallback = new Promise.UICallback<ManagerHolder>(this) {
        @Override
        protected void onArrival(final ManagerHolder mh) {
            notifyListener(mh.users.getAccounts());
            final SessionDataManager sessionMgr = mh.sessionData;
            final UsersDataManager usersMgr = SharedLogin.this.session.getUsers();
            // The current account is looked up by the account id the session data reports.
            final UserAccountObject account = usersMgr.getCurrentAccount(sessionMgr.getAccountId());

            saveLogin(account, mh.loginData);
            LoginUtils.updateLoginPreferences(getLoginPreferences(), mh.loginData, sessionMgr.getDeviceId());
            // Old-format login data in the preferences is removed once the new data has been
            // written.
            if(LoginUtils.hasOldLoginData(getLoginPreferences(), session)) {
                LoginUtils.clearOldLoginData(getLoginPreferences(), session);
            }
            // Uses the field set by edgeLogin, so no email is set when the login was resumed from
            // onCreate. The username is passed on only if it looks like an email address.
            if(loginData != null && PatternsCompat.EMAIL_ADDRESS.matcher(loginData.username).matches()) {
                ItvLog.d(TAG, "onArrival() called with: username = [" + loginData.username + "]");
                PushNotifications.setEmail(loginData.username);
            }
            // With features, the main activity opens. Services without features are treated as a
            // 404 error through onError. With neither, the no-features screen appears, which also
            // makes the customer recheck possible.
            if (sessionMgr.hasAnyFeature()) {
                startMainActivity();
            } else if (sessionMgr.hasAnyService()) {
                onError(new EdgeCommException(404));
            } else {
                progressDialog.dismiss();
                showNoFeaturesEnabled();
            }
        }

        @Override
        protected void onError(Exception e) {
            ItvLog.d(TAG, "Login failed", e);
            // Passing null re-enables the listener without giving it accounts or resetting the
            // login promise.
            SharedLogin.this.notifyListener(null);
            progressDialog.dismiss();
            final int errorMessage = EdgeCommError.getMessageForError(e);
            switch (errorMessage) {
                case R.string.deprovisioned_devices_contact_provider:
                case R.string.inactive_device_error:
                    // For these two errors the additional info is shown as the device id; for
                    // force update it is saved as the update URL. Both happen before onLoginFailed
                    // so showError can use the URL.
                    setDeviceId(EdgeCommError.getAdditionalInfo(e));
                    break;
                case R.string.app_force_update_error_message:
                    loginRestrictedUpdateUrl = EdgeCommError.getAdditionalInfo(e);
                    break;
            }
            onLoginFailed(errorMessage);
            // Clearing the flag stops the next onCreate from waiting on the home promise.
            LoginUtils.setLoggedIn(getLoginPreferences(), false);
        }
    };

    private void waitHome() {
        getLoginPromise().forgetResult(Promise.Amnesia.FULL);
        // Unsubscribing first keeps loginCallback from being registered twice when both onCreate
        // and edgeLogin call this.
        session.home().unsubscribe(loginCallback);
        session.home().subscribe(loginCallback);
    }

    private void notifyListener(List<UserAccountObject> accounts) {
        if (mLoginListener != null) {
            // With a non-empty list, the old login data is dropped so the next promiseLoginData
            // waits for fresh input. The listener is re-enabled in every case.
            if (accounts != null && accounts.size() > 0) {
                getLoginPromise().forgetResult(Promise.Amnesia.FULL);
                mLoginListener.onLoginResult(accounts);
            }
            mLoginListener.setEnabled(true);
        }
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.login_flipper);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the session from asking this activity for credentials after it is gone, and
        // cancels the home request.
        session.setCredentialsProvider(null);
        session.home().cancel();
    }

    public void changeLogoVisibility(int visibility){
        final ImageView imgLogoView = findViewById(R.id.login_itv_logo);
        imgLogoView.setVisibility(visibility);
    }

    /**
     * True only when the recheck resource is enabled, the no-features fragment is on screen and
     * the session data has no features.
     */
    private boolean isCheckCustomerNeeded() {
        if (enableServiceRecheckOnResume) {
            final Fragment fragment = getCurrentFragment();
            if (fragment instanceof NoFeaturesFragment) {
                if (session != null && session.getSessionData() != null && !session.getSessionData().hasAnyFeature()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkCustomer() {
        // Errors are ignored; a true result means the customer needs a release and opens the
        // release dialog.
        session.checkCustomer().subscribe(new Promise.UICallback<Boolean>(this) {
            @Override
            protected void onArrival(Boolean needsRelease) {
                if (needsRelease) {
                    checkCustomerRelease();
                }
            }

            @Override
            protected void onError(Exception e) {
            }
        });
    }

    private void checkCustomerRelease() {
        if (isCheckCustomerDialogDisplayed) return;
        isCheckCustomerDialogDisplayed = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.resync_msg_requiredupdate);
        builder.setTitle(R.string.resync_lbl_requiredupdate);
        // Confirming resets the home promise and, on tablets, turns auto-login back on through the
        // intent extra that readStoredPrefs reads. recreate() then runs onCreate again on a new
        // instance.
        builder.setPositiveButton(R.string.ok, (dialogInterface, which) -> {
            ItvSession.getInstance().forgetHome(Promise.Amnesia.FULL);
            if (isTablet) {
                getIntent().putExtra("auto_login_chooser_tablet", true);
            }
            recreate();
        });
        builder.setCancelable(false);
        builder.create().show();
    }
}
