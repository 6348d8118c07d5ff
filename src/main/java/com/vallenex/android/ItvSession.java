/*
 * A process-wide singleton that runs the login as a chain of promises: login data from the
 * provider, a backoffice login and account retrieval on the network bus, an optional account
 * choice asked on the main thread, then establish, which installs the session data and the
 * per-feature managers. A round counter guards the chain: forgetHome bumps it, and the chain
 * checks the round it began with both before logging in and again in establish. A stale chain
 * therefore ends in CancellationException instead of overwriting newer state. home, forgetHome,
 * establish and the clearing path are synchronized on the session; the plain getters are not.
 */
package com.vallenex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.vallenex.android.backoffice.ItvEdgeManager;
import com.vallenex.android.backoffice.PrmManager;
import com.vallenex.android.backoffice.UserAccountObject;
import com.vallenex.android.backoffice.UserPreferences;
import com.vallenex.android.backoffice.UsersDataManager;
import com.vallenex.android.backoffice.session.SessionDataManager;
import com.vallenex.android.backoffice.vod.VodStorefrontManager;
import com.vallenex.android.itvfusion.R;
import com.vallenex.android.offline.DownloadManager;
import com.vallenex.android.utils.Functions;
import com.vallenex.android.utils.async.Promise;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;

/**
 * The app's session (one per process, set up by the application): home() logs in at the backoffice
 * with the credentials provider's login data, and the session then holds the customer's data and
 * the managers of the customer's features until the next login.
 */
public class ItvSession {
    /**
     * Set only by init, and replaced on each call; null until the application has run init.
     */
    private static ItvSession instance;

    private final Context context;
    /**
     * Used only to post the account-choice request to the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private CredentialsProvider provider;
    /**
     * Created on the first home() and kept afterward; every caller receives this same promise, and
     * startHome resolves it with the chain's result.
     */
    private Promise<ManagerHolder> home;
    /**
     * True from the start of a chain until forgetHome, so repeated home() calls within one round
     * start only one login.
     */
    private boolean homeStarted;
    /** Bumped by forgetHome: a login of an older round does not establish the session. */
    private int round;
    private UsersDataManager users;
    private SessionDataManager sessionData;
    private UserPreferences userPreferences;
    /**
     * Each is null when the established customer lacks the matching feature, and all are null
     * before a login and after clearProvisionCredentials.
     */
    private AbsDataManager epg, searchManager, recordings, vodCategoriesManager, anyManager;
    private VodStorefrontManager vodStorefrontManager;
    private DownloadManager downloadManager;
    private PrmManager prm;

    /** What to log in with. */
    public static class LoginData {
        public final String serverUrl;
        public final String username;
        public final String password;
        public final String deviceName;
        public final SessionDataManager.UsernameType usernameType;
        public final boolean rememberMe;
        public final boolean autoProvisionWithAccountId;
        public final boolean subAccountsEnabled;

        public LoginData(String serverUrl, String username, String password, String deviceName,
                         SessionDataManager.UsernameType usernameType, boolean rememberMe,
                         boolean autoProvisionWithAccountId, boolean subAccountsEnabled) {
            this.serverUrl = serverUrl;
            this.username = username;
            this.password = password;
            this.deviceName = deviceName;
            this.usernameType = usernameType;
            this.rememberMe = rememberMe;
            this.autoProvisionWithAccountId = autoProvisionWithAccountId;
            this.subAccountsEnabled = subAccountsEnabled;
        }
    }

    /** Gives the session its login data and, where the customer has several accounts, the chosen one. */
    public interface CredentialsProvider {
        Promise<LoginData> promiseLoginData(ItvSession session);

        Promise<UserAccountObject> promiseSelectAccount(LoginData loginData, List<UserAccountObject> accounts);
    }

    private ItvSession(Context context) {
        this.context = context;
    }

