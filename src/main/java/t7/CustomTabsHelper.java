package t7;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a URL in a Custom Tab; when no installed browser offers Custom Tabs, the callback (if
 * given) opens the URL instead.
 */
public class CustomTabsHelper {

    public interface OnCustomTabCallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     OnCustomTabCallback fallback) {
        if (CustomTabsClient.getPackageName(activity, null) == null && fallback != null) {
            fallback.openUri(activity, uri);
        } else {
            customTabsIntent.launchUrl(activity, uri);
        }
    }
}
