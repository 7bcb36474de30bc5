package image.canon.webshell;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowWebView;

/**
 * Under Robolectric a WebView loads nothing: this plays the engine's part for the URL the app asked it to load
 * (fetched from the local server, then the clients told the page finished or failed), and waits for work that
 * the app hands to other threads.
 */
public final class Pages {
    private Pages() {
    }

    /** Loads the WebView's last URL from the server; returns the HTTP status. */
    public static int load(WebView view) throws Exception {
        ShadowWebView web = shadowOf(view);
        String url = web.getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int status = c.getResponseCode();
        c.disconnect();
        if (status < 400) {
            web.performSuccessfulPageLoadClientCallbacks();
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
