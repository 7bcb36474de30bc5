package server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the local server standing in for the backend of camera connection and product registration: a camera
 * asks for a provisional code (its QR code holds QR_URL?code=...), the app connects with the code and polls until the
 * camera has joined; products registered by serial number; destination e-mail addresses. A joined camera is an item
 * of the user's "camera" list {name, value, productName, serialNumber, registrationDateTime} and a product of the
 * profile; an address is an item of the "address" list {name, value}. Paths answer on every backend host name; the
 * app's caller is the user of the id token in the userid header, the camera's calls carry none.
 */
public class AreaConnect implements LocalServer.Endpoints {

    public static final String QR_URL = "https://photos.example/connect";

    /** A provisional code: the camera that asked for it, the user who connected with it, whether the camera joined. */
    public static class Link {
        public final JsonObject camera;
        public volatile LocalServer.User user;
        public volatile boolean joined;

        Link(JsonObject camera) {
            this.camera = camera;
        }
    }

    /** provisional code -> its link */
    public final Map<String, Link> codes = new ConcurrentHashMap<>();

    @Override
    public void reset() {
        codes.clear();
    }

    @Override
    public void register(LocalServer s) {
        // Camera: {"alias_id", "model_name", "serial_number"} -> {"code": 12 digits, "url": the text of its QR code}.
        s.post("/camera/code", c -> {
            JsonObject camera = c.json();
            for (String key : new String[]{"alias_id", "model_name", "serial_number"}) {
                if (AreaCore.str(camera, key).isEmpty()) {
                    throw new LocalServer.Fail(400, key + " missing");
                }
            }
            String code;
            do {
                code = String.format("%012d", Math.floorMod(LocalServer.RANDOM.nextLong(), 1_000_000_000_000L));
            } while (codes.putIfAbsent(code, new Link(camera)) != null);
            JsonObject r = new JsonObject();
            r.addProperty("code", code);
            r.addProperty("url", QR_URL + "?code=" + code);
            c.ok(r);
        });
        // Camera: {"code"}: the camera joins the user who connected with the code.
        s.post("/camera/join", c -> {
            Link link = codes.get(AreaCore.str(c.json(), "code"));
            if (link == null) {
                throw new LocalServer.Fail(404, "unknown code");
            }
            if (link.user == null) {
                throw new LocalServer.Fail(409, "no app has connected with this code");
            }
            JsonObject item = new JsonObject();
            item.add("name", link.camera.get("alias_id"));
            item.add("value", link.camera.get("alias_id"));
            item.add("productName", link.camera.get("model_name"));
            item.add("serialNumber", link.camera.get("serial_number"));
            item.addProperty("registrationDateTime", LocalServer.now());
            link.user.filter("camera").add(item);
            s.area(AreaStart.class).products(link.user).add(product(link.camera.get("model_name").getAsString(),
                    link.camera.get("serial_number").getAsString(), "qr"));
            link.joined = true;
            c.ok(null);
        });
        // App: {"code"}; 400 for a code no camera asked for, 409 when that camera is in a user's list already.
        s.post("/connectCamera", c -> {
            LocalServer.User u = c.user();
            Link link = codes.get(AreaCore.str(c.json(), "code"));
            if (link == null) {
                throw new LocalServer.Fail(400, "unknown code");
            }
            String serial = AreaCore.str(link.camera, "serial_number");
            for (LocalServer.User other : s.users.values()) {
                for (JsonObject camera : other.filter("camera")) {
                    if (serial.equals(AreaCore.str(camera, "serialNumber"))) {
                        throw new LocalServer.Fail(409, "camera already connected");
                    }
                }
            }
            link.user = u;
            c.ok(null);
        });
        // App: {"code"} -> 304 until the camera joined, then {"alias_id", "model_name", "serial_number"};
        // 404 for an unknown code, 400 for a code another user connected with.
        s.post("/getConnectionState", c -> {
            LocalServer.User u = c.user();
            Link link = codes.get(AreaCore.str(c.json(), "code"));
            if (link == null) {
                throw new LocalServer.Fail(404, "unknown code");
            }
            if (link.user != u) {
                throw new LocalServer.Fail(400, "not connected with this code");
            }
            if (!link.joined) {
                c.send(304, null, null);
                return;
            }
            c.ok(link.camera);
        });
        // App: {"productName", "serialNumber"}: a product of the user's profile; 409 when that serial is there.
        s.post("/registerProduct", c -> {
            LocalServer.User u = c.user();
            JsonObject body = c.json();
            String name = AreaCore.str(body, "productName");
            String serial = AreaCore.str(body, "serialNumber");
            if (name.isEmpty() || serial.isEmpty()) {
                throw new LocalServer.Fail(400, "productName and serialNumber are needed");
            }
            List<JsonObject> products = s.area(AreaStart.class).products(u);
            for (JsonObject p : products) {
                if (serial.equals(AreaCore.str(p, "serialNumber"))) {
                    throw new LocalServer.Fail(409, "product already registered");
                }
            }
            products.add(product(name, serial, "serial"));
            c.ok(null);
        });
        // App: {"name", "email"} -> {"id": its place in the user's address list}; 409 when the e-mail is there.
        s.post("/registerAddress", c -> {
            LocalServer.User u = c.user();
            JsonObject body = c.json();
            String email = AreaCore.str(body, "email").trim();
            if (email.isEmpty()) {
                throw new LocalServer.Fail(400, "email missing");
            }
            List<JsonObject> addresses = u.filter("address");
            JsonObject r = new JsonObject();
            synchronized (addresses) {
                for (JsonObject a : addresses) {
                    if (email.equalsIgnoreCase(AreaCore.str(a, "value"))) {
                        throw new LocalServer.Fail(409, "address already registered");
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("name", AreaCore.str(body, "name").isEmpty() ? email : AreaCore.str(body, "name"));
                item.addProperty("value", email);
                addresses.add(item);
                r.addProperty("id", addresses.size() - 1);
            }
            c.ok(r);
        });
    }

    static JsonObject product(String name, String serial, String method) {
        JsonObject p = new JsonObject();
        p.addProperty("productId", "p-" + LocalServer.randomId(6));
        p.addProperty("productName", name);
        p.addProperty("serialNumber", serial);
        p.addProperty("method", method);
        p.addProperty("registeredDate", String.valueOf(LocalServer.now()));
        return p;
    }
}
