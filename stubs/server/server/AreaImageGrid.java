package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the local server standing in for the app's backend: the image grid and details. The files are
 * the user's files as /beginUpload named them (LocalServer.User.files); a file may carry uploadingTime,
 * shootingTime (ms), storage (days kept from upload or from its change to temporal; none or below 1 = permanent),
 * contentLength, playTime and sourceDevice. Lists are paged by LastEvaluatedKey {imageId, time}, PAGE files a
 * page, newest first. Albums, transfers and mails are kept here from what was sent.
 */
public class AreaImageGrid implements LocalServer.Endpoints {
    public static final int PAGE = 10;
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** user id -> album value -> names of its files */
    public final Map<String, Map<String, Set<String>>> albums = new ConcurrentHashMap<>();
    /** user id -> what /transfer and /submitAll sent to a service, one entry per file: {service, imageId, title...} */
    public final Map<String, List<JsonObject>> transfers = new ConcurrentHashMap<>();
    /** user id -> the mails sent: {value: addresses, Items: file names} */
    public final Map<String, List<JsonObject>> mails = new ConcurrentHashMap<>();
    private LocalServer server;

    @Override
    public void reset() {
        albums.clear();
        transfers.clear();
        mails.clear();
    }

    public Set<String> album(LocalServer.User u, String value) {
        return albums.computeIfAbsent(u.id, k -> new ConcurrentHashMap<>()).computeIfAbsent(value, k -> ConcurrentHashMap.newKeySet());
    }

