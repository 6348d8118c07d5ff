/*
 * Holds the signed-in customer's sub-account list in memory and in an app-wide SharedPreferences
 * file named after the package. The whole list is stored as one JSON array through CryptoUtils,
 * with the package name passed as the secret. The constructor loads that list and moves any entry
 * found under the legacy key to the new key. retrieveAndStoreAccounts replaces the list with the
 * server's copy and keeps locally entered passwords. It then sets the session's current account,
 * anonymous flag and parental unlock string, and calls onAccountCompleted last. Every later add,
 * update or remove rewrites the full list through putAccounts.
 */
package com.vallenex.android.backoffice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vallenex.android.ItvList;
import com.vallenex.android.ItvSession;
import com.vallenex.android.backoffice.session.SessionDataManager;
import com.vallenex.android.interfaces.Singleton;
import com.vallenex.android.throwables.EdgeCommException;
import com.vallenex.android.utils.CryptoUtils;
import com.vallenex.android.utils.ItvLog;
import com.vallenex.android.utils.async.Promise;

import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;

public class UsersDataManager implements Singleton {
    private static final String TAG = UsersDataManager.class.getSimpleName();

    /**
     * The legacy key is read only by the constructor, which then removes it.
     */
    private static final String OLD_SUB_ACCOUNTS = "sub_accounts";
    public static final String NEW_SUB_ACCOUNTS = "new_sub_accounts";
    private final SharedPreferences preferences;
    /**
     * Stays null until a stored list parses or a fetch succeeds, so getAccounts can return null.
     */
    private List<UserAccountObject> accounts;
    /**
     * Set only after a fetch. While it is empty, retrieveAndStoreAccounts fetches even when not
     * forced.
     */
    private String customerId;
    private static final String SERVER_API_LEVEL = "server_api_level";
    private final String secret; // context.getPackageName()

    public UsersDataManager(Context context) {
        // Keeps the application context when one exists, so the manager holds no shorter-lived
        // context.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }

        boolean legacy = false;
        secret = context.getPackageName();
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        String sKey = OLD_SUB_ACCOUNTS;
        // The legacy key is checked first. A non-empty value there sets legacy and selects the
        // legacy parsing mode.
        String accountsJson = CryptoUtils.getString(getSecret(), preferences, OLD_SUB_ACCOUNTS, "");
        if (TextUtils.isEmpty(accountsJson)) {
            sKey = NEW_SUB_ACCOUNTS;
            accountsJson = CryptoUtils.getString(getSecret(), preferences, NEW_SUB_ACCOUNTS, "");
        } else {
            legacy = true;
        }

        if (!TextUtils.isEmpty(accountsJson)) {
            try {
                accounts = UserAccountObject.parseFromJSONArray(new JSONArray(accountsJson), legacy);
            } catch (JSONException e) {
                // The unreadable entry is removed so the next start does not fail on it again.
                // accounts stays null.
                preferences.edit().remove(sKey).apply();
                ItvLog.e(TAG, "Problem retrieving accounts from local storage", e);
            }

            // Accounts were read from the legacy key; write them under the new key and drop that entry
            if (legacy) {
                // The legacy entry is dropped even if parsing failed.
                SharedPreferences.Editor edit = preferences.edit();
                if (accounts != null) {
                    putAccounts(edit, accounts);
                }
                edit.remove(OLD_SUB_ACCOUNTS).apply();
            }
        }
    }

