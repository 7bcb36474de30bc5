package image.canon.services;

import image.canon.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import image.canon.activity.SetServiceActivity;
import image.canon.app.MyApplication;
import image.canon.constant.Constants;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.AreaServices;
import server.LocalServer;

/** What the linked-service tests share: the local server with a signed-in user, a browser, waiting for replies. */
final class ServicesSupport {
    static LocalServer server;
    static LocalServer.User user;
    static String token;

    /** The local server, emptied, with a stored login of ann@example.com (its id token in the userid header). */
    static AreaServices signIn() {
        server = LocalServer.start();
        server.reset();
        Constants.serviceInfoMap.clear();
        token = server.login("ann@example.com").value;
        user = server.userByEmail("ann@example.com");
        app().getSharedPreferences("encrypted", 0).edit().putString("idToken", token).commit();
        ((MyApplication) app()).initHttpClient();
        return server.area(AreaServices.class);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A browser offering Custom Tabs, so links open as VIEW intents. */
    static void browser() {
        TestSupport.browser();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The URL of the next page opened in the browser. */
    static String nextBrowserUrl() {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && i.getData() != null) {
                return i.getData().toString();
            }
        }
        return null;
    }

    /** What the browser does with the page: the Location it is sent to (redirects are not followed). */
    static String redirectOf(String url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        try (Response r = new OkHttpClient.Builder().followRedirects(false).build().newCall(request).execute()) {
            return r.header("Location");
        }
    }

    /** A GET of the page, as the browser opens it: its status. */
    static int get(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.code();
        }
    }

    /** Sets what the server keeps for the service (a JSON object's members). */
    static JsonObject set(String service, String json) {
        JsonObject info = server.area(AreaServices.class).info(user, service);
        JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
        return info;
    }

    /** A click, at least the debounce interval after the one before. */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final List<ActivityController<?>> opened = new ArrayList<>();

    /** SetServiceActivity as the list opens it, once the service's info is shown. */
    static ActivityController<SetServiceActivity> open(String service) {
        ActivityController<SetServiceActivity> c = Robolectric.buildActivity(SetServiceActivity.class,
                new Intent(app(), SetServiceActivity.class).putExtra("servicename", service)).setup();
        opened.add(c);
        waitUntil(() -> !c.get().progressDialog.isShowing());
        return c;
    }

    /** Ends the screens opened (they leave the event bus). */
    static void closeAll() {
        opened.forEach(c -> c.pause().stop().destroy());
        opened.clear();
    }

    /** SetServiceActivity routes back to itself: it takes the new intent and reloads. */
    static void comesBack(ActivityController<SetServiceActivity> c, Intent next) {
        assertEquals(SetServiceActivity.class.getName(), next.getComponent().getClassName());
        c.pause().newIntent(next).resume();
        waitUntil(() -> !c.get().progressDialog.isShowing());
    }

    static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /** Runs the main looper until done holds (replies arrive on other threads). */
    static void waitUntil(BooleanSupplier done) {
        TestSupport.waitUntil(done);
    }
}
