package util;

import android.webkit.WebView;

/**
 * Final touches on the web app's WebView once it is set up: it takes focus so that the page's
 * input fields (login forms) get the keyboard.
 */
public class WebViewHelper {
    public static void setup(WebView webView) {
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
    }
}
