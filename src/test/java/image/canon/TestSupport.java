package image.canon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import S2.EncryptedPreferences;
import image.canon.app.MyApplication;
import image.canon.view.WebViewAppInterface;
import server.LocalServer;

/** What the tests of several areas share: a signed-in user on the local server, a browser, the web shell, waiting. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh local server with a signed-in user, as a start of the app finds it: id token in the preferences, read into the userid header. */
    public static LocalServer.Token signIn(String email) {
        LocalServer server = LocalServer.start();
        server.reset();
        LocalServer.Token t = server.login(email);
        new EncryptedPreferences(app(), "encrypted").putString("idToken", t.value);
        ((MyApplication) app()).initHttpClient();
        return t;
    }

    /** A browser offering Custom Tabs, so links open as VIEW intents. */
    public static void browser() {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName view = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        pm.addActivityIfNotPresent(view);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("http");
        f.addDataScheme("https");
        pm.addIntentFilterForActivity(view, f);
        ComponentName tabs = new ComponentName("com.android.chrome", "com.android.chrome.Tabs");
        pm.addServiceIfNotPresent(tabs);
        pm.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
    }

    /**
     * MainActivity as the launcher starts it once the licence was agreed, with no browser offering Custom Tabs. Its
     * bridge is a static that outlives a test: it is made anew, as in a new process.
     */
    public static MainActivity startWebShell() {
        new EncryptedPreferences(app(), "encrypted").putBoolean("isAgree", true);
        WebViewAppInterface.instance = null;
        shadowOf(app()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until done holds (replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A provider of the phone's (Robolectric has none) that only answers queries. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
