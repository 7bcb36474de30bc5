package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Part of the local server standing in for the app's backend and browser pages: the login page, the logout
 * redirect, device registration, /getFilter and /beginUpload (as CCAutoUploadService sends and reads them).
 * Paths answer on every backend host name.
 */
public class AreaCore implements LocalServer.Endpoints {

    @Override
    public void register(LocalServer s) {
        // Browser login page (InitialActivity opens .../getLogin?ui_language&appRedirectUrl&view&nonce&codeChallenge):
        // a form that posts back what it was given plus the e-mail.
        s.get("/getLogin", c -> {
            if (c.query().get("appRedirectUrl") == null) {
                throw new LocalServer.Fail(400, "appRedirectUrl missing");
            }
            StringBuilder page = new StringBuilder("<html><body><form method=\"post\" action=\"/getLogin\">");
            for (Map.Entry<String, String> e : c.query().entrySet()) {
                page.append("<input type=\"hidden\" name=\"").append(attr(e.getKey()))
                        .append("\" value=\"").append(attr(e.getValue())).append("\">");
            }
            page.append("<input name=\"email\" type=\"email\"><button type=\"submit\">Sign in</button></form></body></html>");
            c.html(200, page.toString());
        });
        // The form sent: the user of that e-mail gets an id token, handed to the app's scheme as ?idToken=.
        s.post("/getLogin", c -> {
            Map<String, String> sent = new LinkedHashMap<>(c.form());
            String email = sent.remove("email");
            String back = sent.get("appRedirectUrl");
            if (back == null || email == null || email.trim().isEmpty()) {
                throw new LocalServer.Fail(400, "email and appRedirectUrl are needed");
            }
            LocalServer.Token t = s.login(email.trim(), sent);
            c.redirect(LocalServer.withParam(back, "idToken", t.value));
        });

        // GET /logout?userid=<idToken>&deviceId&appRedirectUrl: ends that login, drops the device's registration and
        // sends the browser to the app-logout URL (with logout=true when a login was ended).
        s.get("/logout", c -> {
            String back = c.query().get("appRedirectUrl");
            if (back == null) {
                throw new LocalServer.Fail(400, "appRedirectUrl missing");
            }
            LocalServer.Token t = s.tokens.remove(String.valueOf(c.query().get("userid")));
            String deviceId = c.query().get("deviceId");
            if (t != null && deviceId != null) {
                t.user.devices.remove(deviceId);
            }
            c.redirect(t == null ? back : LocalServer.withParam(back, "logout", "true"));
        });
        // The app-logout page the redirect lands on (in a browser the app takes this link).
        s.get("/android-app-logout", c -> c.html(200, "<html><body>Signed out.</body></html>"));

        // Device registration for push (UploadPresenter and MainMenuPresenter post here):
        // {"deviceId", "fireBaseToken", "platform"}, kept per user by deviceId.
        s.post("/registerDevice", c -> {
            LocalServer.User u = c.user();
            JsonObject body = c.json();
            String deviceId = str(body, "deviceId");
            if (deviceId.isEmpty()) {
                throw new LocalServer.Fail(400, "deviceId missing");
            }
            u.devices.put(deviceId, body);
            c.ok(null);
        });

        // {"filterName1": key} -> {"status":0, "Items":[the user's items of that filter]}
        s.post("/getFilter", c -> {
            LocalServer.User u = c.user();
            String key = str(c.json(), "filterName1");
            if (key.isEmpty()) {
                throw new LocalServer.Fail(400, "filterName1 missing");
            }
            JsonObject r = new JsonObject();
            r.add("Items", LocalServer.GSON.toJsonTree(u.filter(key)));
            c.ok(r);
        });

        // {"totalSize", "Items":[file names], "storage"} -> {"status":0, "Items":[{"name", "newName"}]}: each name
        // gets a name not yet used by the user's files ("a.jpg", then "a(1).jpg", ...), kept in User.files.
        s.post("/beginUpload", c -> {
            LocalServer.User u = c.user();
            JsonObject body = c.json();
            if (!body.has("Items") || !body.get("Items").isJsonArray()) {
                throw new LocalServer.Fail(400, "Items missing");
            }
            JsonArray out = new JsonArray();
            synchronized (u) {
                for (JsonElement e : body.getAsJsonArray("Items")) {
                    String name = e.isJsonObject() ? str(e.getAsJsonObject(), "name") : e.getAsString();
                    String newName = freeName(u.files.keySet(), name);
                    JsonObject f = new JsonObject();
                    f.addProperty("name", name);
                    f.addProperty("newName", newName);
                    out.add(f);
                    f = f.deepCopy();
                    f.add("storage", body.get("storage"));
                    u.files.put(newName, f);
                }
            }
            JsonObject r = new JsonObject();
            r.add("Items", out);
            c.ok(r);
        });
    }

    static String freeName(Set<String> used, String name) {
        int dot = name.lastIndexOf('.');
        String stem = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        String candidate = name;
        for (int n = 1; used.contains(candidate); n++) {
            candidate = stem + "(" + n + ")" + ext;
        }
        return candidate;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String attr(String v) {
        return v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
