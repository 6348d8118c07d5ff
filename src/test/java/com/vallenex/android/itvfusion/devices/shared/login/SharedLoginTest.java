/*
 * Runs the SharedLogin activity against a stub backoffice on port 18080. It covers sign-in, the
 * account chooser with PIN checks, refusal dialogs, logout and clearing credentials, and reactions
 * to network and rotation changes. Tests launch through an ActivityController and drain the paused
 * main looper themselves. They read results from the fragment in login_flipper, the latest dialog
 * and the next started Intent.
 */
package com.vallenex.android.itvfusion.devices.shared.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.vallenex.android.BackofficeLogin;
import com.vallenex.android.ItvSession;
import com.vallenex.android.itvfusion.R;
import com.vallenex.android.itvfusion.devices.shared.login.chooser.ChooserAuthFragment;
import com.vallenex.android.utils.LayoutUtils;
import com.vallenex.android.utils.LoginUtils;
import com.vallenex.android.utils.async.Promise;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.BackofficeServer;

@RunWith(RobolectricTestRunner.class)
public class SharedLoginTest {
    /**
     * Class name that started() returns when login leads to the phone main screen.
     */
    private static final String PHONE_MAIN = "com.vallenex.android.itvfusion.devices.phones.MainActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadowed by Robolectric, so tests can change the active network and call the registered
     * network callbacks by hand.
     */
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private ActivityController<SharedLogin> controller;
    private SharedLogin login;

    @Before
    public void startBackoffice() throws Exception {
        BackofficeServer.start(18080);
    }

    /**
     * Also saves the controller and activity, which the helpers and the lifecycle-cycling tests
     * use.
     */
    private SharedLogin launch(Intent intent) {
        controller = Robolectric.buildActivity(SharedLogin.class, intent).setup();
        return login = controller.get();
    }

    private SharedLogin launch() {
        return launch(new Intent(app, SharedLogin.class));
    }

