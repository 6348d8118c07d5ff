/*
 * Holds the state of one backoffice login. The ids from the login answer are fixed, while the
 * chosen account, the anonymous flag and the parental PIN can change. onAccountCompleted must run
 * before any customer query, because customer stays null until it fetches and parses the customer
 * record. The feature, flag and apps methods all read that parsed result, and hasCustomerChanged
 * fetches the record again to compare feature ids.
 */
package com.vallenex.android.backoffice.session;

import com.vallenex.android.ItvParentObject;
import com.vallenex.android.backoffice.ChannelPackage;
import com.vallenex.android.backoffice.ItvEdgeManager;
import com.vallenex.android.backoffice.UserAccountObject;
import com.vallenex.android.utils.IdTitle;
import com.vallenex.android.utils.async.Promise;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One login at the backoffice: the customer, device and account it is for, and the customer's
 * services, packages, apps and flags (read when the account is complete).
 */
public class SessionDataManager {

    /** What the user name of a login is. */
    public enum UsernameType {
        USERNAME, ACCOUNT_ID, COGNITO;

        /** By name, ignoring case; anything else is a USERNAME. */
        public static UsernameType getByValue(String value) {
            // Example: "cognito" gives COGNITO; null or "email" fall through to USERNAME, since
            // equalsIgnoreCase with null is false.
            for (UsernameType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return USERNAME;
        }
    }

    private final ItvEdgeManager edgeManager;
    private final String customerId;
    private final String loginAccountId;
    private final String deviceId;
    private UserAccountObject currentAccount;
    private boolean anonymousLogin;
    private String parentalUnlockString;
    /**
     * Null until onAccountCompleted; every feature, flag and apps method dereferences it.
     */
    private CustomerResult customer;
    /**
     * Created once on first use and then shared, so a later customer refresh does not change the
     * apps it holds.
     */
    private ItvParentObject appsRoot;

    /** @param login the backoffice's answer to the login */
    public SessionDataManager(ItvEdgeManager edgeManager, JSONObject login) throws JSONException {
        this.edgeManager = edgeManager;
        // Missing ids throw JSONException; a missing anonymous flag reads as false.
        customerId = login.getString("customerId");
        loginAccountId = login.getString("accountId");
        deviceId = login.getString("deviceId");
        anonymousLogin = login.optBoolean("anonymous");
    }

    public ItvEdgeManager getEdgeManager() {
        return edgeManager;
    }

    public String getCustomerId() {
        return customerId;
    }