    public void wipeAccounts() {
        // customerId is cleared only when a list existed. The key is set to "" rather than
        // removed, which the constructor reads as having no accounts.
        if (accounts != null) {
            accounts.clear();
            customerId = null;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(NEW_SUB_ACCOUNTS, "");
        edit.apply();
    }

    /**
     * @param dataManager        Current data manager
     * @param forceAccountUpdate Force retrieving current list of accounts from EDGE
     * @param anonymousLogin     Is the current user anonymous
     * @throws Exception API call exception
     */
    public void retrieveAndStoreAccounts(SessionDataManager dataManager, boolean forceAccountUpdate, boolean anonymousLogin) throws Exception {
        final ItvEdgeManager edgeManager = dataManager.getEdgeManager();

        // When the list is not fetched, the cached list is kept, but the session updates after
        // this block still run.
        if (forceAccountUpdate || TextUtils.isEmpty(customerId)) {
            ItvLog.d(TAG, "Call retrieveAndStoreAccounts()");

            List<UserAccountObject> fetchedAccounts =
                    UserAccountObject.parseFromJSONArray(edgeManager.getAccounts(), false);

            // Carries the user-entered password and save preference over to the fetched entry with
            // the same account ID. For example, a saved password on old account "A" is copied onto
            // the new "A"; accounts missing from the fetch lose theirs.
            if (accounts != null) {
                for (UserAccountObject account : accounts) {
                    for (UserAccountObject acc : fetchedAccounts) {
                        if (acc.getAccountId().equals(account.getAccountId())) {
                            acc.setUserEnteredPassword(account.getUserEnteredPassword());
                            acc.setPasswordSavePreference(account.getPasswordSavePreference());
                        }
                    }
                }
            }

            accounts = fetchedAccounts;
            customerId = dataManager.getCustomerId();

            // Anonymous sessions keep the fetched list in memory only; the stored list and API
            // level are left unchanged.
            if (!anonymousLogin) {
                SharedPreferences.Editor edit = preferences.edit();
                putAccounts(edit, fetchedAccounts);
                edit.putInt(SERVER_API_LEVEL, ItvEdgeManager.getApiLevel());
                edit.apply();
            }
        } else {
            ItvLog.d(TAG, "Skip retrieveAndStoreAccounts. Already retrieved accounts for customer ID: " + customerId);
        }

        // Runs after either branch. The current account is looked up in the list just set, and
        // onAccountCompleted is called only after the flag and PIN are in place.
        dataManager.setCurrentAccount(getCurrentAccount(dataManager.getAccountId()));
        dataManager.setAnonymousLogin(anonymousLogin);
        setUnlockString(dataManager);
        dataManager.onAccountCompleted();
    }

    @Override
    public Class<? extends Singleton> hashClass() {
        return this.getClass();
    }

    /**
     * Without a primary account, the session's unlock string is left as it was.
     */
    private void setUnlockString(SessionDataManager dataManager) {
        UserAccountObject mainAccount = getPrimaryAccount();
        if (mainAccount != null) {
            dataManager.setParentalUnlockString(mainAccount.getPIN());
        }
    }

    public Promise<UserAccountFullInfo> updateAccount(final SessionDataManager dataManager,
                                                      final UserAccountObject account,
                                                      boolean purgeCachedResponses) {
        final ItvEdgeManager edgeManager = dataManager.getEdgeManager();

        return edgeManager.getBus().network.makePromise(() -> {
            UserAccountFullInfo accountInfo = edgeManager.updateAccount(account, getPrimaryAccount().getPIN());
            // onAccountUpdated merges the server reply into the cached list, saves the list,
            // refreshes the unlock string and throws if the ID is unknown. A throw there fails the
            // whole promise.
            Promise<UserAccountFullInfo> promise = Promise.forValue(onAccountUpdated(dataManager, accountInfo));

            if (ItvSession.getInstance().syncAccountsPin()) {
                for (UserAccountObject otherAccount : ItvSession.getInstance().getUsers().getAccounts()) {
                    // Copy the updated PIN to every other account whose PIN differs and push the change
                    if (!otherAccount.getAccountId().equals(account.getAccountId()) && !otherAccount.getPIN().equals(account.getPIN())) {
                        // The master PIN is read before this account's PIN changes: it may be the primary's
                        String masterPin = getPrimaryAccount().getPIN();
                        String oldPin = otherAccount.getPIN();
                        otherAccount.setPIN(account.getPIN());
                        try {
                            // A failure for one other account restores its old PIN locally and
                            // moves on to the rest.
                            onAccountUpdated(dataManager, edgeManager.updateAccount(otherAccount, masterPin));
                        } catch (Exception ignored) {
                            //It is not a major issue, subaccount will maintain old PIN
                            otherAccount.setPIN(oldPin);
                        }

                    }
                }
            }

            // The purge is chained after the update result, so cached responses are cleared only
            // once that promise resolves.
            if (purgeCachedResponses) {
                return promise.then(result -> {
                    ItvSession.getInstance().purgeCachedResponses();
                    return result;
                });
            }
            return promise;
        });
    }

    public Promise<UserAccountFullInfo> getAccountInfo(UserAccountObject account) {
        ItvEdgeManager edgeManager = ItvSession.getInstance().getEdgeManager();
        if (null == edgeManager) {
            return Promise.forError(new RuntimeException("No session found"));
        }

        // The blocking lookup runs inside the network promise. Without an edge manager, the method
        // returns a failed promise rather than throwing.
        return edgeManager.getBus().network.makePromise(() -> Promise.forValue(getAccountInfo(account, edgeManager)));
    }

    private UserAccountFullInfo getAccountInfo(UserAccountObject account, ItvEdgeManager edgeManager) throws Exception {
        return edgeManager.getAccountInfo(account);
    }

    /**
     * This method returns list of all subaccounts, after {@link #retrieveAndStoreAccounts(SessionDataManager, boolean, boolean)}
     * was successfully called.
     *
     * @return returns list of all subacounts, or null, if retrieval of subaccounts is still under progress
     * or if subaccounts were not retrieved.
     */
    public List<UserAccountObject> getAccounts() {
        return accounts;
    }

    public UserAccountObject getCurrentAccount(String accountId) {
        // Returns null for a null ID, a null or empty list, or no matching ID.
        if (accounts != null && accounts.size() > 0 && accountId != null) {
            for (UserAccountObject account : accounts) {
                if (account.getAccountId().equals(accountId)) {
                    return account;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first account marked primary, or null.
     */
    public UserAccountObject getPrimaryAccount() {
        if (accounts != null) {
            for (UserAccountObject account : accounts) {
                if (account.isPrimaryAcc()) {
                    return account;
                }
            }
        }

        return null;
    }

    public String getCustomerId() {
        return customerId;
    }


    public boolean areAccountsAvailable() {
        if (accounts != null) {
            synchronized (accounts) {
                return !accounts.isEmpty();
            }
        }
        return false;
    }

    /**
     * Copies only the password and name, then saves the whole list. Nothing is written when the ID
     * is not found.
     */
    public void onAccountUpdated(UserAccountObject account) {
        boolean found = false;
        for (UserAccountObject acc : accounts) {
            if (acc.getAccountId().equals(account.getAccountId())) {
                acc.setUserEnteredPassword(account.getUserEnteredPassword());
                acc.setName(account.getName());
                found = true;
                break;
            }
        }

        if (found) {
            SharedPreferences.Editor edit = preferences.edit();
            putAccounts(edit, accounts);
            edit.apply();
        } else {
            ItvLog.w(TAG, "user not found!");
        }
    }

    /**
     * Merges the full server record into the matching cached account and saves. It then refreshes
     * the parental unlock string and tells the session that parental control changed.
     */
    private UserAccountFullInfo onAccountUpdated(SessionDataManager dataManager, UserAccountFullInfo account) throws EdgeCommException {
        String id = account.getAccountId();
        UserAccountObject acc = null;
        for (UserAccountObject find : accounts) {
            if (find.getAccountId().equals(id)) {
                acc = find;
                find.updateFrom(account);
                break;
            }
        }

        if (acc == null) {
            throw new EdgeCommException("user account id not found: " + id);
        }

        SharedPreferences.Editor edit = preferences.edit();
        putAccounts(edit, accounts);
        edit.apply();
        setUnlockString(dataManager);
        ItvSession.getInstance().onParentalControlOnChanged();
        return account;
    }

    public void addAccount(UserAccountObject account) {
        // Duplicate detection relies on UserAccountObject.equals; the list is saved only when
        // something was added.
        if (!getAccounts().contains(account)) {
            getAccounts().add(account);
            saveUsers();
        }
    }

    public void saveUsers() {
        // An empty list is stored as "", as wipeAccounts does, so a removed last account does not
        // come back from storage.
        if (!getAccounts().isEmpty()) {
            SharedPreferences.Editor edit = preferences.edit();
            putAccounts(edit, getAccounts());
            edit.apply();
        } else {
            preferences.edit().putString(NEW_SUB_ACCOUNTS, "").apply();
        }
    }

    @Override
    public void cleanup() {

    }

    /**
     * Removes at most the first account with that ID and saves only if one was removed. A null
     * list or null ID returns false.
     */
    public boolean removeAccount(String accountId) {
        if (accounts != null && accountId != null) {
            boolean changed = false;
            ListIterator<UserAccountObject> it = accounts.listIterator();
            while (it.hasNext()) {
                UserAccountObject acc = it.next();
                if (accountId.equals(acc.getAccountId())) {
                    it.remove();
                    changed = true;
                    break;
                }
            }

            if (changed) {
                saveUsers();
            }
            return changed;
        }

        return false;
    }

    public String getSecret() {
        return secret;
    }

    private void putAccounts(SharedPreferences.Editor editor, List<UserAccountObject> accounts) {
        try {
            // If serialization fails, nothing is written, so the previously stored list remains.
            String jsonArray = ItvList.toJSONArray(accounts).toString();
            CryptoUtils.putString(getSecret(), editor, NEW_SUB_ACCOUNTS, jsonArray);
        } catch (JSONException e) {
            //NOOP
        }
    }

    public void resync(UsersDataManager manager) {
        // Shares the other manager's list object itself, so later changes made through either
        // manager are seen by both.
        this.accounts = manager.getAccounts();
        this.customerId = manager.getCustomerId();
    }
}
