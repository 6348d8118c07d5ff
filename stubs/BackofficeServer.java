/*
 * Replaces the backoffice (the outside server the app logs in at and reads customers, accounts and
 * devices from), the smart-highlights server and the PRM (licence) endpoint: a small HTTP/JSON server
 * on the JDK's own HttpServer, answering from the state loaded from backoffice-data.json beside it.
 * It checks what it is sent and keeps its changes (PINs, names, device registrations) in memory.
 * Start (from the project folder, org.json from Robolectric's android-all jar):
 *   java -cp <android-all jar> stubs/BackofficeServer.java [port, 18080] [data file, stubs/backoffice-data.json]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackofficeServer {
    private static HttpServer server;
    private static String file = "stubs/backoffice-data.json";
    private static JSONObject data;
    private static final Map<String, String[]> sessions = new HashMap<>(); // token -> customer id, account id

    /** An error the server answers with: HTTP status = code, body {"code","message","info"}. */
    static class Fail extends Exception {
        final int code;
        final String info;

        Fail(int code, String message, String info) {
            super(message);
            this.code = code;
            this.info = info;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 1) file = args[1];
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    /** Starts the server on port, or resets its state to the data file if it already runs. */
    public static synchronized void start(int port) throws Exception {
        reset();
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", BackofficeServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized void reset() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        sessions.clear();
    }

    /** The live state (tests may change it). */
    public static synchronized JSONObject data() {
        return data;
    }

    public static synchronized JSONObject customer(String username) throws Exception {
        for (JSONObject c : list(data.getJSONArray("customers"))) {
            if (username.equals(c.getString("username"))) return c;
        }
        return null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (BackofficeServer.class) {
                answer = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), body.isEmpty() ? new JSONObject() : new JSONObject(body));
            }
        } catch (Fail f) {
            status = f.code;
            answer = "{\"code\":" + f.code + ",\"message\":" + JSONObject.quote(f.getMessage())
                    + (f.info == null ? "" : ",\"info\":" + JSONObject.quote(f.info)) + "}";
        } catch (Exception e) {
            status = 400;
            answer = "{\"code\":400,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object route(HttpExchange ex, String method, String path, JSONObject in) throws Exception {
        if (path.startsWith("/highlights/")) {
            if (!data.getString("appId").equals(ex.getRequestHeaders().getFirst("X-App-Id"))
                    || !data.getString("appKey").equals(ex.getRequestHeaders().getFirst("X-App-Key"))) {
                throw new Fail(401, "unknown application", null);
            }
            JSONObject h = data.getJSONObject("highlights").optJSONObject(path.substring(12));
            if (h == null) throw new Fail(404, "no highlights for " + path.substring(12), null);
            return h;
        }
        if (path.equals("/login") && method.equals("POST")) return login(in);
        String[] session = sessions.get(ex.getRequestHeaders().getFirst("X-Session-Token"));
        if (session == null) throw new Fail(401, "no session", null);
        JSONObject customer = byKey("customers", "id", session[0]);
        if (path.equals("/customer")) return customerResult(customer);
        if (path.equals("/accounts")) return customer.getJSONArray("accounts");
        if (path.startsWith("/accounts/")) {
            JSONObject account = byKey(customer.getJSONArray("accounts"), "accountId", path.substring(10));
            if (account == null) throw new Fail(404, "user account id not found: " + path.substring(10), null);
            if (method.equals("POST")) {
                JSONObject primary = byKey(customer.getJSONArray("accounts"), "primary", true);
                if (!primary.getString("pin").equals(in.optString("masterPin"))) throw new Fail(403, "wrong PIN", null);
                if (!in.optString("pin").matches("\\d{4}")) throw new Fail(400, "a PIN has 4 digits", null);
                account.put("pin", in.getString("pin")).put("name", in.getString("name"));
            }
            return account;
        }
        if (path.equals("/prm") && method.equals("POST")) {
            if (in.optString("url").isEmpty()) throw new Fail(400, "no resource", null);
            return new JSONObject().put("licenseUrl", "http://" + ex.getRequestHeaders().getFirst("Host")
                    + "/prm/license/" + UUID.randomUUID());
        }
        throw new Fail(404, "no such call: " + method + " " + path, null);
    }

    private static JSONObject login(JSONObject in) throws Exception {
        if (in.optLong("appVersion") < data.getLong("minAppVersion")) {
            throw new Fail(426, "app version too old", data.getString("updateUrl"));
        }
        String type = in.getString("usernameType"), user = in.getString("username");
        JSONObject customer = null, account = null;
        for (JSONObject c : list(data.getJSONArray("customers"))) {
            if (type.equals("ACCOUNT_ID")) {
                account = byKey(c.getJSONArray("accounts"), "accountId", user);
                if (account != null) {
                    customer = account.getString("password").equals(in.getString("password")) ? c : null;
                    break;
                }
            } else if (user.equals(c.getString("username")) || user.equals(c.getString("email"))) {
                customer = c.getString("password").equals(in.getString("password")) ? c : null;
                break;
            }
        }
        if (customer == null) throw new Fail(401, "wrong credentials", null);
        if (user.equals(customer.getString("username")) && customer.optBoolean("emailLoginRequired")) {
            throw new Fail(412, "log in with your email address", null);
        }
        JSONArray devices = customer.getJSONArray("devices");
        JSONObject device = byKey(devices, "uid", in.getString("deviceUid"));
        if (device == null) {
            int active = 0;
            for (JSONObject d : list(devices)) if (!d.getString("state").equals("deprovisioned")) active++;
            if (active >= customer.getInt("maxDevices")) throw new Fail(429, "too many devices", null);
            device = new JSONObject().put("uid", in.getString("deviceUid")).put("name", in.optString("deviceName", "Android"))
                    .put("id", customer.getString("id") + "-D" + (devices.length() + 1))
                    .put("state", customer.optString("newDeviceState", "active"));
            devices.put(device);
        }
        if (device.getString("state").equals("inactive")) throw new Fail(423, "device inactive", device.getString("id"));
        if (device.getString("state").equals("deprovisioned")) throw new Fail(410, "device deprovisioned", device.getString("id"));
        if (account == null) account = byKey(customer.getJSONArray("accounts"), "primary", true);
        String token = UUID.randomUUID().toString();
        sessions.put(token, new String[]{customer.getString("id"), account.getString("accountId")});
        return new JSONObject().put("token", token).put("customerId", customer.getString("id"))
                .put("accountId", account.getString("accountId")).put("deviceId", device.getString("id"))
                .put("apiLevel", data.getInt("apiLevel")).put("anonymous", customer.optBoolean("anonymous"));
    }

    private static JSONObject customerResult(JSONObject c) throws Exception {
        String[] keys = {"services", "servicePackages", "channelPackages", "apps"};
        JSONObject result = new JSONObject().put("id", c.getString("id")).put("flags", c.getJSONObject("flags"))
                .put("features", data.getJSONArray("features")).put("vodFilters", data.getJSONArray("vodFilters"))
                .put("videoQualityLevels", data.getJSONArray("videoQualityLevels"));
        for (String key : keys) { // the customer's ids, expanded to the objects
            JSONArray ids = c.getJSONArray(key), objects = new JSONArray();
            for (int i = 0; i < ids.length(); i++) objects.put(byKey(key, "id", ids.get(i)));
            result.put(key, objects);
        }
        return result;
    }

    private static JSONObject byKey(String array, String key, Object value) throws Exception {
        return byKey(data.getJSONArray(array), key, value);
    }

    private static JSONObject byKey(JSONArray array, String key, Object value) throws Exception {
        for (JSONObject o : list(array)) {
            if (String.valueOf(value).equals(String.valueOf(o.opt(key)))) return o;
        }
        return null;
    }

    private static Iterable<JSONObject> list(JSONArray a) throws Exception {
        java.util.List<JSONObject> l = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }
}
