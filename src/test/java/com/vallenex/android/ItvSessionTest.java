/*
 * Runs session logins against BackofficeServer on port 18080, started afresh before each test. It
 * checks how refusals, account selection and customer re-checks reach the caller.
 */
package com.vallenex.android;

import static com.vallenex.android.BackofficeLogin.await;
import static com.vallenex.android.BackofficeLogin.login;
import static org.junit.Assert.*;

import com.vallenex.android.backoffice.UserAccountObject;
import com.vallenex.android.itvfusion.R;
import com.vallenex.android.throwables.EdgeCommError;
import com.vallenex.android.throwables.EdgeCommException;
import com.vallenex.android.utils.async.Promise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BackofficeServer;

@RunWith(RobolectricTestRunner.class)
public class ItvSessionTest {

    @Before
    public void startBackoffice() throws Exception {
        BackofficeServer.start(18080);
    }

    private static void assertLoginError(int message, String info, String username, String password) throws Exception {
        // fail throws an AssertionError, which the catch does not take, so a login that succeeds
        // fails the test.
        try {
            login(username, password);
            fail(username);
        } catch (EdgeCommException e) {
            // The username doubles as the assertion message, showing which refusal did not match.
            assertEquals(username, message, EdgeCommError.getMessageForError(e));
            assertEquals(info, EdgeCommError.getAdditionalInfo(e));
        }
    }

    @Test
    public void refusedLoginsReachTheCallerAsTheirMessages() throws Exception {
        // Each username is set up in BackofficeServer to be refused in its own way; the info text
        // is the code carried along for the device states.
        assertLoginError(R.string.login_failed, null, "family", "wrong");
        assertLoginError(R.string.max_companion_devices, null, "maxed", "secret");
        assertLoginError(R.string.inactive_device_error, "C500-D1", "pending", "secret");
        assertLoginError(R.string.deprovisioned_devices_contact_provider, "C600-D1", "revoked", "secret");
        assertLoginError(R.string.email_login_required, null, "emailonly", "secret");
        // The customer refused by username is accepted by its e-mail address, giving customer
        // C700.
        assertEquals("C700", login("emailonly@example.com", "secret").sessionData.getCustomerId());
        // Raising the server's minimum app version makes even correct credentials fail with the
        // force-update message, with the server's update URL as info. Any later login in this test
        // would hit it too.
        BackofficeServer.data().put("minAppVersion", 99);
        assertLoginError(R.string.app_force_update_error_message, BackofficeServer.data().getString("updateUrl"), "family", "secret");
        // Of the two messages, only the wrong-credentials refusal asks for stored credentials to
        // be cleared.
        assertTrue(EdgeCommError.isErrorRequiringClearCredentials(R.string.login_failed));
        assertFalse(EdgeCommError.isErrorRequiringClearCredentials(R.string.max_companion_devices));
    }

    @Test
    public void severalAccountsAreOfferedForSelection() throws Exception {
        // offered is static, so it is reset before the wait below reads null as "not yet offered".
        BackofficeLogin.offered = null;
        // Left pending so the session stops at account selection.
        Promise<UserAccountObject> choice = Promise.forLater();
        Promise<ManagerHolder> home = BackofficeLogin.home("family", "secret", true, choice);
        // Idles the main looper until accounts are offered or home finishes early.
        while (BackofficeLogin.offered == null && home.isRunning()) {
            Thread.sleep(5);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(3, BackofficeLogin.offered.size());
        // Still waiting on choice.
        assertTrue(home.isRunning());
        choice.resolve(Promise.forValue(BackofficeLogin.offered.get(1)));
        // The second offered account, A102, becomes the session's account.
        assertEquals("A102", await(home).sessionData.getAccountId());
    }

    @Test
    public void checkCustomerTellsWhenFeaturesArrive() throws Exception {
        ManagerHolder mh = login("nofeatures", "secret");
        assertFalse(mh.sessionData.hasAnyFeature() || mh.sessionData.hasAnyService());
        ItvSession session = ItvSession.getInstance();
        // With no features or services at the server yet, the check resolves false.
        assertFalse(await(session.checkCustomer()));
        // Adding service 10 to the customer at the server makes the next check resolve true.
        BackofficeServer.customer("nofeatures").getJSONArray("services").put(10);
        assertTrue(await(session.checkCustomer()));
    }
}
