/*
 * Calls each bridge method the page uses on MainActivity's JavaScript interface and checks what
 * follows. The checks cover stored preferences and server state after the login hand-off, the
 * credential exchange and its worker thread, downloads, sharing through the file provider,
 * contacts and camera permission. They also cover version and unread count, analytics, and the
 * upload settings kept for the camera app. Answers to the page are read back as the shadow
 * WebView's last evaluated JavaScript, so each check comes right after the call that sent it.
 * setUp clears the static bridge instance and TokenState.ready so one test's login does not carry
 * into the next, and marks the licence agreed before the activity is built.
 */
package image.canon.webshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import O2.AuthCallback;
import S2.EncryptedPreferences;
import aws.session.WebIdentityAuth;
import image.canon.MainActivity;
import image.canon.activity.NotificationActivity;
import image.canon.constant.Constants;
import image.canon.database.MessageDatabase;
import image.canon.view.WebViewAppInterface;
import preferences.TokenState;
import provider.ProviderUris;
import server.AreaAws;
import server.LocalServer;

/** Each job the web app asks of the bridge ImageCanonAndroidApp; the test does the page's part. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private LocalServer server;
    private MainActivity activity;
    private WebViewAppInterface bridge;
    private EncryptedPreferences prefs;

    @Before
    public void setUp() {
        server = LocalServer.start();
        Device.browser();
        server.reset();
        WebViewAppInterface.instance = null;
        TokenState.ready = false;
        prefs = new EncryptedPreferences(RuntimeEnvironment.getApplication(), "encrypted");
        // on a device the provider sees the app's own calls as coming from the app
        shadowOf(ShadowContentResolver.getProvider(ProviderUris.SETTINGS_URI)).setCallingPackage("image.canon");
        prefs.putBoolean("isAgree", true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge is fetched from the WebView under the name the page calls it by, so the tests
        // drive the same object the page would.
        bridge = (WebViewAppInterface) shadowOf(activity.webView).getJavascriptInterface("ImageCanonAndroidApp");
    }

    private String js() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    /** The web app's login hand-off; returns the token it handed over once the credentials have come. */
    private LocalServer.Token login() throws Exception {
        // The push token is stored before the hand-off because the device registration sends it;
        // the login test checks it on the server's device record.
        prefs.putString("fireBaseToken", "fcm-1");
        LocalServer.Token t = server.login("ana@example.com");
        bridge.setIdToken(t.user.id, t.value);
        // Both the credentials and the device registration finish on other threads; login counts
        // as done only when TokenState.ready is set and fireBaseState reads open.
        Device.waitFor(() -> TokenState.ready && "open".equals(prefs.getString("fireBaseState", "")));
        return t;
    }

    @Test
    public void loginHandOffRegistersTheDeviceAndFetchesCredentials() throws Exception {
        LocalServer.Token t = login();
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals(t.value, prefs.getString("idToken", ""));
        // The local database name is ihub followed by the user id without dashes, so an id a-b-c
        // gives ihubabc.
        assertEquals("ihub" + t.user.id.replace("-", ""), prefs.getString("databaseName", ""));
        JsonObject device = t.user.devices.get(prefs.getString("deviceId", ""));
        assertEquals("fcm-1", device.get("fireBaseToken").getAsString());
        assertEquals("android" + Build.VERSION.RELEASE, device.get("platform").getAsString());
        // The stored access key finds the credentials the server's AWS area issued; they must
        // belong to this user and carry the stored session token.
        AreaAws.Credentials keys = server.area(AreaAws.class).credentials.get(prefs.getString("accessKey", ""));
        assertEquals(t.user, keys.user);
        assertEquals(keys.sessionToken, prefs.getString("token", ""));
        assertTrue(Constants.credentialExpiration > System.currentTimeMillis());
        assertTrue(Constants.tokenExpiration > System.currentTimeMillis());
    }

    /** Exchanges the token for credentials as the bridge does; returns the answer and the thread it came on. */
    private Object[] exchange(String token) throws Exception {
        Object[] answer = new Object[2];
        WebIdentityAuth.fetchSessionCredentials(activity, token, new AuthCallback() {
            // onSuccess records the thread it ran on, so the test can join that worker and check
            // that it ended.
            public void onSuccess(String v) { answer[1] = Thread.currentThread(); answer[0] = "success"; }
            public void onFailure(String v) { answer[0] = "failure"; }
        });
        Device.waitFor(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void eachCredentialExchangeAnswersAndEndsItsWorker() throws Exception {
        String token = server.login("ana@example.com").value;
        Object[] answer = exchange(token);
        assertEquals("success", answer[0]);
        ((Thread) answer[1]).join(5000);
        assertFalse(((Thread) answer[1]).isAlive());
        Constants.region = "zz-none-1"; // a region the SDK does not know: storing the credentials throws
        try {
            assertEquals("failure", exchange(token)[0]);
        } finally {
            Constants.region = "";
        }
    }

    @Test
    public void theTokenRefreshAnswerLeavesTheMainThreadFree() {
        bridge.refreshToken();
        assertEquals("refreshTokenApp()", js());
        long start = System.currentTimeMillis();
        // Answering refreshTokenApp() with null must return within a second, so the answer does no
        // long work on the main thread.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void aTokenTheServerDidNotIssueGetsNoCredentialsNorDevice() throws Exception {
        bridge.setIdToken("u-1", "forged");
        // There are no credentials to wait for, so the test waits for TokenState.ready and a
        // logged 401 reply under the tag ihub.
        Device.waitFor(() -> TokenState.ready && ShadowLog.getLogsForTag("ihub").stream().anyMatch(l -> l.msg.contains("\"status\":401")));
        assertNull(prefs.getString("accessKey", null));
        assertFalse("open".equals(prefs.getString("fireBaseState", "")));
    }

    private static String download(String name) {
        // An S3 URL whose response-content-disposition asks for an attachment named by the given
        // UTF-8 name, which is appended already percent-encoded.
        return "https://ihub-prd-content.s3-accelerate.amazonaws.com/u/1?response-content-disposition=attachment%3B%20filename%2A%3DUTF-8%27%27" + name;
    }

    @Test
    public void downloadsGoToPicturesAndATraversingNameIsRefused() throws Exception {
        // The second name decodes to ../../b.jpg and is refused, so only a.jpg reaches
        // DownloadManager.
        bridge.downloadImages(new JSONArray().put(download("a.jpg")).put(download("..%2F..%2Fb.jpg")).toString());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request r = downloads.getRequest(0);
        assertEquals(download("a.jpg"), shadowOf(r).getUri().toString());
        // An allowed download lands in the public Pictures directory under its own name.
        assertTrue(shadowOf(r).getDestination().getPath().endsWith("Pictures/a.jpg"));
    }

    @Test
    public void shareSendsTheThumbnailThroughTheFileProvider() throws Exception {
        login();
        // The URL carries the logged-in access key and session token as S3 query parameters, so
        // the local S3 accepts the PUT that stores the thumbnail bytes.
        String thumb = "https://ihub-prd-content.s3-accelerate.amazonaws.com/thumbs/a.jpg?X-Amz-Credential="
                + prefs.getString("accessKey", "") + "%2Fx&X-Amz-Security-Token=" + prefs.getString("token", "");
        HttpURLConnection put = (HttpURLConnection) new URL(thumb).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("JPEGDATA".getBytes());
        }
        assertEquals(200, put.getResponseCode());

        // The page hands over image info whose links.largeThumbnail is the URL to fetch and share.
        bridge.shareImage(new JSONObject().put("imgInfo", new JSONObject().put("links",
                new JSONObject().put("largeThumbnail", thumb))).toString());
        Intent chooser = Device.nextStarted(activity);
        // The started intent is a chooser wrapping the SEND_MULTIPLE intent, and its stream URI
        // reads back the bytes stored above.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("image.canon.fileprovider", uris.get(0).getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uris.get(0))) {
            assertEquals("JPEGDATA", new String(in.readAllBytes()));
        }
    }

    @Test
    public void aLinkToAnAppFileIsNotShared() throws Exception {
        File own = new File(activity.getFilesDir(), "notes.txt");
        Files.write(own.toPath(), "notes".getBytes());
        bridge.shareImage(new JSONObject().put("imgInfo", new JSONObject().put("links",
                new JSONObject().put("largeThumbnail", Uri.fromFile(own).toString()))).toString());
        assertNull(Device.nextStarted(activity));
    }

    /** The phone's contacts, as the contacts provider answers the two queries the bridge makes; keeps its cursors. */
    public static class Contacts extends ContentProvider {
        /**
         * Every cursor handed out is kept so the test can check that all were closed.
         */
        static final List<Cursor> handed = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String selection, String[] a, String order) {
            MatrixCursor c;
            // The contacts query returns two people; an email query finds an address only when its
            // selection ends with contact id 1.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                c = new MatrixCursor(new String[]{"_id", "display_name"});
                c.addRow(new Object[]{1, "Ana"});
                c.addRow(new Object[]{2, "Bo"});
            } else {
                c = new MatrixCursor(new String[]{"data1"});
                if (selection.endsWith(" 1")) {
                    c.addRow(new Object[]{"ana@example.com"});
                }
            }
            handed.add(c);
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsWithAnEmailAreSentToThePageOnceAllowed() {
        Contacts.handed.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        bridge.getContactEmailList();
        // The bridge first asks for the contacts permission; the grant and the result callback
        // with request code 400 play the user's answer.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(400, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the contact with an email is sent; the three cursors are the contact list plus one
        // email query per contact, and all are closed.
        assertEquals("setContactEmailList(\"Ana\",\"ana@example.com\")", js());
        assertEquals(3, Contacts.handed.size());
        assertTrue(Contacts.handed.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void cameraDeniedForGoodOffersTheSettingsAndTellsThePage() {
        bridge.getMobileAppCameraPermisson();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 402 carries the camera answer; the denial shows a dialog whose positive
        // button opens this app's details settings.
        activity.onRequestPermissionsResult(402, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the page call posted after the click run before js() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("startQrCodeReader('false')", js());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Device.nextStarted(activity).getAction());
    }

    @Test
    public void cameraAllowedStartsTheQrReader() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.getMobileAppCameraPermisson();
        assertEquals("startQrCodeReader('true')", js());
    }

    @Test
    public void versionUnreadCountAndNotificationView() {
        bridge.getMobileAppVersion();
        assertEquals("setMobileAppVersion('2.1.10')", js());
        MessageDatabase messages = MessageDatabase.newInstance();
        // Two messages have state 2 and one has state 1, and the expected unread count of 2
        // matches the two with state 2.
        messages.addMessage(1000, 2, "01", "a", "https://content.example/n/1", "one");
        messages.addMessage(2000, 2, "02", "b", "https://content.example/n/2", "two");
        messages.addMessage(3000, 1, "03", "c", "https://content.example/n/3", "read");
        bridge.getUnreadNotificationCount();
        assertEquals("setUnreadNotificationCount('2')", js());
        bridge.openNotificationView();
        assertEquals(NotificationActivity.class.getName(), Device.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void analyticsEventsAreSentAndEmptyCountsDropped() {
        ShadowLog.clear();
        // A count of 3 is sent, while the transfer event with a count of 0 is dropped as invalid.
        bridge.sendEventForImageAction("Download", "3", "multiple");
        bridge.sendEventForTransferAction("Flickr", "0", "single");
        String log = ShadowLog.getLogsForTag("FirebaseAnalyticsHelper").toString();
        assertTrue(log, log.contains("Send event: ImageAction(Download, 3, multiple)"));
        assertTrue(log, log.contains("Event not send. invalid parameter: Flickr, 0"));
    }

    private Cursor settings(Uri uri) {
        return activity.getContentResolver().query(uri, null, null, null, null);
    }

    @Test
    public void uploadSettingsFromThePageAreKeptForTheCameraApp() throws Exception {
        prefs.putString("userid", "u-1");
        // The media permissions are granted first, and enabling then reports both upload and
        // wifi-only as on.
        shadowOf(activity.getApplication()).grantPermissions(WebViewAppInterface.getMediaPermissions());
        bridge.setCCUploadStatus("u-1", "SETTING_ENABLE");
        assertEquals("setCCUploadSettings(true,true)", js());
        // The share settings table holds a JSON row naming the user, which the camera app reads.
        try (Cursor share = settings(ProviderUris.SETTINGS_SHARE_URI)) {
            assertTrue(share.moveToFirst());
            assertEquals("u-1", new JSONObject(share.getString(share.getColumnIndex("settings_json"))).getString("CanonIdUUID"));
        }
        bridge.setCCUploadStatus("u-1", "SETTING_WIFI_ONLY_DISABLE");
        bridge.getCCUploadSettings("u-1");
        assertEquals("setCCUploadSettings(true,false)", js());
        bridge.setCCUploadStatus("u-1", "PAUSE");
        // PAUSE is stored under uploadStopFlagKey, the flag the upload service obeys in
        // CameraUploadTest, and the page is told the upload stopped.
        assertEquals("PAUSE", prefs.getString(Constants.uploadStopFlagKey, null));
        assertEquals("stopCCUploadProgress('PAUSE')", js());
        bridge.setCCUploadStatus("u-1", "SETTING_DISABLE");
        // Disabling removes the settings row entirely, and the page is told both flags are false.
        try (Cursor rows = settings(ProviderUris.SETTINGS_URI)) {
            assertEquals(0, rows.getCount());
        }
        assertEquals("setCCUploadSettings(false,false)", js());
    }
}