    /** A fresh session for the application. */
    public static void init(Context context) {
        // Keeps the application context so that no activity is held; if getApplicationContext
        // returns null, the given context is used. A second call discards the previous session's
        // state.
        instance = new ItvSession(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static ItvSession getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void setCredentialsProvider(CredentialsProvider provider) {
        this.provider = provider;
    }

    /**
     * The login: started once a credentials provider is set; a cancelled one starts again. Its
     * error is the backoffice's EdgeCommException.
     */
    public synchronized Promise<ManagerHolder> home() {
        // Calling setCredentialsProvider alone starts nothing; the login begins at the next home()
        // call made after a provider is set.
        if (home == null) {
            home = Promise.forLater();
            home.setTag("ItvSession.home");
        } else if (wasCancelled(home)) {
            forgetHome(Promise.Amnesia.FULL);
        }
        // With no provider, the caller gets an unresolved promise that resolves once a later
        // home() starts the chain.
        if (!homeStarted && provider != null) {
            homeStarted = true;
            startHome(provider, round);
        }
        return home;
    }

    /** The next home() logs in again; subscribers of the current one wait for that login. */
    public synchronized void forgetHome(Promise.Amnesia amnesia) {
        // Example: a chain starts in round 0, then forgetHome makes the round 1; that chain's
        // checkRound(0) throws, and the next home() starts a chain with round 1.
        round++;
        homeStarted = false;
        if (home != null) {
            home.forgetResult(amnesia);
        }
    }

    private static <T> boolean wasCancelled(Promise<T> promise) {
        final boolean[] cancelled = {false};
        // An unfinished promise counts as not cancelled. The flag is read right after subscribe,
        // so only a callback that runs inside that call can set it.
        if (promise.isFinished()) {
            promise.subscribe(new Promise.Callback<T>() {
                @Override
                protected void onArrival(T value) {
                }

                @Override
                protected void onError(Exception e) {
                    cancelled[0] = e instanceof CancellationException;
                }
            });
        }
        return cancelled[0];
    }

    private void startHome(final CredentialsProvider provider, final int r) {
        // flat waits for the login data, then makePromise runs the login block on the network bus;
        // home follows the promise that block returns.
        home.resolve(flat(provider.promiseLoginData(this), data -> makePromise("home", () -> {
            // Checked before any network work, so a chain forgotten while its login data was
            // pending never logs in.
            checkRound(r);
            SessionDataManager session = login(data);
            UsersDataManager users = getUsers();
            // The second argument is true when the logged-in customer differs from the stored one;
            // requestAccounts passes its force flag in this same position.
            users.retrieveAndStoreAccounts(session, !session.getCustomerId().equals(users.getCustomerId()), session.isAnonymousLogin());
            final List<UserAccountObject> accounts = users.getAccounts();
            // There is no choice to make when sub-accounts are off, no account list came back, or
            // there are fewer than two accounts. For example, with one account establish runs at
            // once with a null account.
            if (!data.subAccountsEnabled || accounts == null || accounts.size() < 2) {
                return Promise.forValue(establish(r, session, data, null));
            }
            final Promise<UserAccountObject> chosen = Promise.forLater();
            // The provider's choice is requested on the main thread, while the rest of the chain
            // runs on the bus; chosen then follows the provider's promise.
            main.post(() -> chosen.resolve(provider.promiseSelectAccount(data, accounts)));
            // establish runs only after an account is chosen, and its round check can still reject
            // the result if forgetHome ran during the choice.
            return chosen.then(account -> establish(r, session, data, account));
        })));
    }

    /** A promise of f's promise for the value of p. */
    private static <A, R> Promise<R> flat(Promise<A> p, final Functions.F1<A, Promise<R>> f) {
        final Promise<R> result = Promise.forLater();
        p.subscribe(new Promise.Callback<A>() {
            @Override
            protected void onArrival(A value) {
                try {
                    result.resolve(f.then(value));
                } catch (Exception e) {
                    // Sends failures inside f down the same error path as a failed p.
                    onError(e);
                }
            }

            @Override
            protected void onError(Exception e) {
                result.resolve(Promise.<R>forError(e));
            }
        });
        return result;
    }

    /**
     * Synchronized so that round is read under the same lock forgetHome uses to change it.
     */
    private synchronized void checkRound(int r) {
        if (r != round) {
            throw new CancellationException("home forgotten");
        }
    }

    private SessionDataManager login(LoginData data) throws Exception {
        // A null or empty serverUrl falls back to the app's server_url resource.
        ItvEdgeManager edge = new ItvEdgeManager(TextUtils.isEmpty(data.serverUrl) ? context.getString(R.string.server_url) : data.serverUrl);
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A device id is generated once per install and kept in private preferences named after
        // the package. apply writes it in the background, but the value is used in memory right
        // away.
        String deviceUid = prefs.getString("device_uid", null);
        if (deviceUid == null) {
            deviceUid = UUID.randomUUID().toString();
            prefs.edit().putString("device_uid", deviceUid).apply();
        }
        // A failing package lookup throws here, and the whole login chain fails with it.
        long appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        return new SessionDataManager(edge, edge.login(data, deviceUid, appVersion));
    }

    /** Makes the login the session's: its customer's preferences and feature managers. */
    private synchronized ManagerHolder establish(int r, SessionDataManager session, LoginData data, UserAccountObject account) {
        // Checked again because the round may have changed during account retrieval or the account
        // choice; being synchronized, the check and the assignments below cannot interleave with
        // forgetHome.
        checkRound(r);
        if (account != null) {
            // With no account given, the session keeps the account it already had.
            session.setCurrentAccount(account);
        }
        // Must come before the manager setup below, because isOfflineModeSupported reads
        // sessionData.
        sessionData = session;
        userPreferences = new UserPreferences(context, session.getCustomerId());
        // Managers are built fresh for each login; the VOD feature yields two of them, a
        // categories manager and a storefront manager.
        epg = session.hasFeature("LIVE_TV") ? new AbsDataManager() : null;
        searchManager = session.hasFeature("SEARCH") ? new AbsDataManager() : null;
        recordings = session.hasFeature("RECORDINGS") ? new AbsDataManager() : null;
        vodCategoriesManager = session.hasFeature("VOD") ? new AbsDataManager() : null;
        vodStorefrontManager = session.hasFeature("VOD") ? new VodStorefrontManager(session.getCustomerResult().getVodFilters()) : null;
        anyManager = session.hasAnyFeature() ? new AbsDataManager() : null;
        downloadManager = isOfflineModeSupported() ? new DownloadManager(context, userPreferences, session.getCustomerResult().getVideoQualityLevels()) : null;
        prm = new PrmManager(session.getEdgeManager());
        // Wraps the same lazily created users manager that getUsers returns.
        return new ManagerHolder(getUsers(), session, data);
    }

    /** The accounts of the current login (or of a new one with data). */
    public Promise<Pair<LoginData, List<UserAccountObject>>> requestAccounts(final LoginData data, final boolean force) {
        return makePromise("requestAccounts", () -> {
            // Reuses the established session if there is one. Otherwise it logs in with data, but
            // that login is neither installed as the session nor checked against the round.
            SessionDataManager session = sessionData != null ? sessionData : login(data);
            getUsers().retrieveAndStoreAccounts(session, force, session.isAnonymousLogin());
            return Promise.forValue(Pair.create(data, getUsers().getAccounts()));
        });
    }

    /** True when the backoffice now gives the customer other features than the session has. */
    public Promise<Boolean> checkCustomer() {
        // Captured before the block runs, so a clearProvisionCredentials issued meanwhile does not
        // change which session the check uses.
        final SessionDataManager session = sessionData;
        return makePromise("checkCustomer", () -> Promise.forValue(session.hasCustomerChanged()));
    }

    /** Ends the session: its customer's accounts and managers are dropped. */
    public synchronized void clearProvisionCredentials() {
        // The home promise and the round are left as they are, so home() keeps returning the old
        // result until forgetHome is called.
        getUsers().wipeAccounts();
        sessionData = null;
        userPreferences = null;
        epg = searchManager = recordings = vodCategoriesManager = anyManager = null;
        vodStorefrontManager = null;
        downloadManager = null;
        prm = null;
    }

    public synchronized UsersDataManager getUsers() {
        // Created once on first use and kept through clearProvisionCredentials, which only wipes
        // its accounts.
        if (users == null) {
            users = new UsersDataManager(context);
        }
        return users;
    }

    public SessionDataManager getSessionData() {
        return sessionData;
    }

    public ItvEdgeManager getEdgeManager() {
        // Null whenever no login is established.
        return sessionData != null ? sessionData.getEdgeManager() : null;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public AbsDataManager getEpg() {
        return epg;
    }

    public AbsDataManager getSearchManager() {
        return searchManager;
    }

    public AbsDataManager getRecordings_v3() {
        return recordings;
    }

    public AbsDataManager getVodCategoriesManager() {
        return vodCategoriesManager;
    }

    public AbsDataManager getAnyManager() {
        return anyManager;
    }

    public VodStorefrontManager getVodStorefrontManager() {
        return vodStorefrontManager;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public PrmManager getPrm() {
        return prm;
    }

    public <T> Promise<T> makePromise(String name, Promise.Block<T> block) {
        // Runs the block through the network part of the edge manager's bus; the tag names the
        // promise after its caller.
        Promise<T> promise = ItvEdgeManager.getBus().network.makePromise(block);
        promise.setTag(name);
        return promise;
    }

    /** Phones and tablets; a TV is not. */
    public boolean isMobileDevice() {
        // Only the television UI mode type counts as not mobile: a TV gives false, while normal,
        // desk and car modes give true.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                != Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public boolean isOfflineModeSupported() {
        // Needs an established session with the downloads flag, and a non-TV device.
        return sessionData != null && sessionData.hasFlag("downloads") && isMobileDevice();
    }

    public boolean isWatchListEnabled() {
        return sessionData != null && sessionData.hasFlag("watchList");
    }

    /** Whether a PIN set on one account is copied to the customer's other accounts. */
    public boolean syncAccountsPin() {
        return sessionData != null && sessionData.hasFlag("syncAccountsPin");
    }

    public void purgeCachedResponses() {
        ItvEdgeManager edge = getEdgeManager();
        if (edge != null) {
            edge.purgeCachedResponses();
        }
    }

    /** Answers cached before the change (account infos with their PINs) are stale. */
    public void onParentalControlOnChanged() {
        // Takes effect only while a session exists, because purgeCachedResponses skips when there
        // is no edge manager.
        purgeCachedResponses();
    }
}