    /** The chosen account, else the one the login was for. */
    public String getAccountId() {
        // Before an account is chosen, the login's account id is used.
        return currentAccount != null ? currentAccount.getAccountId() : loginAccountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setCurrentAccount(UserAccountObject account) {
        currentAccount = account;
    }

    public void setAnonymousLogin(boolean anonymousLogin) {
        this.anonymousLogin = anonymousLogin;
    }

    public boolean isAnonymousLogin() {
        return anonymousLogin;
    }

    /** The PIN that unlocks parental restrictions (the primary account's). */
    public void setParentalUnlockString(String pin) {
        parentalUnlockString = pin;
    }

    /** Reads the customer's services, packages and flags for the completed account. */
    public void onAccountCompleted() throws Exception {
        // The field is assigned only after a full parse, so a failing fetch or parse keeps the
        // previous customer.
        customer = new CustomerResult(edgeManager.getCustomer());
    }

    /** Whether the backoffice now gives the customer other features than this session has. */
    public boolean hasCustomerChanged() throws Exception {
        // Only feature ids are compared, so changed services, packages or apps with the same
        // features count as unchanged. The stored customer is not replaced.
        return !new CustomerResult(edgeManager.getCustomer()).services.features.equals(customer.services.features);
    }

    public CustomerResult getCustomerResult() {
        return customer;
    }

    public boolean hasAnyFeature() {
        // Feature ids are gathered across all services, so any service with at least one feature
        // makes this true.
        return !customer.services.features.isEmpty();
    }

    public boolean hasAnyService() {
        return !customer.services.serviceIds.isEmpty();
    }

    /** By the feature's name (LIVE_TV, VOD, RECORDINGS, SEARCH). */
    public boolean hasFeature(String name) {
        // Works in two steps: the name is mapped to an id through the customer's features list,
        // and that id must then be granted by a subscribed service. Example: {"name":"VOD","id":3}
        // gives true only if some service lists 3. The first matching name decides, and a
        // non-object entry throws because optJSONObject gives null.
        JSONArray features = customer.json.optJSONArray("features");
        for (int i = 0; features != null && i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            if (name.equals(feature.optString("name"))) {
                return customer.services.features.contains(feature.optInt("id"));
            }
        }
        return false;
    }

    /** A flag the backoffice sets for the customer (top10, ppv, watchList, downloads...). */
    public boolean hasFlag(String name) {
        JSONObject flags = customer.json.optJSONObject("flags");
        // A missing flags object or a missing key reads as false.
        return flags != null && flags.optBoolean(name);
    }

    public boolean hasTop10() {
        return hasFlag("top10");
    }

    public boolean isPpvEnabled() {
        return hasFlag("ppv");
    }

    public boolean hasRecommendations() {
        return hasFlag("recommendations");
    }

    public boolean hasSmartHighlights() {
        return hasFlag("smartHighlights");
    }

    /** The customer's external apps ({"id","title"} each), as the content of one shared parent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized ItvParentObject getAppsStripeRoot() {
        // The check and the creation run under the method's lock, so only one root is ever
        // created. The raw cast lets the IdTitle list resolve the parent's typed promise.
        if (appsRoot == null) {
            appsRoot = new ItvParentObject();
            ((Promise) appsRoot.getPagingPromise()).resolve(Promise.forValue(customer.apps));
        }
        return appsRoot;
    }

    /** The customer as the backoffice describes it. */
    public static class CustomerResult {
        /**
         * Kept whole because hasFeature, hasFlag and the filter getters read keys that are not
         * parsed into fields.
         */
        final JSONObject json;
        private final List<IdTitle> servicePackages = new ArrayList<>();
        private final List<ChannelPackage> channelPackages = new ArrayList<>();
        private final List<IdTitle> apps = new ArrayList<>();
        private final Services services;

        CustomerResult(JSONObject json) throws JSONException {
            this.json = json;
            // All four arrays are required; getJSONArray throws if any is missing, and the whole
            // parse fails.
            JSONArray packages = json.getJSONArray("servicePackages");
            for (int i = 0; i < packages.length(); i++) {
                servicePackages.add(new IdTitle(packages.getJSONObject(i)));
            }
            JSONArray channels = json.getJSONArray("channelPackages");
            for (int i = 0; i < channels.length(); i++) {
                channelPackages.add(new ChannelPackage(channels.getJSONObject(i)));
            }
            JSONArray jApps = json.getJSONArray("apps");
            for (int i = 0; i < jApps.length(); i++) {
                apps.add(new IdTitle(jApps.getJSONObject(i)));
            }
            services = new Services(json.getJSONArray("services"));
        }

        public List<IdTitle> getSubscribedServicePackages() {
            return servicePackages;
        }

        public Services getSubscribedServices() {
            return services;
        }

        public List<ChannelPackage> getChannelPackageList() {
            return channelPackages;
        }

        public JSONArray getVodFilters() {
            // optJSONArray gives null when the key is absent or not an array.
            return json.optJSONArray("vodFilters");
        }

        public JSONArray getVideoQualityLevels() {
            return json.optJSONArray("videoQualityLevels");
        }
    }

    /** The customer's services (their ids) and the features they give. */
    public static class Services {
        /**
         * Sets, so ids repeated across services collapse into one.
         */
        private final Set<Integer> serviceIds = new HashSet<>();
        private final Set<Integer> features = new HashSet<>();

        Services(JSONArray services) throws JSONException {
            // Each service needs an id and a features array; a missing one throws.
            for (int i = 0; i < services.length(); i++) {
                serviceIds.add(services.getJSONObject(i).getInt("id"));
                JSONArray ids = services.getJSONObject(i).getJSONArray("features");
                for (int j = 0; j < ids.length(); j++) {
                    features.add(ids.getInt(j));
                }
            }
        }

        /** Whether the customer subscribes to the service with this id (stripes name services so). */
        public boolean hasFeatureWithId(int id) {
            return serviceIds.contains(id);
        }
    }
}
