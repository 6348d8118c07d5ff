/*
 * Checks how UsersDataManager keeps the customer's accounts: fetched at login, stored encrypted in
 * the package's SharedPreferences, migrated from a legacy key, and updated against
 * BackofficeServer. A second UsersDataManager built on the same context sees only what was stored,
 * so the tests use one to tell stored state from in-memory state.
 */
package com.vallenex.android.backoffice;

import static com.vallenex.android.BackofficeLogin.await;
import static com.vallenex.android.BackofficeLogin.login;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenex.android.ManagerHolder;
import com.vallenex.android.throwables.EdgeCommException;
import com.vallenex.android.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackofficeServer;

@RunWith(RobolectricTestRunner.class)
public class UsersDataManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackoffice() throws Exception {
        BackofficeServer.start(18080);
    }

    /**
     * The preferences file named after the package, where the accounts are stored.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Collects account ids in list order, so assertions check order as well.
     */
    private static List<String> ids(List<UserAccountObject> accounts) {
        List<String> ids = new ArrayList<>();
        for (UserAccountObject account : accounts) {
            ids.add(account.getAccountId());
        }
        return ids;
    }

    @Test
    public void loginStoresAccountsEncryptedAndKeepsEnteredPasswords() throws Exception {
        ManagerHolder mh = login("family", "secret");
        // The server's three family accounts in its order; the first one becomes the session's
        // account.
        assertEquals(Arrays.asList("A101", "A102", "A103"), ids(mh.users.getAccounts()));
        assertEquals("A101", mh.sessionData.getAccountId());
        // Read with a different secret, the stored accounts come back as null.
        assertNull(CryptoUtils.getString("other.secret", prefs(), UsersDataManager.NEW_SUB_ACCOUNTS, null));

        // The typed password is set on the in-memory account only, before the accounts are fetched
        // and stored again.
        mh.users.getCurrentAccount("A102").setUserEnteredPassword("typed");
        mh.users.retrieveAndStoreAccounts(mh.sessionData, true, false);
        UserAccountObject stored = new UsersDataManager(context).getCurrentAccount("A102");
        // The fresh manager sees the server's name and the password typed earlier, so a refresh
        // keeps user-entered passwords.
        assertEquals("Kids", stored.getName());
        assertEquals("typed", stored.getPassword());
    }

    @Test
    public void anonymousLoginKeepsAccountsInMemoryOnly() throws Exception {
        ManagerHolder mh = login("guest", "guest");
        assertTrue(mh.sessionData.isAnonymousLogin());
        // Both accounts are in memory, yet a fresh manager finds nothing stored.
        assertEquals(2, mh.users.getAccounts().size());
        assertNull(new UsersDataManager(context).getAccounts());
    }

    @Test
    public void legacyAccountsMoveToTheNewKey() throws Exception {
        SharedPreferences.Editor editor = prefs().edit();
        // A legacy value under the old key, encrypted with the package name as secret and using id
        // rather than accountId.
        CryptoUtils.putString(context.getPackageName(), editor, "sub_accounts",
                "[{\"id\":\"A1\",\"name\":\"Old\",\"pin\":\"1111\",\"isPrimary\":true}]");
        editor.commit();
        UsersDataManager users = new UsersDataManager(context);
        // Constructing the manager reads the legacy key, maps id to the account id and removes the
        // old key.
        assertEquals("A1", users.getPrimaryAccount().getAccountId());
        assertFalse(prefs().contains("sub_accounts"));
        // A second fresh manager still finds the PIN, so the accounts were written under the new
        // key.
        assertEquals("1111", new UsersDataManager(context).getPrimaryAccount().getPIN());
    }

    @Test
    public void updateAccountSyncsPinAndPurgesCachedInfo() throws Exception {
        ManagerHolder mh = login("family", "secret");
        UsersDataManager users = mh.users;
        // The server reports PIN 0000 for A102 before any change.
        assertEquals("0000", await(users.getAccountInfo(users.getCurrentAccount("A102"))).getPIN());

        // A copy is made through toJSON, so the manager's primary object is not changed before the
        // update.
        UserAccountObject primary = new UserAccountObject(users.getPrimaryAccount().toJSON(), false);
        primary.setPIN("2468");
        // The update resolves to the account carrying the new PIN.
        assertEquals("2468", await(users.updateAccount(mh.sessionData, primary, true)).getPIN());
        JSONArray atBackoffice = BackofficeServer.customer("family").getJSONArray("accounts");
        // A primary PIN change reaches all three accounts, both at the server and in memory.
        for (int i = 0; i < 3; i++) {
            assertEquals("2468", atBackoffice.getJSONObject(i).getString("pin"));
            assertEquals("2468", users.getAccounts().get(i).getPIN());
        }
        // Asked again, the account info shows the new PIN, so the earlier cached answer was
        // dropped.
        assertEquals("2468", await(users.getAccountInfo(users.getCurrentAccount("A102"))).getPIN());
    }

    @Test
    public void subAccountPinChangeSyncsEveryAccount() throws Exception {
        ManagerHolder mh = login("family", "secret");
        UsersDataManager users = mh.users;
        // A104 exists only locally; the server still has three accounts.
        users.addAccount(new UserAccountObject(new JSONObject("{\"accountId\":\"A104\",\"pin\":\"5555\"}"), false));
        UserAccountObject kids = new UserAccountObject(users.getCurrentAccount("A102").toJSON(), false);
        kids.setPIN("1357");
        await(users.updateAccount(mh.sessionData, kids, false));

        JSONArray atBackoffice = BackofficeServer.customer("family").getJSONArray("accounts");
        List<UserAccountObject> stored = new UsersDataManager(context).getAccounts();
        // One sub-account's new PIN reaches all three server accounts, in memory, at the server
        // and in storage.
        for (int i = 0; i < 3; i++) {
            assertEquals("1357", atBackoffice.getJSONObject(i).getString("pin"));
            assertEquals("1357", users.getAccounts().get(i).getPIN());
            assertEquals("1357", stored.get(i).getPIN());
        }
        // The local-only account keeps its own PIN.
        assertEquals("5555", users.getCurrentAccount("A104").getPIN());
        // Updating A103 with unchanged data completes without an error.
        await(users.updateAccount(mh.sessionData, users.getCurrentAccount("A103"), false));
    }

    @Test
    public void accountUnknownHereFailsTheUpdate() throws Exception {
        ManagerHolder mh = login("family", "secret");
        UserAccountObject guestRoom = mh.users.getCurrentAccount("A103");
        // Removed locally, so the manager no longer knows A103 even though the server does.
        mh.users.removeAccount("A103");
        try {
            await(mh.users.updateAccount(mh.sessionData, guestRoom, false));
            fail();
        } catch (EdgeCommException e) {
            // The error names the unknown account.
            assertTrue(e.getMessage().contains("A103"));
        }
    }

    @Test
    public void listChangesKeepStorageInStep() throws Exception {
        UsersDataManager users = login("family", "secret").users;
        UserAccountObject kids = new UserAccountObject(users.getCurrentAccount("A102").toJSON(), false);
        kids.setName("Teens");
        // Replaces the manager's A102 with the renamed copy.
        users.onAccountUpdated(kids);
        // Returns true because A103 was present.
        assertTrue(users.removeAccount("A103"));
        users.addAccount(new UserAccountObject(new JSONObject("{\"accountId\":\"A104\",\"name\":\"New\"}"), false));

        UsersDataManager stored = new UsersDataManager(context);
        // A fresh manager sees the removal, the appended account and the rename, so each change
        // was stored.
        assertEquals(Arrays.asList("A101", "A102", "A104"), ids(stored.getAccounts()));
        assertEquals("Teens", stored.getCurrentAccount("A102").getName());
        stored.resync(users);
        // resync makes the fresh manager share the other's list instance and take its customer id.
        assertSame(users.getAccounts(), stored.getAccounts());
        assertEquals("C100", stored.getCustomerId());

        users.wipeAccounts();
        // wipeAccounts clears both memory and storage.
        assertFalse(users.areAccountsAvailable());
        assertNull(new UsersDataManager(context).getAccounts());
    }
}
