/*
 * Test helper that logs the ItvSession singleton in against BackofficeServer. It installs a
 * credentials provider answering with fixed credentials and returns the session's home promise.
 * await polls while idling Robolectric's main looper, since tasks posted to the main thread run
 * only when that looper is idled.
 */
package com.vallenex.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallenex.android.backoffice.UserAccountObject;
import com.vallenex.android.backoffice.session.SessionDataManager;
import com.vallenex.android.utils.async.Promise;
import com.vallenex.android.utils.async.SyncAdapter;

import java.util.List;

/** Logs the session in at the backoffice replacement (started by the test) as a credentials provider would. */
public final class BackofficeLogin {
    /** The accounts the session last offered for selection. */
    public static List<UserAccountObject> offered;

    public static Promise<ManagerHolder> home(String username, String password, boolean subAccounts,
                                              Promise<UserAccountObject> choice) {
        ItvSession session = ItvSession.getInstance();
        // Forgets the previous home so every call runs a fresh login instead of returning an
        // already finished one.
        session.forgetHome(Promise.Amnesia.FULL);
        session.setCredentialsProvider(new ItvSession.CredentialsProvider() {
            @Override
            public Promise<ItvSession.LoginData> promiseLoginData(ItvSession s) {
                // Handed back each time the session asks, so a retried login uses the same
                // credentials.
                return Promise.forValue(new ItvSession.LoginData(null, username, password, "test",
                        SessionDataManager.UsernameType.USERNAME, true, false, subAccounts));
            }

            @Override
            public Promise<UserAccountObject> promiseSelectAccount(ItvSession.LoginData d, List<UserAccountObject> accounts) {
                // Recorded for the test to inspect; the session then waits on choice, so a pending
                // choice holds the login at account selection.
                offered = accounts;
                return choice;
            }
        });
        return session.home();
    }

    public static ManagerHolder login(String username, String password) throws Exception {
        // No sub-account selection is asked for, so no choice promise is given.
        return await(home(username, password, false, null));
    }

    /** Waits (10 s at most) for the promise while the main looper runs. */
    public static <T> T await(Promise<T> promise) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!promise.isFinished() && System.currentTimeMillis() < end) {
            // Runs tasks queued on the main looper, such as UICallback deliveries; the sleep gives
            // background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!promise.isFinished()) {
            throw new AssertionError("promise not finished in 10 s");
        }
        // The promise has finished, so this returns at once with its value or throws its error.
        return SyncAdapter.valueForPromise(promise);
    }
}
