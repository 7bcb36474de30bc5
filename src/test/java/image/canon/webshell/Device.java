package image.canon.webshell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsService;

import android.support.customtabs.ICustomTabsService;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the phone does around the app under Robolectric: its browser's Custom Tabs service, the WebView engine's part
 * for the URL the app asked a WebView to load (fetched from the local server, then the clients told the page finished
 * or failed), and the main looper running while work the app handed to other threads finishes.
 */
public final class Device {
    private Device() {
    }

    /** The browser (com.android.chrome): its Custom Tabs service says yes to what the app asks (warm-up, session). */
    public static void browser() {
        Binder binder = new Binder();
        ICustomTabsService service = (ICustomTabsService) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class<?>[]{ICustomTabsService.class}, (proxy, m, args) -> m.getName().equals("asBinder") ? binder
                        : m.getReturnType() == boolean.class ? (Object) (m.getName().equals("equals") ? proxy == args[0] : true)
                        : m.getReturnType() == int.class ? (Object) System.identityHashCode(proxy) : null);
        binder.attachInterface(service, "android.support.customtabs.ICustomTabsService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.android.chrome"),
                new ComponentName("com.android.chrome", "CustomTabsService"), binder);
    }

    /** Loads the WebView's last URL from the server; returns the HTTP status. */
    public static int load(WebView view) throws Exception {
        ShadowWebView web = shadowOf(view);
        String url = web.getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int status = c.getResponseCode();
        c.disconnect();
        if (status < 400) {
            web.getWebViewClient().onPageStarted(view, url, null);
            web.getWebViewClient().onPageFinished(view, url);
        } else {
            web.getWebViewClient().onReceivedHttpError(view, request(url),
                    new WebResourceResponse("text/html", "utf-8", status, "error", Collections.emptyMap(), null));
        }
        if (web.getWebChromeClient() != null) {
            web.getWebChromeClient().onProgressChanged(view, 100);
        }
        return status;
    }

    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The next activity the given one started, passing over the system's permission requests. */
    public static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
