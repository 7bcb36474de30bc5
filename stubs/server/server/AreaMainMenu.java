package server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the local server standing in for the app's backend: the main menu's lists and what changes them.
 * The lists are the user's filter lists (LocalServer.User.filters, which /getFilter answers per filterName1):
 * "camera" {name, value, productName, serialNumber, macAddress, registrationDateTime}, "service" {name, value},
 * "address" {name, value (the e-mail)}, "album" {name, value, number}, "fileType" {name, value}, and
 * "sortationRule", the sortation rules as GetSortationRuleList items {sortationRuleId, ruleType, ruleName, ...}.
 */
public class AreaMainMenu implements LocalServer.Endpoints {
    /** Rules a user may have before the rule state turns from canAdd to maxFree. */
    public static final int MAX_RULES = 5;

    @Override
    public void register(LocalServer s) {
        s.post("/getSortationRuleList", c -> {
            JsonObject r = new JsonObject();
            r.add("items", LocalServer.GSON.toJsonTree(c.user().filter("sortationRule")));
            c.ok(r);
        });
        s.post("/getSortationRuleState", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("sortationRuleState", c.user().filter("sortationRule").size() < MAX_RULES ? "canAdd" : "maxFree");
            c.ok(r);
        });

        // {value, name}: renames a camera / an address; {value}: drops it from its list.
        s.post("/changeCameraInfo", c -> rename(c, "camera", "value", "name"));
        s.post("/disconnectCamera", c -> remove(c, "camera", "value"));
        s.post("/renameAddress", c -> rename(c, "address", "value", "name"));
        s.post("/deleteAddress", c -> remove(c, "address", "value"));

        // {albumName, albumValue, type}: 0 makes a new album (answering its albumValue), 1 renames one, 2 deletes one.
        s.post("/operateAlbum", c -> {
            JsonObject body = c.json();
            switch (body.has("type") ? body.get("type").getAsInt() : -1) {
                case 0:
                    String name = AreaCore.str(body, "albumName").trim();
                    if (name.isEmpty()) {
                        throw new LocalServer.Fail(400, "albumName missing");
                    }
                    JsonObject album = new JsonObject();
                    album.addProperty("name", name);
                    album.addProperty("value", "album-" + LocalServer.randomId(8));
                    album.addProperty("number", 0);
                    c.user().filter("album").add(album);
                    JsonObject r = new JsonObject();
                    r.add("albumValue", album.get("value"));
                    c.ok(r);
                    break;
                case 1:
                    rename(c, "album", "albumValue", "albumName");
                    break;
                case 2:
                    remove(c, "album", "albumValue");
                    break;
                default:
                    throw new LocalServer.Fail(400, "unknown album type");
            }
        });
    }

    static JsonObject find(List<JsonObject> list, String value) {
        for (JsonObject o : list) {
            if (value.equals(AreaCore.str(o, "value"))) {
                return o;
            }
        }
        throw new LocalServer.Fail(404, "no item " + value);
    }

    static void rename(LocalServer.Call c, String filter, String valueKey, String nameKey) throws Exception {
        JsonObject body = c.json();
        String name = AreaCore.str(body, nameKey).trim();
        if (name.isEmpty()) {
            throw new LocalServer.Fail(400, nameKey + " missing");
        }
        find(c.user().filter(filter), AreaCore.str(body, valueKey)).addProperty("name", name);
        c.ok(null);
    }

    static void remove(LocalServer.Call c, String filter, String valueKey) throws Exception {
        List<JsonObject> list = c.user().filter(filter);
        list.remove(find(list, AreaCore.str(c.json(), valueKey)));
        c.ok(null);
    }
}
