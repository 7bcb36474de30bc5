/*
 * Each test builds one upload round. cameraAppShares inserts a JSON list into the share table,
 * MainActivity's poll turns it into a start intent, run() plays the system starting the service,
 * and awaitStopped() waits for the service to stop itself and then destroys it. State is shared
 * through statics and the provider: Constants.credentialExpiration, the pause flag set through the
 * bridge, the wifi state of the shadow ConnectivityManager, and the upload table. setUp logs in
 * through the bridge and switches upload on, so every test starts with valid credentials unless it
 * clears them. Results are read from the local server's S3 objects, the provider's tables, the
 * cache's temp copies and the last JavaScript sent to the page.
 */
package image.canon.upload;

import static android.os.Looper.getMainLooper;
import static image.canon.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import S2.EncryptedPreferences;
import image.canon.MainActivity;
import image.canon.TestSupport;
import image.canon.constant.Constants;
import image.canon.service.CCAutoUploadService;
import image.canon.view.WebViewAppInterface;
import provider.ProviderUris;
import server.AreaAws;
import server.LocalServer;

/**
 * The camera app's auto upload: the camera app shares images through CCContentProvider, MainActivity's poll
 * starts CCAutoUploadService, which uploads them to the local server's S3. The page's part (login hand-off,
 * settings, pause) is done by calling the bridge; the system's part by starting and destroying the service.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraUploadTest {
    private Application app;
    private LocalServer server;
    private LocalServer.Token login;
    /**
     * cameraAppShares writes this field into each share, so a test can change it to share as
     * another user.
     */
    private String userId;
    private FakeMediaStore media;
    private MainActivity activity;
    private WebViewAppInterface bridge;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.start();
        server.reset();
        CCAutoUploadService.instance = null; // a singleton that outlives a test in the same sandbox
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Robolectric calls a provider without Binder: the app's own calls come from its own package
        shadowOf(ShadowContentResolver.getProvider(ProviderUris.UPLOAD_FILES_URI)).setCallingPackage(app.getPackageName());
        media = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        setWifi(true);
        // Zero marks the credentials as expired, so the wait below passes only after the bridge's
        // login has fetched fresh ones.
        Constants.credentialExpiration = 0;
        login = server.login("camera.user@example.com");
        userId = login.user.id;
        activity = TestSupport.startWebShell();
        bridge = activity.webViewAppInterface;
        bridge.setIdToken(userId, login.value);
        waitUntil(() -> Constants.credentialExpiration > System.currentTimeMillis());
        // Upload is switched on the way the page does it, before any test makes a share.
        bridge.setCCUploadStatus(userId, "SETTING_ENABLE");
    }

    @Test
    public void twoCameraImagesReachS3UnderTheServersNewNames() throws Exception {
        // The server already holds IMG_0001.JPG for this user, so the new copy comes back renamed
        // IMG_0001(1).JPG, while IMG_0002.JPG has no clash and keeps its name.
        server.users.get(userId).files.put("IMG_0001.JPG", new JsonObject());
        JsonObject camera = new JsonObject();
        camera.addProperty("macAddress", "00:11:22:33:44:55");
        camera.addProperty("value", "My camera");
        // A camera filter entry on the server supplies the alias expected in the
        // origin-device-alias-id metadata below.
        server.users.get(userId).filter("camera").add(camera);
        byte[] first = "jpeg-1".getBytes();
        byte[] second = "jpeg-2".getBytes();
        cameraAppShares(media.add("IMG_0001.JPG", first), media.add("IMG_0002.JPG", second));

        ServiceController<CCAutoUploadService> c = run(pollStartsService());
        CCAutoUploadService service = c.get();
        waitUntil(() -> s3().size() == 2);
        // Two objects in S3 do not yet mean the service has counted them. The loop runs queued
        // main-looper tasks one at a time and sleeps 10 ms when none is queued, so background
        // threads can post more, until uploadedCount leaves zero.
        while (service.uploadedCount == 0) {
            if (shadowOf(getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(getMainLooper()).runOneTask();
            }
        }
        // With firstLoad cleared, syncUploads pushes progress to the page; at this point one of
        // the two uploads has been counted.
        activity.firstLoad = false;
        activity.syncUploads();
        assertEquals("setCCUploadProgress(1,2)", lastJs());
        awaitStopped(c);

        // Object keys are the bucket name, the original folder and the user id.
        String dir = "ihub-prd-content/images/original/" + userId + "/";
        AreaAws.S3Object renamed = s3().get(dir + "IMG_0001(1).JPG");
        assertArrayEquals(first, renamed.data);
        assertEquals("image/jpeg", renamed.contentType);
        // The original name travels Base64-encoded in the file-name metadata, so the renamed
        // object still records IMG_0001.JPG.
        assertEquals(Base64.getEncoder().encodeToString("IMG_0001.JPG".getBytes()), renamed.meta.get("file-name"));
        assertEquals("30", renamed.meta.get("initial-storage-period"));
        assertEquals("My camera", renamed.meta.get("origin-device-alias-id"));
        assertArrayEquals(second, s3().get(dir + "IMG_0002.JPG").data);
        // A finished round leaves no rows in the upload table and no upload_ temp copies in the
        // cache.
        assertEquals(0, rows(ProviderUris.UPLOAD_FILES_URI));
        assertEquals(0, tempCopies());
        activity.syncUploads();
        // With nothing left, the progress reads 0 of 0.
        assertEquals("setCCUploadProgress(0,0)", lastJs());
    }

    @Test
    public void aStartWithNothingToUploadEnds() throws Exception {
        // An intent with no shares behind it: the service must stop itself with nothing uploaded.
        awaitStopped(run(new Intent(app, CCAutoUploadService.class)));
    }

    @Test
    public void pauseFromThePageStopsTheUploadUntilRestart() throws Exception {
        cameraAppShares(media.add("IMG_0003.JPG", "jpeg-3".getBytes()));
        // The poll's start intent is taken before the pause, so the service starts only after the
        // page has paused it.
        Intent start = pollStartsService();
        bridge.setCCUploadStatus(userId, "PAUSE");
        awaitStopped(run(start));
        assertTrue(s3().isEmpty());
        // The paused item stays in the upload table for a later round.
        assertEquals(1, rows(ProviderUris.UPLOAD_FILES_URI));

        // Two seconds of poll time ask for no new start while paused, and the page has been told
        // the reason.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("stopCCUploadProgress('PAUSE')", lastJs());

        // RESTART lifts the pause, so the next poll starts the service again and the kept row is
        // uploaded.
        bridge.setCCUploadStatus(userId, "RESTART");
        awaitStopped(run(pollStartsService()));
        assertEquals(1, s3().size());
    }

    @Test
    public void wifiOnlyUploadStopsWhenWifiIsLost() throws Exception {
        cameraAppShares(media.add("IMG_0004.JPG", "jpeg-4".getBytes()));
        Intent start = pollStartsService();
        // Wifi is lost between the poll and the start; since SETTING_ENABLE left wifi-only on, the
        // service stops without uploading.
        setWifi(false);
        awaitStopped(run(start));
        assertTrue(s3().isEmpty());
        assertEquals(1, rows(ProviderUris.UPLOAD_FILES_URI));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("stopCCUploadProgress('NO_WIFI')", lastJs());
    }

    @Test
    public void expiredCredentialsAreRenewedThroughThePageBeforeUpload() throws Exception {
        Constants.credentialExpiration = 0; // as after a restart of the app's process
        cameraAppShares(media.add("IMG_0005.JPG", "jpeg-5".getBytes()));
        ServiceController<CCAutoUploadService> c = run(pollStartsService());
        // With expired credentials, the service asks the page for a new token instead of
        // uploading.
        assertEquals("refreshTokenApp()", lastJs());
        awaitStopped(c);
        assertTrue(s3().isEmpty());

        EncryptedPreferences prefs = new EncryptedPreferences(app, "encrypted");
        String oldKey = prefs.getString("accessKey", "");
        // server.issue mints a fresh token for the same user. Handing it over is the page's answer
        // to refreshTokenApp(), and it must replace the stored access key.
        bridge.setIdToken(userId, server.issue(login.user, new HashMap<>()).value);
        waitUntil(() -> Constants.credentialExpiration > System.currentTimeMillis());
        assertNotEquals(oldKey, prefs.getString("accessKey", ""));
        awaitStopped(run(pollStartsService()));
        assertEquals(1, s3().size());
    }

    @Test
    public void anItemTheServerGaveNoNewNameIsCountedSoTheServiceEnds() throws Exception {
        cameraAppShares(media.add("IMG_0006.JPG", "jpeg-6".getBytes()));
        Intent start = pollStartsService();
        // With the server's tokens cleared, the request for a new name fails. The item is still
        // counted, its row and temp copy are removed, and the service ends.
        server.tokens.clear();
        awaitStopped(run(start));
        assertTrue(s3().isEmpty());
        assertEquals(0, rows(ProviderUris.UPLOAD_FILES_URI));
        assertEquals(0, tempCopies());
    }

    @Test
    public void sharesOfAnotherUserAreDropped() throws Exception {
        String me = userId;
        // The share now names a user other than the logged-in one; the provider keeps it in
        // neither table and no service start follows.
        userId = "someone-else";
        cameraAppShares(media.add("IMG_0007.JPG", "jpeg-7".getBytes()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, rows(ProviderUris.UPLOAD_FILES_SHARE_URI));
        assertEquals(0, rows(ProviderUris.UPLOAD_FILES_URI));
        assertNull(shadowOf(app).getNextStartedService());
        userId = me;
    }

    @Test(expected = SecurityException.class)
    public void anotherAppMayShareButNotReadTheUploadTables() throws Exception {
        // Another package may insert into the share table and count it, but reading the upload
        // table throws the SecurityException the test expects.
        shadowOf(ShadowContentResolver.getProvider(ProviderUris.UPLOAD_FILES_URI)).setCallingPackage("com.example.other");
        cameraAppShares(media.add("IMG_0008.JPG", "jpeg-8".getBytes()));
        assertEquals(1, rows(ProviderUris.UPLOAD_FILES_SHARE_URI));
        rows(ProviderUris.UPLOAD_FILES_URI);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anotherAppsSelectionOnAShareTableNamesOnlyItsColumns() throws Exception {
        // The selection reaches into another table, which the provider refuses with
        // IllegalArgumentException for a caller from another package.
        shadowOf(ShadowContentResolver.getProvider(ProviderUris.UPLOAD_FILES_URI)).setCallingPackage("com.example.other");
        cameraAppShares(media.add("IMG_0009.JPG", "jpeg-9".getBytes()));
        app.getContentResolver().query(ProviderUris.UPLOAD_FILES_SHARE_URI, null,
                "EXISTS (SELECT 1 FROM cc_settings)", null, null).close();
    }

    /** The camera app's part: it hands the images over in the share table. */
    private void cameraAppShares(Uri... images) throws Exception {
        // This is the share table's list_json layout: the user id, the camera fields, and one Id
        // per image holding its content URI.
        JSONArray list = new JSONArray();
        for (Uri image : images) {
            list.put(new JSONObject().put("Id", image.toString()));
        }
        JSONObject json = new JSONObject().put("CanonIdUUID", userId).put("CameraSerialNumber", "012345678901")
                .put("CameraMacAddress", "0*1122334455").put("ImageList", list);
        ContentValues values = new ContentValues();
        values.put("list_json", json.toString());
        app.getContentResolver().insert(ProviderUris.UPLOAD_FILES_SHARE_URI, values);
    }

    /** Lets MainActivity's 1 s poll run until it asks for the upload service. */
    private Intent pollStartsService() {
        Intent start = null;
        // Up to four one-second idles give the 1 s poll time to fire; getNextStartedService reads
        // the recorded start without running the service.
        for (int i = 0; i < 4 && start == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);
        assertEquals(CCAutoUploadService.class.getName(), start.getComponent().getClassName());
        return start;
    }

    /** The system's part: creates and starts the service asked for. */
    private static ServiceController<CCAutoUploadService> run(Intent start) {
        // The poll only records the start; this creates the service and delivers onStartCommand
        // with flags 0 and start id 1.
        return Robolectric.buildService(CCAutoUploadService.class, start).create().startCommand(0, 1);
    }

    /** Waits until the service stopped itself, then destroys it as the system does. */
    private static void awaitStopped(ServiceController<CCAutoUploadService> c) throws InterruptedException {
        // isStoppedBySelf turns true once the service called stopSelf; destroy then runs
        // onDestroy, as the system would after the stop.
        waitUntil(() -> shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
    }

    private Map<String, AreaAws.S3Object> s3() {
        return server.area(AreaAws.class).objects;
    }

    private int rows(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The copies the service made in the cache to upload. */
    private int tempCopies() {
        // Counts the cache files whose names start with upload_.
        return app.getCacheDir().list((dir, name) -> name.startsWith("upload_")).length;
    }

    private String lastJs() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    private void setWifi(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // When wifi is off, the active network becomes the mobile entry, so the app sees no wifi
        // at all.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
    }
}
