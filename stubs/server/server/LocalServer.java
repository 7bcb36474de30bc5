package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to and that can't be had here: its backend (the REST hosts
 * api.photo-cloud.example, backend.webapp.example, api.cloudsvc.example ...), the browser login and logout pages,
 * AWS STS (AssumeRoleWithWebIdentity) and AWS S3 (bucket ihub-prd-content). One server answers every host name
 * listed in stubs/server/hosts, HTTPS on 443 and HTTP on 80; state is kept in memory and every answer is computed
 * from what was sent before (a user is known from the id token it issued at login).
 *
 * Tests start it in-process with {@link #start()}; standalone (as root, for the ports):
 *   mvn -q test-compile exec:java -Dexec.mainClass=server.LocalServer -Dexec.classpathScope=test
 * The client JVM resolves the host names here and trusts the certificate with
 *   -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=stubs/server/localhost.jks
 *   -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=JKS
 *
 * stubs/server/localhost.jks (server key and, as a trusted entry, its certificate) was made once with
 *   names=$(grep -v '^#' stubs/server/hosts | awk '{print "dns:"$2}' | paste -sd, -)
 *   keytool -genkeypair -alias localserver -keyalg RSA -keysize 2048 -validity 36500 -dname CN=localserver \
 *     -ext "SAN=$names,ip:127.0.0.1" -keystore stubs/server/localhost.jks -storetype JKS -storepass changeit -keypass changeit
 *   keytool -exportcert -alias localserver -keystore stubs/server/localhost.jks -storepass changeit -rfc > /tmp/ls.pem
 *   keytool -importcert -noprompt -alias localserver-trust -file /tmp/ls.pem -keystore stubs/server/localhost.jks \
 *     -storetype JKS -storepass changeit
 * A host name added to the hosts file needs the keystore made again with these commands.
 *
 * Endpoints live in one file per area: a class implementing {@link Endpoints}, added with one line to {@link #areas()}.
 */
public class LocalServer {

    /** One line per area; each registers its own endpoints (a later registration of a route replaces an earlier one). */
    static List<Endpoints> areas() {
        List<Endpoints> a = new ArrayList<>();
        a.add(new AreaCore());
        a.add(new AreaAws());
        a.add(new AreaStart());
        a.add(new AreaMainMenu());
        a.add(new AreaSortation());
        a.add(new AreaWebShell());
        a.add(new AreaImageGrid());
        a.add(new AreaConnect());
        a.add(new AreaServices()); // after AreaImageGrid: /getServiceInfo answers the linked services' state
        return a;
    }

    /** An area's endpoints; the area may keep its own state in its fields (reach it with {@link #area(Class)}). */
    public interface Endpoints {
        void register(LocalServer s);

        /** Forgets the area's state (called by {@link LocalServer#reset()}). */
        default void reset() {
        }
    }

    public interface Handler {
        void handle(Call c) throws Exception;
    }

    /** Thrown by a handler to answer with an HTTP error: JSON {"status": code, "message": ...}. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class User {
        public final String id;
        public final String email;
        /** deviceId -> the registration request as sent */
        public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
        /** filterName1 (camera, album, ...) -> the items /getFilter lists */
        public final Map<String, List<JsonObject>> filters = new ConcurrentHashMap<>();
        /** newName -> {name, newName, storage}: the files /beginUpload named */
        public final Map<String, JsonObject> files = new ConcurrentHashMap<>();

        User(String id, String email) {
            this.id = id;
            this.email = email;
        }

        public List<JsonObject> filter(String name) {
            return filters.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
        }
    }

    /** A token this server issued (id token of a login): whose, until when, and what the login page was sent. */
    public static class Token {
        public final String value;
        public final User user;
        public volatile long expiresAt;
        public final Map<String, String> login;

        Token(String value, User user, long expiresAt, Map<String, String> login) {
            this.value = value;
            this.user = user;
            this.expiresAt = expiresAt;
            this.login = login;
        }

        public boolean expired() {
            return now() >= expiresAt;
        }
    }

    public static final long TOKEN_LIFETIME = 60 * 60 * 1000L;
    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();
    private static final String STOP_KEY = "server.LocalServer.stop";
    private static LocalServer instance;

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Map.Entry<Predicate<String>, Handler>> hostRoutes = new CopyOnWriteArrayList<>();
    private final List<Endpoints> registered = new ArrayList<>();
    private HttpsServer https;
    private HttpServer http;

    /** Starts the server once (idempotent) and returns it; its state is public for assertions. */
    public static synchronized LocalServer start() {
        if (instance == null) {
            // A Robolectric sandbox has its own class loader, so another copy of this class may hold the ports.
            Object other = System.getProperties().get(STOP_KEY);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            LocalServer s = new LocalServer();
            try {
                s.listen();
            } catch (Exception e) {
                throw new IllegalStateException("local server: " + e, e);
            }
            System.getProperties().put(STOP_KEY, (Runnable) s::stop);
            instance = s;
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("local server: https on 443, http on 80");
        new CountDownLatch(1).await();
    }

    LocalServer() {
        for (Endpoints e : areas()) {
            e.register(this);
            registered.add(e);
        }
    }

    public synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            https = null;
        }
        synchronized (LocalServer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void listen() throws Exception {
        String store = System.getProperty("localserver.keystore",
                System.getProperty("javax.net.ssl.trustStore", "stubs/server/localhost.jks"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress(80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", this::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    /** Forgets every user, token and what each area keeps. */
    public void reset() {
        users.clear();
        tokens.clear();
        for (Endpoints e : registered) {
            e.reset();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Endpoints> T area(Class<T> type) {
        for (Endpoints e : registered) {
            if (type.isInstance(e)) {
                return (T) e;
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    // ---- routes ----

    public void get(String path, Handler h) {
        routes.put("GET " + path, h);
    }

    public void post(String path, Handler h) {
        routes.put("POST " + path, h);
    }

    /** The handler registered so far for a route, else null (an area may hand some requests on to it). */
    public Handler route(String method, String path) {
        return routes.get(method + " " + path);
    }

    /** Every request whose host name matches goes to this handler (S3 and STS are told apart by host). */
    public void host(Predicate<String> hostName, Handler h) {
        hostRoutes.add(Map.entry(hostName, h));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Call c = new Call(this, ex);
        try {
            Handler h = null;
            for (Map.Entry<Predicate<String>, Handler> e : hostRoutes) {
                if (e.getKey().test(c.host())) {
                    h = e.getValue();
                }
            }
            if (h == null) {
                h = routes.get(c.method() + " " + c.path());
            }
            if (h == null) {
                throw new Fail(404, "no endpoint " + c.method() + " " + c.path());
            }
            h.handle(c);
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("status", f.code);
            o.addProperty("message", f.getMessage());
            c.json(f.code, o);
        } catch (Exception e) {
            e.printStackTrace();
            c.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- users and tokens ----

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String randomId(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** A login: the user of that e-mail (made on first login) gets a new id token; what the page was sent is kept. */
    public Token login(String email, Map<String, String> sent) {
        User u;
        synchronized (users) {
            u = userByEmail(email);
            if (u == null) {
                u = new User(UUID.randomUUID().toString(), email);
                users.put(u.id, u);
            }
        }
        return issue(u, sent);
    }

    public Token login(String email) {
        return login(email, new LinkedHashMap<>());
    }

    public Token issue(User u, Map<String, String> sent) {
        Token t = new Token("idt." + randomId(24), u, now() + TOKEN_LIFETIME, sent);
        tokens.put(t.value, t);
        return t;
    }

    /** The user a valid token names, else null. */
    public User userOf(String token) {
        Token t = token == null ? null : tokens.get(token);
        return t == null || t.expired() ? null : t.user;
    }

    // ---- one request ----

    /** One request and its answer, with helpers for bodies, the userid header and replies. */
    public static class Call {
        public final LocalServer server;
        public final HttpExchange ex;
        private byte[] body;
        private Map<String, String> query;
        private Map<String, String> form;

        Call(LocalServer server, HttpExchange ex) {
            this.server = server;
            this.ex = ex;
        }

        public String method() {
            return ex.getRequestMethod();
        }

        public String path() {
            return ex.getRequestURI().getPath();
        }

        public String host() {
            String h = ex.getRequestHeaders().getFirst("Host");
            return h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public byte[] body() throws IOException {
            if (body == null) {
                body = ex.getRequestBody().readAllBytes();
            }
            return body;
        }

        public String text() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (an empty object for an empty body). */
        public JsonObject json() throws IOException {
            String t = text().trim();
            if (t.isEmpty()) {
                return new JsonObject();
            }
            JsonElement e = JsonParser.parseString(t);
            if (!e.isJsonObject()) {
                throw new Fail(400, "body is not a JSON object");
            }
            return e.getAsJsonObject();
        }

        /** Query parameters (decoded). */
        public Map<String, String> query() {
            if (query == null) {
                query = decode(ex.getRequestURI().getRawQuery());
            }
            return query;
        }

        /** The parameters of an x-www-form-urlencoded body (empty for another body). */
        public Map<String, String> form() throws IOException {
            if (form == null) {
                String type = header("Content-Type");
                form = type != null && type.startsWith("application/x-www-form-urlencoded")
                        ? decode(text()) : new LinkedHashMap<>();
            }
            return form;
        }

        /** A query parameter, else a form parameter, else null. */
        public String param(String name) throws IOException {
            return query().containsKey(name) ? query().get(name) : form().get(name);
        }

        /** The user whose id token is in the userid header; 401 when there is none or it expired. */
        public User user() {
            String token = header("userid");
            User u = server.userOf(token);
            if (u == null) {
                throw new Fail(401, token == null ? "no userid header" : "unknown or expired token");
            }
            return u;
        }

        public void setHeader(String name, String value) {
            ex.getResponseHeaders().set(name, value);
        }

        public void send(int status, String contentType, byte[] data) throws IOException {
            if (contentType != null) {
                setHeader("Content-Type", contentType);
            }
            boolean empty = data == null || data.length == 0 || "HEAD".equals(method());
            ex.sendResponseHeaders(status, empty ? -1 : data.length);
            if (!empty) {
                ex.getResponseBody().write(data);
            }
        }

        public void json(int status, Object o) throws IOException {
            send(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        /** 200 with {"status":0} plus the given properties. */
        public void ok(JsonObject o) throws IOException {
            JsonObject r = new JsonObject();
            r.addProperty("status", 0);
            if (o != null) {
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    r.add(e.getKey(), e.getValue());
                }
            }
            json(200, r);
        }

        public void html(int status, String page) throws IOException {
            send(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        public void xml(int status, String doc) throws IOException {
            send(status, "application/xml", doc.getBytes(StandardCharsets.UTF_8));
        }

        public void redirect(String location) throws IOException {
            setHeader("Location", location);
            send(302, null, null);
        }
    }

    public static Map<String, String> decode(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The URL with one more query parameter. */
    public static String withParam(String url, String name, String value) {
        return url + (url.contains("?") ? "&" : "?") + name + "="
                + java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
