package image.canon.start;

import image.canon.TestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$activity;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import image.canon.app.MyApplication;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.LocalServer;

/** What the start-area tests share: the local server, the routes, a browser on the device, waiting for replies. */
final class StartSupport {
    static final String CHROME = "com.android.chrome";

    static LocalServer server() {
        LocalServer s = LocalServer.start();
        s.reset();
        routes();
        return s;
    }

    /** The routes the build generated (ARouter finds none without dex files), sent from this test's application. */
    static void routes() {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$activity());
        try {
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            Field context = router.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app());
            Method afterInit = router.getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A stored login, as a later start of the app finds it: id token in the preferences, read into the userid header. */
    static String storedLogin(LocalServer s, String email) {
        String token = s.login(email).value;
        app().getSharedPreferences("encrypted", 0).edit().putString("idToken", token).putBoolean("isLogin", true).commit();
        ((MyApplication) app()).initHttpClient();
        return token;
    }

    /** A browser offering Custom Tabs, so links open as VIEW intents, that can also be launched (the logout opens it). */
    static void browser() {
        TestSupport.browser();
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName(CHROME, CHROME + ".Main"), launcher);
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next started activity's class name, skipping nothing. */
    static String nextStartedClass() {
        Intent i = nextStarted();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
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

    /** Runs the main looper until done holds (replies arrive on other threads). */
    static void waitUntil(BooleanSupplier done) {
        TestSupport.waitUntil(done);
    }

    /** What a browser does with a page that redirects: the Location it is sent to (redirects are not followed). */
    static String redirectOf(Request request) throws Exception {
        try (Response r = new OkHttpClient.Builder().followRedirects(false).build().newCall(request).execute()) {
            return r.header("Location");
        }
    }

    static String pref(String key) {
        return app().getSharedPreferences("encrypted", 0).getString(key, "");
    }
}
