package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the local server standing in for the app's backend and the linked services: each service's
 * link, subscription, auto-transfer switches and Frame.io transfer target, the Frame.io assets (account -> team ->
 * project -> folder), the failed transfers and sending them again, and the browser pages that link a service and
 * send the browser back to applogin:// or drivelogin://. A service's info is what AreaSortation keeps for it (the
 * sortation rules are set there); /getServiceInfo adds what follows from the rest of this state.
 */
public class AreaServices implements LocalServer.Endpoints {

    static final String[] LEVELS = {"account", "team", "project", "folder"};

    /** user id -> Frame.io assets {id, type, displayName, parent (id, none for an account)} */
    public final Map<String, List<JsonObject>> assets = new ConcurrentHashMap<>();
    /** user id -> service -> the files whose transfer failed, as GetFileList items {imageId, datePath, uploadingTime ...} */
    public final Map<String, Map<String, List<JsonObject>>> failed = new ConcurrentHashMap<>();
    /** user id -> the failed files sent again {service, imageId} */
    public final Map<String, List<JsonObject>> resent = new ConcurrentHashMap<>();
    /** user id -> the services an e-mail about subscribing was sent for */
    public final Map<String, List<String>> mails = new ConcurrentHashMap<>();
    /** key (svc_..._01) -> the HTML of that info page; a key not here is not served */
    public final Map<String, String> pages = new ConcurrentHashMap<>();
    private LocalServer server;

    @Override
    public void reset() {
        assets.clear();
        failed.clear();
        resent.clear();
        mails.clear();
        pages.clear();
    }

    public JsonObject info(LocalServer.User u, String service) {
        return server.area(AreaSortation.class).serviceInfo(u, service);
    }

    public List<JsonObject> failed(LocalServer.User u, String service) {
        return failed.computeIfAbsent(u.id, k -> new ConcurrentHashMap<>()).computeIfAbsent(service, k -> new CopyOnWriteArrayList<>());
    }