    public List<JsonObject> transfers(LocalServer.User u) {
        return transfers.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>());
    }

    @Override
    public void register(LocalServer s) {
        server = s;
        // {filterName1, filterValue1, filterName2, filterValue2, isTime, LastEvaluatedKey?} -> one page of files
        s.post("/getFileList", c -> {
            LocalServer.User u = c.user();
            List<JsonObject> page = new ArrayList<>();
            JsonObject r = new JsonObject();
            page(u, c.json(), page, r);
            JsonArray items = new JsonArray();
            page.forEach(items::add);
            r.addProperty("Count", page.size());
            r.add("Items", items);
            c.ok(r);
        });
        // The same filter, counted: {Count, size, LastEvaluatedKey?}
        s.post("/selectAll", c -> {
            List<JsonObject> page = new ArrayList<>();
            JsonObject r = new JsonObject();
            page(c.user(), c.json(), page, r);
            long size = 0;
            for (JsonObject f : page) {
                size += f.get("contentLength").getAsLong();
            }
            r.addProperty("Count", page.size());
            r.addProperty("size", size);
            c.ok(r);
        });
        // One page of the filter gets the action: Add (album value), Deletion, Delete (from album filterValue1),
        // the operation "Change to temporal", Transfer (service) -> {Count, LastEvaluatedKey?}
        s.post("/submitAll", c -> {
            LocalServer.User u = c.user();
            JsonObject body = c.json();
            List<JsonObject> page = new ArrayList<>();
            JsonObject r = new JsonObject();
            page(u, body, page, r);
            List<String> names = new ArrayList<>();
            page.forEach(f -> names.add(f.get("imageId").getAsString()));
            String action = AreaCore.str(body, "action");
            if ("Change to temporal".equals(AreaCore.str(body, "operation"))) {
                temporal(u, names);
            } else if ("Add".equals(action)) {
                album(u, AreaCore.str(body, "value")).addAll(names);
            } else if ("Deletion".equals(action)) {
                delete(u, names);
            } else if ("Delete".equals(action)) {
                album(u, AreaCore.str(body, "filterValue1")).removeAll(names);
            } else if ("Transfer".equals(action)) {
                transfer(u, AreaCore.str(body, "service"), names, body);
            } else {
                throw new LocalServer.Fail(400, "unknown action " + action);
            }
            r.addProperty("Count", names.size());
            c.ok(r);
        });
        // {value: album, Items} / {Items} / {Items, type} / {value: service, Items, title...} -> {Count}
        s.post("/addToAlbum", c -> {
            List<String> names = names(c.json());
            for (String name : names) {
                file(c.user(), name);
            }
            album(c.user(), AreaCore.str(c.json(), "value")).addAll(names);
            count(c, names.size());
        });
        s.post("/deleteFromAlbum", c -> {
            List<String> names = names(c.json());
            album(c.user(), AreaCore.str(c.json(), "value")).removeAll(names);
            count(c, names.size());
        });
        s.post("/deleteFiles", c -> count(c, delete(c.user(), names(c.json()))));
        s.post("/changeToTemporal", c -> count(c, temporal(c.user(), names(c.json()))));
        s.post("/transfer", c -> {
            List<String> names = names(c.json());
            transfer(c.user(), AreaCore.str(c.json(), "value"), names, c.json());
            count(c, names.size());
        });
        // {value: address or addresses, Items} -> kept as sent, with the file names
        s.post("/sendMail", c -> {
            LocalServer.User u = c.user();
            JsonObject mail = c.json();
            List<String> names = names(mail);
            for (String name : names) {
                file(u, name);
            }
            mail.add("Items", LocalServer.GSON.toJsonTree(names));
            mails.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>()).add(mail);
            count(c, names.size());
        });
        // {key: name/datePath/shootingTime} -> {playTime} of that video
        s.post("/getVideoInfo", c -> {
            JsonObject f = file(c.user(), AreaCore.str(c.json(), "key").split("/")[0]);
            JsonObject r = new JsonObject();
            r.add("playTime", f.get("playTime"));
            c.ok(r);
        });
    }

    static void count(LocalServer.Call c, int count) throws java.io.IOException {
        JsonObject r = new JsonObject();
        r.addProperty("Count", count);
        c.ok(r);
    }

    /** The names of the keys sent (a key is name/datePath/shootingTime or the name alone). */
    static List<String> names(JsonObject body) {
        List<String> names = new ArrayList<>();
        if (!body.has("Items") || !body.get("Items").isJsonArray()) {
            throw new LocalServer.Fail(400, "Items missing");
        }
        for (JsonElement e : body.getAsJsonArray("Items")) {
            names.add(e.getAsString().split("/")[0]);
        }
        return names;
    }

    static JsonObject file(LocalServer.User u, String name) {
        JsonObject f = u.files.get(name);
        if (f == null) {
            throw new LocalServer.Fail(404, "no file " + name);
        }
        return f;
    }

    int delete(LocalServer.User u, List<String> names) {
        for (String name : names) {
            file(u, name);
        }
        for (String name : names) {
            u.files.remove(name);
            albums.getOrDefault(u.id, Map.of()).values().forEach(a -> a.remove(name));
        }
        return names.size();
    }

    static int temporal(LocalServer.User u, List<String> names) {
        for (String name : names) {
            JsonObject f = file(u, name);
            f.addProperty("storage", 30);
            f.addProperty("storedSince", LocalServer.now());
        }
        return names.size();
    }

    /** A service that is not connected (AreaServices links it, /getServiceInfo is there) refuses with "-1". */
    void transfer(LocalServer.User u, String service, List<String> names, JsonObject body) {
        JsonObject info = server.area(AreaSortation.class).serviceInfo(u, service);
        if (!info.has("connected") || !info.get("connected").getAsBoolean()) {
            throw new LocalServer.Fail(403, "-1");
        }
        for (String name : names) {
            file(u, name);
            JsonObject t = new JsonObject();
            t.addProperty("service", service);
            t.addProperty("imageId", name);
            for (String extra : new String[]{"title", "description", "privacy"}) {
                if (body.has(extra)) {
                    t.add(extra, body.get(extra));
                }
            }
            transfers(u).add(t);
        }
    }

    /** The file as GetFileList.ItemsBean has it, from what is kept for it. */
    static JsonObject item(String name, JsonObject f) {
        long uploaded = f.has("uploadingTime") ? f.get("uploadingTime").getAsLong() : LocalServer.now();
        f.addProperty("uploadingTime", uploaded);
        long shot = f.has("shootingTime") ? f.get("shootingTime").getAsLong() : uploaded;
        int storage = f.has("storage") && !f.get("storage").isJsonNull() ? f.get("storage").getAsInt() : 0;
        long since = f.has("storedSince") ? f.get("storedSince").getAsLong() : uploaded;
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        JsonObject i = new JsonObject();
        i.addProperty("imageId", name);
        i.addProperty("extName", ext);
        i.addProperty("datePath", day.format(uploaded));
        i.addProperty("uploadingTime", uploaded);
        i.addProperty("shootingTime", shot);
        i.addProperty("leftDay", storage < 1 ? -1 : Math.max(0, storage - (LocalServer.now() - since) / DAY));
        i.addProperty("contentLength", f.has("contentLength") ? f.get("contentLength").getAsLong() : 0);
        i.addProperty("isRAWFile", ext.toUpperCase().startsWith("CR"));
        i.addProperty("isProxyFile", false);
        i.addProperty("originalExists", 1);
        i.addProperty("playTime", f.has("playTime") ? f.get("playTime").getAsInt() : 0);
        i.addProperty("analysisStatus", "none");
        i.addProperty("sourceDevice", AreaCore.str(f, "sourceDevice"));
        return i;
    }

    boolean matches(LocalServer.User u, JsonObject item, String filter, String value) {
        if (filter.isEmpty() || "all".equals(filter)) {
            return true;
        }
        if ("album".equals(filter)) {
            return album(u, value).contains(item.get("imageId").getAsString());
        }
        String field = "camera".equals(filter) ? "sourceDevice" : "fileType".equals(filter) ? "extName" : filter;
        return item.has(field) && item.get(field).getAsString().equalsIgnoreCase(value);
    }

    /** The page of the filter after body's LastEvaluatedKey into page; r gets the next key when more follow. */
    void page(LocalServer.User u, JsonObject body, List<JsonObject> page, JsonObject r) {
        String time = body.has("isTime") && body.get("isTime").getAsBoolean() ? "shootingTime" : "uploadingTime";
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : u.files.entrySet()) {
            JsonObject i = item(e.getKey(), e.getValue());
            if (matches(u, i, AreaCore.str(body, "filterName1"), AreaCore.str(body, "filterValue1"))
                    && matches(u, i, AreaCore.str(body, "filterName2"), AreaCore.str(body, "filterValue2"))) {
                all.add(i);
            }
        }
        Comparator<JsonObject> order = Comparator.<JsonObject>comparingLong(i -> -i.get(time).getAsLong())
                .thenComparing(i -> i.get("imageId").getAsString());
        all.sort(order);
        JsonObject after = body.has("LastEvaluatedKey") && body.get("LastEvaluatedKey").isJsonObject()
                ? body.getAsJsonObject("LastEvaluatedKey") : null;
        for (JsonObject i : all) {
            if (after != null) {
                JsonObject key = new JsonObject();
                key.add(time, after.get("time"));
                key.add("imageId", after.get("imageId"));
                if (order.compare(i, key) <= 0) {
                    continue;
                }
            }
            if (page.size() == PAGE) {
                JsonObject last = page.get(PAGE - 1);
                JsonObject key = new JsonObject();
                key.add("imageId", last.get("imageId"));
                key.add("time", last.get(time));
                r.add("LastEvaluatedKey", key);
                return;
            }
            page.add(i);
        }
    }
}