    /**
     * Returns true so it can sit inside waitUntil's loop condition, draining the looper before
     * each check.
     */
    private static boolean idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * Polls at most 1000 times with 10 ms sleeps, about 10 seconds, draining the looper each time.
     * This lets replies from the stub backoffice, which arrive on other threads, post their
     * results before the check.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; idle() && !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
        }
    }

    /**
     * The fragment in login_flipper is the current login step: the form, the chooser or the
     * no-features screen.
     */
    private Fragment shown() {
        return login.getSupportFragmentManager().findFragmentById(R.id.login_flipper);
    }

    /**
     * Fills the form of the fragment that is currently shown, so that fragment must be
     * UserPassAuthFragment.
     */
    private void signIn(String user, String password) {
        final View form = shown().requireView();
        ((EditText) form.findViewById(R.id.login_username)).setText(user);
        ((EditText) form.findViewById(R.id.login_password)).setText(password);
        form.findViewById(R.id.login_button).performClick();
    }

    /** The next activity started (waiting for it), as "class" or "action data". */
    private String started() throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0].getComponent() != null ? next[0].getComponent().getClassName()
                : next[0].getAction() + " " + next[0].getDataString();
    }

    /** The latest shown app dialog, once it is up. */
    private static AlertDialog dialog() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Null when the dialog has no title view or hides it.
     */
    private static String title(Dialog d) {
        final TextView title = d.findViewById(R.id.alertTitle);
        return title == null || title.getVisibility() != View.VISIBLE ? null : title.getText().toString();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The first view of the type under root (with the text, if given). */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                final T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String str(int id) {
        return app.getString(id);
    }

    @Test
    public void signInOpensThePhoneMainScreenAfterWrongCredentials() throws Exception {
        launch();
        assertTrue(shown() instanceof UserPassAuthFragment);
        signIn("single", "wrong");
        // A wrong password brings up a dialog titled with wrong_credentials; once it is dismissed,
        // the form is still shown for another try.
        assertEquals(str(R.string.wrong_credentials), title(dialog()));
        dialog().dismiss();
        idle();
        assertTrue(shown() instanceof UserPassAuthFragment);
        signIn("single", "secret");
        assertEquals(PHONE_MAIN, started());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void signInOnATabletOpensTheTabletMainScreen() throws Exception {
        launch();
        signIn("single@example.com", "secret");
        // The sw600dp qualifier makes the activity pick the tablet main screen.
        assertEquals("com.vallenex.android.itvfusion.devices.tablets.MainActivity", started());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletColdStartClearsTheTabletCredentialsWhenAsked() throws Exception {
        LayoutUtils.initialize(app, null, false, null); // no login screen has run in this process yet
        app.getSharedPreferences("com.vallenex.android.itvfusion.devices.tablets.Login", Context.MODE_PRIVATE).edit()
                .putString("username", "single").putString("CVA_CLEAR_CREDENTIALS", "YES").commit();
        launch();
        assertEquals("", login.readStoredPrefs().getString("username"));
    }

    @Test
    public void aChooserRestoredWithoutAccountsGivesWayToTheForm() throws Exception {
        launch();
        signIn("guest", "guest");
        waitUntil(() -> shown() instanceof ChooserAuthFragment);
        ItvSession.init(app); // a new process: the anonymous login kept its accounts in memory only
        // Recreating with the new session means no accounts are left to choose from, so the form
        // is shown again.
        controller.recreate();
        login = controller.get();
        idle();
        assertTrue(shown() instanceof UserPassAuthFragment);
    }

    @Test
    public void chooserShowsAPageAndDotPerAccountAndAsksThePinOfAProtectedOne() throws Exception {
        launch();
        signIn("family", "secret");
        waitUntil(() -> shown() instanceof ChooserAuthFragment);
        final View chooser = shown().requireView();
        // The "family" customer has three accounts, so the chooser shows three indicator dots.
        assertEquals(3, ((LinearLayout) chooser.findViewById(R.id.login_list_indicators_holder)).getChildCount());
        chooser.findViewById(R.id.profile_management).performClick();
        assertEquals(Intent.ACTION_VIEW + " " + str(R.string.profile_management_url), started());

        // "Parents" is PIN-protected. 9999 is rejected and the same dialog is retitled
        // incorrect_pin_title; 1234 logs in as account A101.
        find(chooser.findViewById(R.id.login_users_pager), TextView.class, "Parents").performClick();
        final AlertDialog pin = dialog();
        assertEquals(str(R.string.pin_request_title), title(pin));
        find(pin.getWindow().getDecorView(), EditText.class, null).setText("9999");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(str(R.string.incorrect_pin_title), title(pin));
        find(pin.getWindow().getDecorView(), EditText.class, null).setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PHONE_MAIN, started());
        assertEquals("A101", ItvSession.getInstance().getSessionData().getAccountId());
    }

    @Test
    public void aSingleAccountFromTheInitializerLogsInByItself() throws Exception {
        BackofficeLogin.login("single", "secret");
        // Clearing the stored home first makes the activity, started with the
        // startedFromInitializer extra, log in by itself. With a single account, it opens the main
        // screen with no tap.
        ItvSession.getInstance().forgetHome(Promise.Amnesia.FULL);
        launch(new Intent(app, SharedLogin.class).putExtra("startedFromInitializer", true));
        assertEquals(PHONE_MAIN, started());
        assertTrue(shown() instanceof ChooserAuthFragment);
    }

    @Test
    public void logoutAndClearCredentialsReturnToTheFormWithoutStoredCredentials() throws Exception {
        launch();
        signIn("single", "secret");
        started();
        // Marking the stored login as logged out makes the next launch show the form with the
        // saved username instead of going straight on.
        LoginUtils.setLoggedIn(login.getLoginPreferences(), false);
        launch();
        assertEquals("single", login.readStoredPrefs().getString("username"));
        shown().requireView().findViewById(R.id.logout_button).performClick();
        idle();
        assertTrue(shown() instanceof UserPassAuthFragment);
        assertEquals("", login.readStoredPrefs().getString("username"));
        assertEquals("", login.readStoredPrefs().getString("password"));

        signIn("family", "secret");
        waitUntil(() -> shown() instanceof ChooserAuthFragment);
        // Clearing credentials asks for confirmation first; after it, the form returns and no
        // accounts are left.
        login.findViewById(R.id.login_clear_credentials).performClick();
        final AlertDialog confirm = dialog();
        assertEquals(str(R.string.clear_credentials_warning_message), message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown() instanceof UserPassAuthFragment);
        assertFalse(ItvSession.getInstance().getUsers().areAccountsAvailable());
    }

    /**
     * Hides the refusal dialog instead of dismissing it, so its buttons still work. Because it is
     * no longer showing, the next dialog() call waits for the next refusal.
     */
    private AlertDialog refused(String user) throws Exception {
        signIn(user, "secret");
        final AlertDialog d = dialog();
        d.hide();
        return d;
    }

    @Test
    public void eachRefusedLoginShowsItsDialog() throws Exception {
        launch();
        // Each stub user is refused for a different reason, with its own dialog. "maxed" links to
        // device management, "radio" offers sign-up, "revoked" shows the device id, and
        // "emailonly" leaves the form up.
        AlertDialog d = refused("maxed");
        assertEquals(str(R.string.max_companion_devices), message(d));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_VIEW + " " + str(R.string.url_manage_devices_login), started());

        d = refused("radio");
        assertEquals(str(R.string.error_sign_up_button), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        d = refused("revoked");
        assertEquals(str(R.string.deprovisioned_devices_contact_provider), message(d));
        assertEquals(str(R.string.login_device_id) + " C600-D1", ((TextView) login.findViewById(R.id.login_device_id)).getText().toString());

        d = refused("emailonly");
        assertEquals(str(R.string.email_login_required), message(d));
        assertTrue(shown() instanceof UserPassAuthFragment);

        // Setting minAppVersion on the stub makes any login report update_required, whose button
        // opens the stub's updateUrl.
        BackofficeServer.data().put("minAppVersion", 99);
        d = refused("single");
        assertEquals(str(R.string.update_required), title(d));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_VIEW + " " + BackofficeServer.data().getString("updateUrl"), started());
    }

    @Test
    public void noFeaturesScreenRechecksTheCustomerOnReturn() throws Exception {
        launch();
        signIn("nofeatures", "secret");
        waitUntil(() -> shown() instanceof NoFeaturesFragment);
        // The customer gains a service while the no-features screen is shown. Stopping and
        // starting the activity makes it check again, and 3 seconds of looper time let the delayed
        // work run until the resync dialog appears.
        BackofficeServer.customer("nofeatures").put("services", new JSONArray().put(10));
        controller.pause().stop().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(str(R.string.resync_lbl_requiredupdate), title(dialog()));
    }

    @Test
    public void helpAndLinkButtons() throws Exception {
        launch();
        login.findViewById(R.id.login_help).performClick();
        assertNotNull(find(dialog().getWindow().getDecorView(), TextView.class, str(R.string.text_help_linkout)));
        login.findViewById(R.id.login_link).performClick();
        assertEquals(Intent.ACTION_VIEW + " " + str(R.string.login_link_url), started());
    }

    /** Drops the network as the system tells it; returns the connection to restore. */
    private NetworkInfo disconnect() {
        final NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).getNetworkCallbacks().forEach(cb -> cb.onLost(null));
        return connected;
    }

    @Test
    public void theAppTellsTheLoginOfConnectivityAndRotationChanges() throws Exception {
        launch();
        final View button = shown().requireView().findViewById(R.id.login_button);
        final NetworkInfo connected = disconnect();
        // Losing the network shows connectivity_problem and disables the login button; onAvailable
        // with the old network enables it again.
        assertEquals(str(R.string.connectivity_problem), title(dialog()));
        assertFalse(button.isEnabled());
        shadowOf(cm).setActiveNetworkInfo(connected);
        shadowOf(cm).getNetworkCallbacks().forEach(cb -> cb.onAvailable(null));
        idle();
        assertTrue(button.isEnabled());

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, login.getRequestedOrientation());
        // With accelerometer rotation turned on in the system settings and the change announced,
        // the requested orientation goes from portrait to sensor.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, login.getRequestedOrientation());
    }

    @Test
    public void theFormIsEnabledOnReturnWhenTheConnectionCameBackInTheBackground() throws Exception {
        launch();
        final View button = shown().requireView().findViewById(R.id.login_button);
        final NetworkInfo connected = disconnect();
        // A lifecycle cycle while offline keeps the button disabled.
        controller.pause().stop().start().resume();
        idle();
        assertFalse(button.isEnabled());
        controller.pause().stop();
        shadowOf(cm).setActiveNetworkInfo(connected);
        shadowOf(cm).getNetworkCallbacks().forEach(cb -> cb.onAvailable(null));
        idle();
        // The connection came back while the activity was stopped; it must enable the button when
        // it resumes.
        controller.start().resume();
        idle();
        assertTrue(button.isEnabled());
    }

    @Test
    public void aLoggedInLoginResumesWhenCreatedAgain() throws Exception {
        launch();
        signIn("single", "secret");
        started();
        // A fresh session as in a new process. Because the stored login is still marked logged in,
        // relaunching goes straight to the main screen.
        ItvSession.init(app);
        launch();
        assertEquals(PHONE_MAIN, started());
    }
}
