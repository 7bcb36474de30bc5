/*
 * Drives a MainActivity that has already been agreed to through the web app's traffic. It covers
 * deep links delivered with onNewIntent, the WebViewClient routing links out to a browser tab or
 * to DownloadManager, the share-table migration, the offline status view and the file chooser.
 * Every test shares one controller started in setUp, so pause, resume and newIntent all act on the
 * same running activity and its WebView. Backend effects are read from the LocalServer's token and
 * device maps.
 */
package image.canon.webshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import S2.EncryptedPreferences;
import image.canon.MainActivity;
import image.canon.R;
import image.canon.view.WebViewAppInterface;
import provider.ProviderUris;
import server.LocalServer;

/** MainActivity's own handling of the web app: deep links, links leaving the app, the offline view. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
    private LocalServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EncryptedPreferences prefs;

    @Before
    public void setUp() {
        server = LocalServer.start();
        Device.browser();
        WebViewAppInterface.instance = null;
        prefs = new EncryptedPreferences(RuntimeEnvironment.getApplication(), "encrypted");
        // This must be set before the activity is built; otherwise MainActivity would finish and
        // hand over to the agreement screen.
        prefs.putBoolean("isAgree", true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private String lastUrl() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /**
     * newIntent delivers the link to the already running activity, the way a link tapped while the
     * app is open arrives.
     */
    private void open(String link) {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void loginLinksLoadTheirCallbackAndTheRelaunchLinkRestarts() {
        open("ihubcanonlogin://?code=c1&state=s");
        assertEquals("https://webapp.example/logincallback?code=c1&state=s", lastUrl());
        open("ihubdrivelogin://?code=d1");
        assertEquals("https://webapp.example/drivercallback?code=d1", lastUrl());
        open("jp.co.canon.ic.imagecanon.cclaunch://");
        Intent restart = Device.nextStarted(activity);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // With CLEAR_TASK the new MainActivity replaces the whole task, and the old instance
        // finishes.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutLinkEndsTheLoginAtTheBackendAndForgetsIt() throws Exception {
        // This gives the app a live token and a registered device, so the logout has something to
        // end at the backend.
        LocalServer.Token t = server.login("ana@example.com");
        t.user.devices.put("3512345", new JsonObject());
        prefs.putString("idToken", t.value);
        prefs.putString("userid", t.user.id);
        prefs.putString("deviceId", "3512345");
        prefs.putBoolean("isLogin", true);
        prefs.putString("fireBaseState", "open");
        open("ihubcanonlogout://");
        assertEquals("https://webapp.example", lastUrl());
        // The local login state is cleared synchronously with the link, but the backend call
        // happens later.
        assertNull(prefs.getString("idToken", null));
        assertNull(prefs.getString("userid", null));
        assertFalse(prefs.getBoolean("isLogin", false));
        assertNull(prefs.getString("fireBaseState", null));
        // The backend logout runs off the main thread, so this polls for up to 20 s, idling the
        // main looper each round, until the server has dropped the token.
        Device.waitFor(() -> !server.tokens.containsKey(t.value));
        assertFalse(t.user.devices.containsKey("3512345"));
    }

    @Test
    public void listedPagesOpenInACustomTabAndContentIsDownloaded() {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Returning true means the WebView does not load the URL itself. This page is sent out as
        // an ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, Device.request("https://site.example/st/en/faq.html")));
        Intent tab = Device.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://site.example/st/en/faq.html", tab.getDataString());
        assertTrue(activity.returningFromSettings);
        // Pages on the web app's own host stay inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, Device.request("https://webapp.example/albums")));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, Device.request("https://news.example/story")));
        assertEquals("https://news.example/story", Device.nextStarted(activity).getDataString());

        String video = "https://ihub-prd-content.s3-accelerate.amazonaws.com/u/clip.mp4";
        // A URL on this content host is downloaded instead of opened, saved under Download with
        // its last path segment as the file name, as in clip.mp4 here.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, Device.request(video)));
        DownloadManager.Request r = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertTrue(shadowOf(r).getDestination().getPath().endsWith("Download/clip.mp4"));
    }

    /** The camera app's share table holding one list of another user; keeps the cursor it hands out. */
    public static class Shares extends BridgeTest.Contacts {
        /**
         * This cursor is static so the test can check, after the migration, that it was closed.
         */
        static MatrixCursor handed;
        @Override
        public Cursor query(Uri uri, String[] p, String selection, String[] a, String order) {
            // Every argument is ignored, and every query gets one row owned by "someone-else",
            // which never matches the test's user "u-1".
            handed = new MatrixCursor(new String[]{"list_json"});
            handed.addRow(new Object[]{"{\"CanonIdUUID\":\"someone-else\"}"});
            return handed;
        }
    }

    @Test
    public void theShareListOfAnotherUserIsDroppedAndItsCursorClosed() {
        // Registering under the authority of the share URI is what routes the activity's query to
        // Shares.
        Robolectric.setupContentProvider(Shares.class, ProviderUris.UPLOAD_FILES_SHARE_URI.getAuthority());
        prefs.putString("userid", "u-1");
        activity.migrateUploadJson();
        // The row is dropped because its owner differs from "u-1", yet the cursor must still be
        // closed.
        assertTrue(Shares.handed.isClosed());
    }

    @Test
    public void offlineShowsTheStatusViewWhoseRetryReloadsOnceOnline() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        View status = activity.findViewById(R.id.textViewStatus);
        // Connectivity is checked on resume, so the network is removed while the activity is
        // paused.
        controller.pause();
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.resume();
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(View.VISIBLE, status.getVisibility());

        // Retrying while still offline only shows a toast and leaves the status view in place.
        status.performClick();
        assertEquals(activity.getString(R.string.text_msg_check_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, status.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once a connected Wi-Fi network is present, retrying swaps the views back and reloads the
        // web app's start URL.
        status.performClick();
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, status.getVisibility());
        assertEquals("https://webapp.example", lastUrl());
    }

    @Test
    public void fileChooserGetsThePickedFilesAndBackGoesBackInThePage() {
        // This is a one-slot holder, because the lambda below cannot assign a local variable.
        Uri[][] picked = new Uri[1][];
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // The file chooser parameters are null here, yet the activity still asks for a JPEG picker
        // by starting GET_CONTENT for a result.
        chrome.onShowFileChooser(activity.webView, files -> picked[0] = files, null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/jpeg", pick.intent.getType());
        // A result carrying a single data Uri reaches the callback as a one-element array.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), picked[0][0]);

        shadowOf(activity.webView).setCanGoBack(true);
        // When the page can go back, the back press calls goBack exactly once and the activity
        // stays open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