    public List<String> mails(LocalServer.User u) {
        return mails.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>());
    }

    /** Adds a Frame.io asset of the type under parent (null for an account); returns its id. */
    public String addAsset(LocalServer.User u, String parent, String type, String displayName) {
        JsonObject a = new JsonObject();
        a.addProperty("id", type + "-" + LocalServer.randomId(6));
        a.addProperty("type", type);
        a.addProperty("displayName", displayName);
        a.addProperty("parent", parent);
        assets.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>()).add(a);
        return a.get("id").getAsString();
    }

    @Override
    public void register(LocalServer s) {
        server = s;
        // The link pages the app opens in a Custom Tab; the service is linked to the user of the userid token.
        link(s, "/getGoogleToken", "Googledrive");
        link(s, "/getFlickrToken", "Flickr");
        link(s, "/getYouTubeLiveToken", "YouTube");
        link(s, "/getServiceToken", null);
        // ?userid&service: the Google Photos subscription page.
        s.get("/subscribe", c -> {
            LocalServer.User u = s.userOf(c.query().get("userid"));
            if (u == null) {
                throw new LocalServer.Fail(401, "unknown or expired token");
            }
            JsonObject info = linked(u, String.valueOf(c.query().get("service")));
            info.addProperty("subscribed", "active");
            info.addProperty("expired", false);
            c.html(200, "<html><body>Subscribed.</body></html>");
        });

        // {serviceName} -> {info}: what is kept for the service, its failed count, its state text and its target
        // as it resolves among the assets now.
        s.post("/getServiceInfo", c -> {
            LocalServer.User u = c.user();
            String name = AreaCore.str(c.json(), "serviceName");
            JsonObject info = info(u, name).deepCopy();
            boolean connected = connected(info);
            info.addProperty("name", name);
            info.addProperty("connected", connected);
            info.addProperty("stated", connected ? "Connected" : "Not connected");
            info.addProperty("failedCount", failed(u, name).size());
            if (info.has("target")) {
                JsonObject target = info.getAsJsonObject("target");
                JsonArray path = resolve(u, target.getAsJsonArray("path"));
                if (path == null) {
                    target.addProperty("status", "ERR_INVALID");
                } else {
                    target.add("path", path);
                }
            } else if ("Frameio".equals(name)) {
                JsonObject target = new JsonObject();
                target.addProperty("status", "ERR_NO_TARGET");
                target.add("path", new JsonArray());
                info.add("target", target);
            }
            JsonObject r = new JsonObject();
            r.add("info", info);
            c.ok(r);
        });
        // {serviceName, language} -> {key: HTML} for the service's info pages that are kept.
        s.post("/getServiceInfoPages", c -> {
            c.user();
            String name = AreaCore.str(c.json(), "serviceName");
            String prefix = "Googlephotos".equals(name) ? "svc_googlephotos_001_" : "Frameio".equals(name) ? "svc_frameio_001_" : "svc_adobe_001_";
            JsonObject r = new JsonObject();
            for (Map.Entry<String, String> page : pages.entrySet()) {
                if (page.getKey().startsWith(prefix)) {
                    r.addProperty(page.getKey(), page.getValue());
                }
            }
            c.ok(r);
        });
        // {serviceName, autotransfer | autotransferVideo | videoTransferMode | target: {path: [{type, id}]}} for a
        // linked service (403 otherwise); a target must name an account, team, project and folder that belong
        // together (434 otherwise). A request with sortationRuleIds is AreaSortation's.
        LocalServer.Handler rules = s.route("POST", "/setServiceInfo");
        s.post("/setServiceInfo", c -> {
            JsonObject body = c.json();
            if (rules != null && body.has("sortationRuleIds")) {
                rules.handle(c);
                return;
            }
            LocalServer.User u = c.user();
            JsonObject info = linked(u, AreaCore.str(body, "serviceName"));
            body.remove("serviceName");
            if (body.has("target")) {
                JsonArray path = resolve(u, body.getAsJsonObject("target").getAsJsonArray("path"));
                if (path == null) {
                    throw new LocalServer.Fail(434, "invalid_target");
                }
                JsonObject target = new JsonObject();
                target.addProperty("status", "OK");
                target.add("path", path);
                body.add("target", target);
            }
            String mode = AreaCore.str(body, "videoTransferMode");
            if (body.has("videoTransferMode") && !mode.matches("dual|main|proxy")) {
                throw new LocalServer.Fail(400, "unknown videoTransferMode " + mode);
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                info.add(e.getKey(), e.getValue());
            }
            c.ok(null);
        });
        // {serviceName}: an e-mail about subscribing to the linked service.
        s.post("/sendEmail", c -> {
            LocalServer.User u = c.user();
            String name = AreaCore.str(c.json(), "serviceName");
            linked(u, name);
            mails(u).add(name);
            c.ok(null);
        });
        // {serviceName}: the link ends and auto transfer with it; the target is kept for the next link.
        s.post("/disconnectService", c -> {
            JsonObject info = linked(c.user(), AreaCore.str(c.json(), "serviceName"));
            info.addProperty("connected", false);
            info.addProperty("autotransfer", false);
            info.addProperty("autotransferVideo", false);
            for (String key : new String[]{"firstName", "familyName", "mailAddress"}) {
                info.remove(key);
            }
            c.ok(null);
        });

        // {serviceName, type, id} -> {assets}: the accounts for an empty type, else the assets under that one.
        s.post("/getServiceAsset", c -> {
            LocalServer.User u = c.user();
            JsonObject body = c.json();
            linked(u, AreaCore.str(body, "serviceName"));
            String type = AreaCore.str(body, "type");
            String parent = null;
            if (!type.isEmpty()) {
                JsonObject a = asset(u, AreaCore.str(body, "id"));
                if (a == null || !type.equals(AreaCore.str(a, "type"))) {
                    throw new LocalServer.Fail(410, "no " + type + " " + AreaCore.str(body, "id"));
                }
                parent = AreaCore.str(a, "id");
            }
            JsonArray out = new JsonArray();
            for (JsonObject a : assets.getOrDefault(u.id, new ArrayList<>())) {
                if (parent == null ? !a.has("parent") || a.get("parent").isJsonNull() : parent.equals(AreaCore.str(a, "parent"))) {
                    JsonObject o = a.deepCopy();
                    o.remove("parent");
                    out.add(o);
                }
            }
            JsonObject r = new JsonObject();
            r.add("assets", out);
            c.ok(r);
        });

        // {serviceName} -> {Count, Items}: the files whose transfer to the service failed.
        s.post("/getFailedList", c -> {
            List<JsonObject> list = failed(c.user(), AreaCore.str(c.json(), "serviceName"));
            JsonObject r = new JsonObject();
            r.addProperty("Count", list.size());
            r.add("Items", LocalServer.GSON.toJsonTree(list));
            c.ok(r);
        });
        // {serviceName, Items: [imageId]}: those failed files are sent to the linked service again.
        s.post("/retransfer", c -> {
            LocalServer.User u = c.user();
            JsonObject body = c.json();
            String name = AreaCore.str(body, "serviceName");
            linked(u, name);
            List<JsonObject> list = failed(u, name);
            int count = 0;
            for (JsonElement id : body.getAsJsonArray("Items")) {
                for (JsonObject f : list) {
                    if (id.getAsString().equals(AreaCore.str(f, "imageId"))) {
                        list.remove(f);
                        JsonObject sent = new JsonObject();
                        sent.addProperty("service", name);
                        sent.add("imageId", id);
                        resent.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>()).add(sent);
                        count++;
                    }
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("Count", count);
            c.ok(r);
        });
    }

    /**
     * GET path?userid&appRedirectUrl[&service]: links the service (of the path, else the service parameter) to the
     * user of the token and sends the browser to appRedirectUrl, with ?error= when that could not be done.
     */
    void link(LocalServer s, String path, String fixedService) {
        s.get(path, c -> {
            String back = c.query().get("appRedirectUrl");
            if (back == null) {
                throw new LocalServer.Fail(400, "appRedirectUrl missing");
            }
            String name = fixedService != null ? fixedService : String.valueOf(c.query().get("service"));
            LocalServer.User u = s.userOf(c.query().get("userid"));
            if (u == null || fixedService == null && !name.matches("Googlephotos|Lightroom|Frameio")) {
                c.redirect(LocalServer.withParam(back, "error", u == null ? "invalid_user" : "unknown_service"));
                return;
            }
            JsonObject info = info(u, name);
            info.addProperty("connected", true);
            info.addProperty("firstName", u.email.substring(0, u.email.indexOf('@') < 0 ? u.email.length() : u.email.indexOf('@')));
            info.addProperty("mailAddress", u.email);
            info.addProperty("recordTime", LocalServer.now());
            if (info.has("target")) {
                // a target chosen under an earlier link has to be set again
                info.getAsJsonObject("target").addProperty("status", "ERR_INVALID");
            }
            if ("Lightroom".equals(name) && !"active".equals(AreaCore.str(info, "subscribed"))) {
                mails(u).add(name);
            }
            c.redirect(back);
        });
    }

    /** The service's info, if the service is linked; 403 otherwise. */
    JsonObject linked(LocalServer.User u, String service) {
        JsonObject info = info(u, service);
        if (!connected(info)) {
            throw new LocalServer.Fail(403, "service_not_connected");
        }
        return info;
    }

    static boolean connected(JsonObject info) {
        return info.has("connected") && info.get("connected").getAsBoolean();
    }

    JsonObject asset(LocalServer.User u, String id) {
        for (JsonObject a : assets.getOrDefault(u.id, new ArrayList<>())) {
            if (id.equals(AreaCore.str(a, "id"))) {
                return a;
            }
        }
        return null;
    }

    /** The path [{type, id}] with the assets' names, if it is an account, team, project and folder each under the one before. */
    JsonArray resolve(LocalServer.User u, JsonArray path) {
        if (path == null || path.size() != LEVELS.length) {
            return null;
        }
        JsonArray out = new JsonArray();
        String parent = "";
        for (int i = 0; i < LEVELS.length; i++) {
            JsonObject a = asset(u, AreaCore.str(path.get(i).getAsJsonObject(), "id"));
            if (a == null || !LEVELS[i].equals(AreaCore.str(a, "type")) || !parent.equals(AreaCore.str(a, "parent"))) {
                return null;
            }
            parent = AreaCore.str(a, "id");
            JsonObject o = a.deepCopy();
            o.remove("parent");
            out.add(o);
        }
        return out;
    }
}
