/*
 * A small working stand-in for the SDK's backend: it serves, on 127.0.0.1, every request the SDK
 * sends (config, accounts, payments, IAP tracking, role logs, check update, event config) and
 * answers {"e": code, "m": message, "r_a": data}. State lives in memory; the config, packages,
 * check-update and event-config data are the JSON files in stubs/backend ("{base}" in them becomes
 * this server's own base URL). The app key it accepts is APP_KEY of the app's settings.xml.
 *
 * Start: java -cp target/test-classes:<gson jar> backend.BackendStub [port] [project root]
 */
package backend;

import com.google.gson.JsonPrimitive;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {

    static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;

    /** A failed request: its code and message become "e" and "m". */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        final String id;
        String name = "", password = "", email = "", phone = "";
        boolean synced, phoneVerified;
        long coins;

        User(String id) {
            this.id = id;
        }
    }

    static final class Session {
        final User user;
        final long expires;

        Session(User user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    static final class Transaction {
        final String id, orderId;
        final User user;
        final JsonObject pkg;
        boolean paid;

        Transaction(String id, String orderId, User user, JsonObject pkg) {
            this.id = id;
            this.orderId = orderId;
            this.user = user;
            this.pkg = pkg;
        }
    }

    private final HttpServer server;
    private final Path dataDir;
    private final String appKey, hashSecret;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> guestsByDevice = new HashMap<>();
    private final Map<String, User> usersByProvider = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Transaction> transactionsByOrder = new HashMap<>();
    /** What the IAP-tracking and role-log requests recorded. */
    public final List<JsonElement> iapTracks = new ArrayList<>();
    public final List<Map<String, String>> roleLogs = new ArrayList<>();
    /** The banner link the config answer and every user answer carry as linkWeb ("": none). */
    public volatile String configBanner = "", userBanner = "";

    private BackendStub(int port, Path dataDir, String appKey, String hashSecret) throws IOException {
        this.dataDir = dataDir;
        this.appKey = appKey;
        this.hashSecret = hashSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on the port (0: a free one) with the data files of stubs/backend under the project root. */
    public static BackendStub start(int port, Path projectRoot) throws IOException {
        BackendStub stub = new BackendStub(port, projectRoot.resolve("stubs/backend"),
                setting(projectRoot, "APP_KEY"), setting(projectRoot, "HASH_SECRET_KEY"));
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, Paths.get(args.length > 1 ? args[1] : "."));
        System.out.println("SDK backend stub on " + stub.base());
    }

    /** A string of src/main/res/values/settings.xml: APP_KEY, HASH_SECRET_KEY. */
    static String setting(Path projectRoot, String name) throws IOException {
        String xml = Files.readString(projectRoot.resolve("src/main/res/values/settings.xml"));
        Matcher m = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>").matcher(xml);
        if (!m.find()) throw new IOException("no " + name + " in settings.xml");
        return m.group(1).trim();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- routing -------------------------------------------------------------------------------

    private Map<String, Function<Map<String, String>, JsonElement>> routes() {
        Map<String, Function<Map<String, String>, JsonElement>> r = new HashMap<>();
        r.put("config", p -> {
            JsonObject config = data("config.json").getAsJsonObject();
            if (!configBanner.isEmpty()) config.addProperty("linkWeb", configBanner);
            return config;
        });
        r.put("check-update", this::checkUpdate);
        r.put("sdk-mobile/event-config", this::eventConfig);
        JsonObject c = data("config.json").getAsJsonObject();
        r.put(c.get("urlLogin").getAsString(), this::login);
        r.put(c.get("urlRegister").getAsString(), this::register);
        r.put(c.get("urlLostPassword").getAsString(), this::forgotPassword);
        r.put(c.get("urlGetUserToken").getAsString(), p -> userJson(sessionUser(p), p.get("AccessToken")));
        r.put(c.get("urlFBAccessToken").getAsString(), p -> providerLogin("fb", p));
        r.put(c.get("urlGGAccessToken").getAsString(), p -> providerLogin("gg", p));
        r.put(c.get("urlLoginQuickDevice").getAsString(), this::quickDevice);
        r.put(c.get("urlSynQuickDevice").getAsString(), this::syncDevice);
        r.put(c.get("urlIAPDefinePackage").getAsString(), this::packages);
        r.put(c.get("urlIAPCreateTrans").getAsString(), this::createTransaction);
        r.put(c.get("urlIAPChargeToGame").getAsString(), this::chargeToGame);
        r.put(c.get("urlIAPTrack").getAsString(), this::iapTrack);
        r.put(c.get("urlLogRoleCreate").getAsString(), p -> roleLog("create", p));
        r.put(c.get("urlLogRoleLogin").getAsString(), p -> roleLog("login", p));
        return r;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        JsonObject answer = new JsonObject();
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        synchronized (this) {
            try {
                Map<String, String> p = params(ex);
                if (path.startsWith("web/")) {
                    type = "text/html; charset=utf-8";
                    body = page(path.substring(4), p);
                } else {
                    Function<Map<String, String>, JsonElement> route = routes().get(path);
                    if (route == null) throw new Fail(404, "No such request: /" + path);
                    if (!appKey.equals(p.get("AppKey"))) throw new Fail(2, "Unknown app key");
                    JsonElement data = route.apply(p);
                    answer.addProperty("e", 0);
                    answer.addProperty("m", "OK");
                    answer.add("r_a", data);
                    body = answer.toString();
                }
            } catch (RuntimeException e) {
                Fail f = e instanceof Fail ? (Fail) e : new Fail(500, "Bad request: " + e);
                if (f.code == 404) status = 404;
                answer.addProperty("e", f.code);
                answer.addProperty("m", f.getMessage());
                answer.add("r_a", new JsonObject());
                body = answer.toString();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's fields: the query, then the JSON, form or multipart body. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        formInto(p, ex.getRequestURI().getRawQuery());
        if (type.startsWith("application/json") && !body.isBlank()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            formInto(p, body);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) continue;
                String value = part.substring(split + 4).replaceAll("\r\n$", "");
                p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void formInto(Map<String, String> p, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** A data file, with "{base}" made this server's base URL. */
    private JsonElement data(String file) {
        try {
            return JsonParser.parseString(Files.readString(dataDir.resolve(file)).replace("{base}", base()));
        } catch (IOException e) {
            throw new Fail(500, "Missing data file " + file);
        }
    }

    /** Fails unless Hash is the MD5 of the fields' values, as sent, then the hash secret. */
    private void signed(Map<String, String> p, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) text.append(p.getOrDefault(key, ""));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append(hashSecret).toString().getBytes(StandardCharsets.UTF_8));
            if (!String.format("%032x", new BigInteger(1, md5)).equalsIgnoreCase(p.getOrDefault("Hash", ""))) throw new Fail(3, "Bad signature");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.getOrDefault(key, "").trim();
        if (v.isEmpty()) throw new Fail(1, "Missing " + key);
        return v;
    }

    // ---- config, check update, event config -----------------------------------------------------

    private JsonElement checkUpdate(Map<String, String> p) {
        JsonObject update = data("check_update.json").getAsJsonObject();
        int sent;
        try {
            sent = Integer.parseInt(need(p, "AppVersionCode"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "Bad AppVersionCode");
        }
        JsonObject r = new JsonObject();
        boolean older = sent < update.get("versionCode").getAsInt();
        r.addProperty("isShow", older ? update.get("isShow").getAsInt() : 0);
        r.addProperty("Desc", older ? update.get("Desc").getAsString() : "");
        r.add("Button", older ? update.get("Button") : new JsonArray());
        return r;
    }

    private JsonElement eventConfig(Map<String, String> p) {
        sessionUser(p);
        return data("event_config.json");
    }

    // ---- accounts -------------------------------------------------------------------------------

    /** A new user, named prefix + its id until it is given a name. */
    private User newUser(String prefix) {
        User u = new User(String.valueOf(ids.incrementAndGet()));
        u.name = prefix + u.id;
        u.coins = data("packages.json").getAsJsonObject().get("coinsOfNewUser").getAsLong();
        usersById.put(u.id, u);
        return u;
    }

    private User sessionUser(Map<String, String> p) {
        Session s = sessions.get(p.getOrDefault("AccessToken", ""));
        if (s == null || s.expires < System.currentTimeMillis()) throw new Fail(3, "Session expired, please log in again");
        return s.user;
    }

    /** The user as UserModel reads it, with a new access token unless one is given. */
    private JsonObject userJson(User u, String token) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, new Session(u, System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        }
        JsonObject j = new JsonObject();
        j.addProperty("AccessToken", token);
        j.addProperty("UserID", u.id);
        j.addProperty("UserName", u.name);
        j.addProperty("DisplayName", u.name);
        j.addProperty("Email", u.email);
        j.addProperty("PrimaryMobile", u.phone);
        j.addProperty("isSyn", u.synced ? 1 : 0);
        j.addProperty("linkWeb", userBanner);
        JsonObject verify = new JsonObject();
        boolean pending = !u.phone.isEmpty() && !u.phoneVerified;
        verify.addProperty("isVerify", pending ? 1 : 0);
        verify.addProperty("timeRepeat", pending ? 30 : 0);
        verify.addProperty("url", pending ? base() + "/web/verify-phone?user=" + u.id : "");
        verify.addProperty("message", pending ? "Please verify your phone number " + u.phone : "");
        j.add("VerifyPhoneData", verify);
        return j;
    }

    private JsonElement login(Map<String, String> p) {
        User u = usersByName.get(need(p, "UserName").toLowerCase());
        if (u == null || !u.password.equalsIgnoreCase(need(p, "Password"))) throw new Fail(4, "Wrong user name or password");
        return userJson(u, null);
    }

    private JsonElement register(Map<String, String> p) {
        return userJson(named(null, p), null);
    }

    /**
     * Gives the user (null: a new one) the name, MD5 password and register-form fields sent,
     * checked as the form in config.json says.
     */
    private User named(User u, Map<String, String> p) {
        String name = need(p, "UserName");
        if (name.length() < 6 || !name.matches("[A-Za-z0-9_.]+")) throw new Fail(1, "Account name: 6 or more letters, digits, _ or .");
        if (usersByName.containsKey(name.toLowerCase())) throw new Fail(5, "Account name " + name + " is taken");
        String password = need(p, "Password");
        if (!password.matches("[0-9a-fA-F]{32}")) throw new Fail(1, "Bad password");
        Map<String, String> fields = new HashMap<>();
        for (JsonElement e : data("config.json").getAsJsonObject().getAsJsonArray("inputRegister")) {
            JsonObject in = e.getAsJsonObject();
            String key = in.get("keyInput").getAsString(), type = in.get("typeInput").getAsString();
            String value = p.getOrDefault(key, "").trim(), hint = in.get("hintInput").getAsString();
            if (type.equals("READTEXT")) continue;
            if (value.isEmpty() && in.get("requireInput").getAsInt() == 1) throw new Fail(1, "Please enter " + hint);
            if (!value.isEmpty() && !fieldOk(in, type, value)) throw new Fail(1, "Bad " + hint);
            fields.put(type, value);
        }
        if (u == null) u = newUser("");
        u.name = name;
        u.password = password;
        u.synced = true;
        u.email = fields.getOrDefault("EMAIL", "");
        u.phone = fields.getOrDefault("PHONENUMBER", "");
        usersByName.put(name.toLowerCase(), u);
        return u;
    }

    private static boolean fieldOk(JsonObject in, String type, String value) {
        String min = in.get("minLength").getAsString(), max = in.get("maxLength").getAsString();
        switch (type) {
            case "RADIO":
                return in.getAsJsonArray("data").contains(new JsonPrimitive(value));
            case "DATE":
                try {
                    SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                    f.setLenient(false);
                    long d = f.parse(value).getTime();
                    return d >= f.parse(min).getTime() && d <= f.parse(max).getTime();
                } catch (ParseException e) {
                    return false;
                }
            default:
                if (value.length() < Integer.parseInt(min) || value.length() > Integer.parseInt(max)) return false;
                if (type.equals("EMAIL")) return value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
                if (type.equals("PHONENUMBER")) return value.matches("\\+?[0-9]+");
                return !type.equals("NUMBER") || value.matches("[0-9]+");
        }
    }

    private JsonElement forgotPassword(Map<String, String> p) {
        String email = need(p, "Email");
        for (User u : usersByName.values()) {
            if (u.email.equalsIgnoreCase(email)) return JsonNull.INSTANCE;
        }
        throw new Fail(6, "No account has the e-mail " + email);
    }

    private JsonElement providerLogin(String provider, Map<String, String> p) {
        String id = need(p, "UserID");
        need(p, "AccessToken");
        User u = usersByProvider.computeIfAbsent(provider + ":" + id, k -> newUser(provider + "_"));
        u.synced = true;
        return userJson(u, null);
    }

    private JsonElement quickDevice(Map<String, String> p) {
        String device = need(p, "DeviceID");
        User u = guestsByDevice.computeIfAbsent(device, k -> newUser("guest_"));
        return userJson(u, null);
    }

    private JsonElement syncDevice(Map<String, String> p) {
        signed(p, "DeviceID", "UserName", "Password", "Time");
        User u = guestsByDevice.get(need(p, "DeviceID"));
        if (u == null || u.synced) throw new Fail(7, "This device has no guest account to sync");
        return userJson(named(u, p), null);
    }

    // ---- payment --------------------------------------------------------------------------------

    private JsonObject packageOf(String id) {
        for (JsonElement e : data("packages.json").getAsJsonObject().getAsJsonArray("packages")) {
            if (e.getAsJsonObject().get("packageID").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new Fail(8, "Unknown package " + id);
    }

    private JsonElement packages(Map<String, String> p) {
        sessionUser(p);
        JsonObject r = new JsonObject();
        r.add("obj", data("packages.json").getAsJsonObject().get("packages"));
        return r;
    }

    private JsonElement createTransaction(Map<String, String> p) {
        User u = sessionUser(p);
        String order = need(p, "OrderID");
        JsonObject pkg = packageOf(need(p, "PackageID"));
        Transaction t = transactionsByOrder.get(order);
        if (t != null && (t.paid || t.user != u)) throw new Fail(9, "Order " + order + " is already used");
        if (t == null) {
            t = new Transaction("T" + ids.incrementAndGet(), order, u, pkg);
            transactionsByOrder.put(order, t);
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionID", t.id);
        String payBy = pkg.get("payBy").getAsString();
        if (payBy.equals("coin")) r.addProperty("askUseCoin", "Pay " + pkg.get("coin").getAsLong() + " coins (you have " + u.coins + ")?");
        if (payBy.equals("direct")) {
            JsonObject packages = data("packages.json").getAsJsonObject();
            r.addProperty("denyIAP", "This package is paid outside the store");
            JsonObject direct = new JsonObject();
            direct.add("IconGame", packages.get("iconGame"));
            direct.addProperty("Amount", pkg.get("amount").getAsString());
            JsonArray methods = packages.getAsJsonArray("methods").deepCopy();
            for (JsonElement m : methods) {
                JsonObject method = m.getAsJsonObject();
                method.addProperty("Amount", pkg.get("amount").getAsString());
                method.addProperty("Url", method.get("Url").getAsString() + "?transactionID=" + t.id);
                method.addProperty("Selected", method == methods.get(0) ? 1 : 0);
            }
            direct.add("Method", methods);
            r.add("chDr", direct);
        }
        return r;
    }

    private JsonElement chargeToGame(Map<String, String> p) {
        User u = sessionUser(p);
        Transaction t = transactionsByOrder.get(need(p, "OrderID"));
        if (t == null || t.user != u || !t.id.equals(p.get("TransactionID"))) throw new Fail(10, "Unknown transaction");
        if (t.paid) throw new Fail(11, "Order " + t.orderId + " is already paid");
        if ("1".equals(p.get("ResearchCode"))) {
            long coin = t.pkg.has("coin") ? t.pkg.get("coin").getAsLong() : Long.MAX_VALUE;
            if (coin > u.coins) throw new Fail(12, "Not enough coins");
            u.coins -= coin;
        } else {
            need(p, "PurchaseToken");
        }
        t.paid = true;
        JsonObject r = new JsonObject();
        r.addProperty("orderId", t.orderId);
        r.addProperty("packageId", t.pkg.get("packageID").getAsString());
        r.addProperty("amount", t.pkg.get("amount").getAsLong());
        r.addProperty("otherData", p.getOrDefault("Info", ""));
        return r;
    }

    private JsonElement iapTrack(Map<String, String> p) {
        JsonElement list;
        try {
            list = JsonParser.parseString(need(p, "DataChargeToGame"));
        } catch (RuntimeException e) {
            throw new Fail(1, "Bad DataChargeToGame");
        }
        if (!list.isJsonArray()) throw new Fail(1, "Bad DataChargeToGame");
        list.getAsJsonArray().forEach(iapTracks::add);
        return JsonNull.INSTANCE;
    }

    private JsonElement roleLog(String kind, Map<String, String> p) {
        String user = need(p, "UserID");
        if (!usersById.containsKey(user)) throw new Fail(13, "Unknown user " + user);
        Map<String, String> log = new HashMap<>();
        log.put("kind", kind);
        log.put("user", user);
        log.put("roleId", need(p, "RoleID"));
        log.put("roleName", p.getOrDefault("RoleName", ""));
        log.put("serverId", need(p, "ServerID"));
        roleLogs.add(log);
        return JsonNull.INSTANCE;
    }

    // ---- web pages the answers link to -----------------------------------------------------------

    private String page(String name, Map<String, String> p) {
        String text = "SDK backend stub: " + name;
        if (name.equals("verify-phone")) {
            User u = usersById.get(p.get("user"));
            if (u != null) {
                u.phoneVerified = true;
                text = "Phone number " + u.phone + " verified";
            }
        }
        return "<html><body><h3>" + text + "</h3></body></html>";
    }
}
