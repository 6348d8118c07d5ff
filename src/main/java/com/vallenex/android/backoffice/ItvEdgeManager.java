/*
 * Talks to the backoffice over HTTP. login stores the session token and API level; every later
 * call goes through call, which adds the token header, writes a JSON body when one is given and
 * hands the connection to answer. answer reads the whole response, turns codes from 400 up into
 * EdgeCommException and parses any other response as JSON. Account details are cached per account
 * id until purgeCachedResponses. The smart-highlight request goes to a separate server with app
 * credentials instead of the session token.
 */
package com.vallenex.android.backoffice;

import com.vallenex.android.ItvSession;
import com.vallenex.android.backoffice.tv.ItvSmartHighlightData;
import com.vallenex.android.interfaces.PlayableResource;
import com.vallenex.android.throwables.EdgeCommException;
import com.vallenex.android.utils.async.PromiseExecutor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The backoffice client: HTTP/JSON calls to the server URL of the login, authorized by the session
 * token its login answers. An error answer becomes an EdgeCommException with its code.
 */
public class ItvEdgeManager {
    /** No CAS server here: encrypted HLS plays only where the player supports it natively. */
    public static String CAS_SERVER = null;
    /**
     * One bus for the whole process: every instance and PrmManager schedule network work on the
     * same executor.
     */
    private static final Bus BUS = new Bus();
    /**
     * Static, so getApiLevel reports the level from the most recent login of any instance.
     */
    private static int apiLevel;

    private final String server;
    /**
     * Null until a login succeeds; calls made before that are sent without the session header.
     */
    private String token;
    /**
     * Keyed by account id. getAccountInfo fills it and purgeCachedResponses empties it;
     * updateAccount neither reads nor writes it.
     */
    private final Map<String, UserAccountFullInfo> accountInfos = new HashMap<>();

    /** The executors that promises of backoffice work run on. */
    public static class Bus {
        public final PromiseExecutor network = new PromiseExecutor("network");
    }

    public ItvEdgeManager(String serverUrl) {
        // A trailing slash is added when missing, so "base" and "base/" both become "base/" and
        // "login" joins as "base/login".
        server = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
    }

    public static Bus getBus() {
        return BUS;
    }

    /** The API level of the backoffice last logged in at. */
    public static int getApiLevel() {
        return apiLevel;
    }

    /** Logs in (registering the device on its first login) and keeps the session token. */
    public JSONObject login(ItvSession.LoginData data, String deviceUid, long appVersion) throws Exception {
        // On a first login the token is still null, so no session header is sent. The username
        // type is sent by its enum name.
        JSONObject answer = (JSONObject) call("POST", "login", new JSONObject().put("username", data.username)
                .put("password", data.password).put("usernameType", data.usernameType.name())
                .put("deviceUid", deviceUid).put("deviceName", data.deviceName).put("appVersion", appVersion));
        // If token is missing, nothing is changed. If only apiLevel is missing, the new token is
        // kept but the exception still propagates.
        token = answer.getString("token");
        apiLevel = answer.getInt("apiLevel");
        return answer;
    }

    public JSONObject getCustomer() throws Exception {
        return (JSONObject) call("GET", "customer", null);
    }

    public JSONArray getAccounts() throws Exception {
        return (JSONArray) call("GET", "accounts", null);
    }

    /** Sends the account's name and PIN, authorized by the primary account's PIN. */
    public UserAccountFullInfo updateAccount(UserAccountObject account, String pin) throws Exception {
        // Sends the account's own new PIN together with the primary PIN as masterPin. The answer
        // is wrapped but not cached.
        return new UserAccountFullInfo((JSONObject) call("POST", "accounts/" + account.getAccountId(),
                new JSONObject().put("name", account.getName()).put("pin", account.getPIN()).put("masterPin", pin)));
    }

    /** Answered from the cache while purgeCachedResponses has not dropped it. */
    public UserAccountFullInfo getAccountInfo(UserAccountObject account) throws Exception {
        // The lock is held across the network call, so concurrent lookups and purges wait for it.
        // A failing call caches nothing.
        synchronized (accountInfos) {
            UserAccountFullInfo info = accountInfos.get(account.getAccountId());
            if (info == null) {
                info = new UserAccountFullInfo((JSONObject) call("GET", "accounts/" + account.getAccountId(), null));
                accountInfos.put(account.getAccountId(), info);
            }
            return info;
        }
    }

    public void purgeCachedResponses() {
        synchronized (accountInfos) {
            accountInfos.clear();
        }
    }

    public String getWatchListStripeAddress() {
        // Built from the base address only; no request is made.
        return server + "watchlist";
    }

    /** Asks the PRM for the licence URL of an encrypted resource. */
    public String getLicenseUrl(PlayableResource resource) throws Exception {
        // An answer without licenseUrl throws JSONException.
        return ((JSONObject) call("POST", "prm", new JSONObject().put("url", resource.getPlaybackUrl())
                .put("encryption", resource.getEncryptionType()))).getString("licenseUrl");
    }

    public ItvSmartHighlightData getSmartHighlightData(String server, String appId, String appKey, String contentId) throws Exception {
        // The server parameter hides the field, so this request goes to the given host with a
        // slash before the content id. It is authorized by the app id and key headers, not the
        // session token.
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/" + contentId).openConnection();
        c.setRequestProperty("X-App-Id", appId);
        c.setRequestProperty("X-App-Key", appKey);
        // Uses the default GET method and the same error handling as every other call.
        return new ItvSmartHighlightData((JSONObject) answer(c));
    }

    /**
     * Returns whatever JSON value the body parses to; callers cast it to the object or array they
     * expect.
     */
    private Object call(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("X-Session-Token", token);
        }
        if (body != null) {
            // Enables a request body. The stream is closed by try-with-resources before answer
            // reads the response.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return answer(c);
    }

    private static Object answer(HttpURLConnection c) throws Exception {
        // getResponseCode sends the request if it has not been sent yet.
        int code = c.getResponseCode();
        String text = "";
        // Codes from 400 up read the error stream, which may be null. In that case text stays
        // empty.
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body has no token and gives "".
                Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
                text = s.hasNext() ? s.next() : "";
            }
        } finally {
            // Disconnects even when reading fails.
            c.disconnect();
        }
        if (code >= 400) {
            JSONObject error;
            try {
                // A non-JSON error body falls back to an empty object, so the HTTP code and the
                // raw text are used instead. Example: a 404 with body "not found" gives code 404
                // and message "not found".
                error = new JSONObject(text);
            } catch (JSONException e) {
                error = new JSONObject();
            }
            // info stays null when the error body has none.
            throw new EdgeCommException(error.optInt("code", code), error.optString("message", text), error.optString("info", null));
        }
        // nextValue yields a JSONObject, a JSONArray or a plain value; an empty body throws
        // JSONException.
        return new JSONTokener(text).nextValue();
    }
}
