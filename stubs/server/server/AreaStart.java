package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the local server standing in for the backend of the native start, login and account screens: the token
 * code of a browser login (PKCE), the user profile, device link, agreement and cookie consent, bucket info, data
 * withdrawal, the localized resources and unregistration. Paths answer on every backend host name; the
 * caller is the user of the id token in the userid header.
 */
public class AreaStart implements LocalServer.Endpoints {

    public static final String BUCKET = "ihub-prd-content";
    public static final String REGION = "eu-west-1";

    /** token code -> the id token it was issued for */
    public final Map<String, String> tokenCodes = new ConcurrentHashMap<>();
    /** user id -> cookie consent */
    public final Map<String, Boolean> cookieAgreed = new ConcurrentHashMap<>();
    /** user id -> registered products, as /getUserProfile lists them */
    public final Map<String, List<JsonObject>> products = new ConcurrentHashMap<>();
    /** user ids whose data withdrawal was asked for */
    public final Set<String> withdrawals = ConcurrentHashMap.newKeySet();
    /** user ids whose unregistration was started */
    public final Set<String> unregistered = ConcurrentHashMap.newKeySet();

    @Override
    public void reset() {
        tokenCodes.clear();
        cookieAgreed.clear();
        products.clear();
        withdrawals.clear();
        unregistered.clear();
    }

    public List<JsonObject> products(LocalServer.User u) {
        return products.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>());
    }

    @Override
    public void register(LocalServer s) {
        // {"codeVerifier"} -> a token code, if SHA-256 of the verifier is the codeChallenge the login page was sent;
        // "operation" is the view (login | register) the login page was opened with.
        s.post("/getTokenCode", c -> {
            LocalServer.Token t = token(c);
            String challenge = t.login.get("codeChallenge");
            String verifier = AreaCore.str(c.json(), "codeVerifier");
            if (challenge == null || verifier.isEmpty() || !challenge.equals(challenge(verifier))) {
                throw new LocalServer.Fail(400, "codeVerifier does not match the codeChallenge");
            }
            String code = "tc." + LocalServer.randomId(16);
            tokenCodes.put(code, t.value);
            JsonObject r = new JsonObject();
            r.addProperty("tokenCode", code);
            r.addProperty("operation", t.login.getOrDefault("view", ""));
            c.ok(r);
        });
        s.post("/getUserProfile", c -> {
            LocalServer.Token t = token(c);
            String language = t.login.getOrDefault("ui_language", "en-GB");
            JsonObject address = new JsonObject();
            address.addProperty("country", language.contains("-") ? language.substring(language.indexOf('-') + 1) : "");
            JsonObject r = new JsonObject();
            r.addProperty("sub", t.user.id);
            r.addProperty("email", t.user.email);
            r.addProperty("email_verified", true);
            r.addProperty("locale", language);
            r.add("address", address);
            r.add("products", LocalServer.GSON.toJsonTree(products(t.user)));
            c.ok(r);
        });
        // {"deviceId", ...}: the device is linked to the user again.
        s.post("/linkDevice", c -> {
            LocalServer.User u = c.user();
            JsonObject body = c.json();
            if (AreaCore.str(body, "deviceId").isEmpty()) {
                throw new LocalServer.Fail(400, "deviceId missing");
            }
            u.devices.put(AreaCore.str(body, "deviceId"), body);
            c.ok(null);
        });
        s.post("/getAgreement", c -> {
            LocalServer.User u = c.user();
            JsonObject r = new JsonObject();
            r.addProperty("cookie", "1.0");
            r.addProperty("term", "1.0");
            r.addProperty("cookieAgreed", cookieAgreed.getOrDefault(u.id, false));
            c.ok(r);
        });
        // {"cookieAgreed": bool}
        s.post("/setCookieAgreement", c -> {
            LocalServer.User u = c.user();
            JsonElement agreed = c.json().get("cookieAgreed");
            if (agreed == null || !agreed.isJsonPrimitive() || !agreed.getAsJsonPrimitive().isBoolean()) {
                throw new LocalServer.Fail(400, "cookieAgreed missing");
            }
            cookieAgreed.put(u.id, agreed.getAsBoolean());
            c.ok(null);
        });
        // {"id_code": a token code, "term": {version, confirmed}, "privacy": {...}} -> a new login of that user;
        // status 8 when the code is unknown or its login expired.
        s.post("/submitAgreement", c -> {
            JsonObject body = c.json();
            for (String part : new String[]{"term", "privacy"}) {
                if (!body.has(part) || !"yes".equals(AreaCore.str(body.getAsJsonObject(part), "confirmed"))) {
                    throw new LocalServer.Fail(400, part + " not confirmed");
                }
            }
            String code = AreaCore.str(body, "id_code");
            LocalServer.Token t = s.tokens.get(String.valueOf(tokenCodes.get(code)));
            JsonObject r = new JsonObject();
            if (t == null || t.expired()) {
                r.addProperty("status", 8);
                c.json(200, r);
                return;
            }
            r.addProperty("idToken", s.issue(t.user, t.login).value);
            r.addProperty("userToken", t.user.id);
            r.addProperty("nonce", t.login.getOrDefault("nonce", ""));
            r.addProperty("tokenCode", code);
            c.ok(r);
        });
        // The S3 places of the user's images, one key base per size.
        s.post("/getBucketInfo", c -> {
            LocalServer.User u = c.user();
            JsonObject r = new JsonObject();
            r.addProperty("region", REGION);
            for (String kind : new String[]{"middle", "extra_large", "large", "original", "exif", "expand_original",
                    "expand_exif"}) {
                JsonObject b = new JsonObject();
                b.addProperty("bucket", BUCKET);
                b.addProperty("keybase", kind + "/" + u.id);
                r.add(kind, b);
            }
            c.ok(r);
        });
        s.post("/withdrawData", c -> {
            LocalServer.User u = c.user();
            if (!withdrawals.add(u.id)) {
                throw new LocalServer.Fail(409, "data withdrawal already asked for");
            }
            JsonObject r = new JsonObject();
            r.addProperty("message", "Data withdrawal accepted for " + u.email);
            c.ok(r);
        });
        // {"language": "en-GB", "Items": [keys]} -> {key: the URL of that resource in that language}
        s.post("/getResources", c -> {
            c.user();
            JsonObject body = c.json();
            String language = AreaCore.str(body, "language");
            if (language.isEmpty() || !body.has("Items") || !body.get("Items").isJsonArray()) {
                throw new LocalServer.Fail(400, "language and Items are needed");
            }
            JsonObject r = new JsonObject();
            for (JsonElement key : body.getAsJsonArray("Items")) {
                r.addProperty(key.getAsString(), "https://content.example/st/" + language + "/" + key.getAsString() + ".html");
            }
            c.ok(r);
        });
        s.post("/startUnregisterUser", c -> {
            LocalServer.User u = c.user();
            if (!unregistered.add(u.id)) {
                throw new LocalServer.Fail(409, "unregistration already started");
            }
            c.ok(null);
        });
    }

    /** The caller's login: the token in the userid header; 401 when unknown or expired. */
    static LocalServer.Token token(LocalServer.Call c) {
        c.user();
        return c.server.tokens.get(c.header("userid"));
    }

    static String challenge(String verifier) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }
}
