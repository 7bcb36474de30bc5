/*
 * Connects a page loaded in a WebView to the native Android app. The page calls the methods marked
 * @JavascriptInterface, and native results go back to it by evaluating named JavaScript functions
 * on the UI thread. It covers several features: auto-upload settings kept through a content
 * provider and encrypted preferences, a token refresh handshake, image download and sharing,
 * reading contact emails, the camera/QR flow, media permissions and analytics events. Shared state
 * is the singleton instance, the two share guards, and the idTokenSet flag, which setIdToken sets
 * and waitForIdToken polls. Permission requests started here finish only when the activity
 * forwards its result to handlePermissionResult.
 */
package image.canon.view;

import image.canon.database.MessageDatabase;

import S2.EncryptedPreferences;
import preferences.TokenState;

import O2.AuthCallback;

import logging.AppLogger;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import image.canon.MainActivity;
import image.canon.activity.NotificationActivity;
import image.canon.bean.MessageBean;
import image.canon.constant.Constants;
import provider.ProviderUris;
import image.canon.service.CCAutoUploadService;
import image.canon.util.FirebaseAnalyticsHelper;
import auth.IdTokenManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;
import static androidx.core.content.ContextCompat.checkSelfPermission;

/**
 * JavaScript bridge methods run on a WebView background thread, not the UI thread, so calls that
 * touch the WebView are posted with activity.runOnUiThread before evaluateJavascript runs.
 */
public class WebViewAppInterface {
    /**
     * Set once by getInstance; after that, later getInstance calls ignore their context, activity
     * and webView arguments.
     */
    public static WebViewAppInterface instance = null;
    public String logTag = WebViewAppInterface.class.getSimpleName();
    public Context context;
    public Activity activity;
    public MainActivity mainActivity;
    public WebView webView;
    public MessageDatabase database;
    /**
     * Request codes passed to requestPermissions; handlePermissionResult tells the contacts,
     * storage and camera flows apart by these values.
     */
    public Integer contactsRequestCode = 400;
    public Integer storageRequestCode = 401;
    public Integer cameraRequestCode = 402;
    /**
     * Not used as a request code here; it is passed to MainActivity.showPermissionDialog to pick
     * the camera-denied dialog.
     */
    public Integer cameraDeniedCode = 403;
    /**
     * Plain flag that keeps shareImage and shareImages from overlapping; it is reset one second
     * after each attempt, whether the attempt worked or not.
     */
    public boolean shareInProgress = false;
    /**
     * Atomic guard for shareImageUris; compareAndSet lets only one caller past until
     * clearShareGuard runs.
     */
    public AtomicBoolean shareGuard = new AtomicBoolean(false);
    /**
     * Minimum gap, in seconds, between two token refreshes, checked against the epoch-second
     * timestamp kept in encrypted preferences.
     */
    public int tokenRefreshIntervalSeconds = 5;
    /**
     * With waitIntervalMillis at 100, fifty attempts cap the wait for a new token at about 5
     * seconds.
     */
    public int maxWaitAttempts = 50;
    public long waitIntervalMillis = 100;
    /**
     * Volatile because setIdToken writes it on the bridge thread while waitForIdToken reads it on
     * its own worker thread.
     */
    public volatile boolean idTokenSet = false;

    public WebViewAppInterface(Context context, Activity activity, WebView webView) {
        this.context = context;
        this.activity = activity;

        // mainActivity stays null when the activity is some other type; setIdToken checks for null
        // before calling registerDevice.
        if (activity instanceof  MainActivity) {
            mainActivity = (MainActivity)activity;
        }

        this.webView = webView;
        // Each instance opens its own message database handle, used by getUnreadNotificationCount.
        this.database = MessageDatabase.newInstance();
    }

    /**
     * Synchronized so that two racing callers can't create two bridges; only the application
     * context is kept, which avoids holding the passed context itself.
     */
    public static synchronized WebViewAppInterface getInstance(Context context, Activity activity, WebView webView) {
        if (instance == null) {
            instance = new WebViewAppInterface(context.getApplicationContext(),activity, webView);
        }
        return instance;
    }

    /**
     * The same array is used both to request media permissions and to evaluate them in
     * getStoragePermissionStatus, so the two stay in step per SDK level.
     */
    @NonNull
    public static String[] getMediaPermissions() {
        // Below Android 14 only full image and video access exist; from Android 14 the partial
        // "user selected" permission is added as a third entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new String[]{READ_MEDIA_IMAGES, READ_MEDIA_VIDEO};
        } else {
            return new String[]{READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_VISUAL_USER_SELECTED};
        }
    }

    /**
     * Refresh the token from the UI thread.
     */
    public final void refreshToken() {
        // Call the JavaScript function refreshTokenApp().
        webView.evaluateJavascript("refreshTokenApp()", value -> {
            // 'value' is the JSON-encoded result of refreshTokenApp().
            new Thread(() -> waitForIdToken(value)).start(); // Wait for the idToken off the main thread
        });
    }

    /**
     * Polls idTokenSet, which refreshTokenIfStale clears and setIdToken sets, sleeping 100 ms
     * between checks; the value argument is not read. The method returns as soon as the flag is
     * set or the thread is interrupted, and after 50 empty checks it only logs a timeout.
     */
    public final void waitForIdToken(String value) {
        int attempts = 0;

        while (attempts < maxWaitAttempts) {
            if (idTokenSet) {
                return;
            }

            try {
                Thread.sleep(waitIntervalMillis);
            } catch (InterruptedException e) {
                return;
            }
            attempts++;
        }

        // Log that the idToken was not set within the timeout period.
        AppLogger.info(logTag, "Timeout waiting for idTokenSet");
    }

    /**
     * Notify the WebView of the upload progress from the UI thread.
     */
    public final void sendUploadProgress(int percent, int status) {
        // Numbers are concatenated directly into the call, so percent 42 and status 1 give
        // "setCCUploadProgress(42,1)".
        String script = "setCCUploadProgress(" + percent + "," + status + ")";
        webView.evaluateJavascript(script, null); // No need to process result
    }

    /**
     * Notify the WebView of the upload settings.
     */
    public final void sendUploadSettings(boolean isEnabled,boolean isWifiOnly) {
        // Locale.US with %b yields JavaScript boolean literals, e.g. (true, false) becomes
        // "setCCUploadSettings(true,false)".
        String status = String.format(Locale.US, "%b,%b", isEnabled,isWifiOnly);
        webView.evaluateJavascript("setCCUploadSettings(" + status + ")", null);
    }

    public final void sendUploadStoppedNoWifi() {
        // The single quotes make the page receive a string literal rather than an identifier.
        String status = "'NO_WIFI'";
        webView.evaluateJavascript("stopCCUploadProgress(" + status + ")", null);
    }

    public final void sendUploadPaused() {
        String status = "'PAUSE'";
        webView.evaluateJavascript("stopCCUploadProgress(" + status + ")", null);
    }

    /**
     * Posted one second after shareImage finishes, through the main-looper Handler, so the flag is
     * released even after a failed share.
     */
    public final void resetShareFlagForImage() {
        shareInProgress = false;
    }

    public final void resetShareFlagForImages() {
        shareInProgress = false;
    }

    /**
     * Posted one second after shareImageUris, which keeps repeated taps within that window from
     * opening several choosers.
     */
    public final void clearShareGuard() {
        shareGuard.set(false);
    }

    public final void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Writes a one-row JSON settings record, keyed by the user id in the "id" column;
     * handleDisable deletes it with "id = ?". A JSONException while building it is rethrown
     * unchecked.
     */
    public final void saveSettingsJson(String userId) {
        ContentValues values = new ContentValues();
        JSONObject ccSettingsEnabledJson = null;

        try {
            ccSettingsEnabledJson = new JSONObject();
            ccSettingsEnabledJson.put("FormatVersion", 1);
            ccSettingsEnabledJson.put("SettingEnabled", true);
            ccSettingsEnabledJson.put("CanonIdUUID", userId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        String jsonString = ccSettingsEnabledJson.toString(); // Convert the JSON object to a string
        values.put("id", userId);
        values.put("settings_json", jsonString);

        // A null Uri from insert means the provider stored nothing; the outcome is only logged,
        // and callers get no result.
        Uri uri = context.getContentResolver().insert(ProviderUris.SETTINGS_SHARE_URI, values);
        if (uri != null) {
            AppLogger.info(logTag, "CCSettingsEnabledJson saved successfully");
        } else {
            AppLogger.info(logTag, "Failed to save CCSettingsEnabledJson");
        }
        values.clear();
    }

    /**
     * Refreshes the token unless it was refreshed within the refresh interval.
     */
    public void refreshTokenIfStale() {
        // Skips the refresh when the last one is less than tokenRefreshIntervalSeconds old: with a
        // stored 1000 and a current 1003, the gap of 3 is under 5 and the method returns; at 1005
        // it refreshes. A stored 0 means no refresh has been recorded yet.
        EncryptedPreferences encryptedPreferences = new EncryptedPreferences(context,"encrypted");
        long lastTokenRefreshTimeSecond = 0;
        lastTokenRefreshTimeSecond = encryptedPreferences.getLong("LAST_REFRESH_TOKEN_TIME",lastTokenRefreshTimeSecond);
        long currentTimeSeconds = System.currentTimeMillis() / 1000;

        if (lastTokenRefreshTimeSecond != 0 && (currentTimeSeconds - lastTokenRefreshTimeSecond) < tokenRefreshIntervalSeconds) {
            return;
        }

        // The new timestamp is stored before the refresh starts, so calls arriving within the next
        // 5 seconds return early instead of starting another one.
        encryptedPreferences.putLong("LAST_REFRESH_TOKEN_TIME", currentTimeSeconds);
        // Cleared before refreshing so that waitForIdToken waits for the next setIdToken call
        // rather than seeing an older one.
        idTokenSet = false;
        activity.runOnUiThread(this::refreshToken);
    }

    /**
     * Requires a non-empty https URL, then streams it into the external cache directory under
     * fileName, replacing any file with that name. IO errors reach the caller. The result is a
     * content URI from the FileProvider authority, which other apps can be granted access to.
     */
    public final Uri downloadToCache(String fileName, String cacheUrl) throws Exception {
        if (cacheUrl == null || cacheUrl.isEmpty()) {
            throw new IllegalArgumentException("File path is null or empty");
        }
        if (!"https".equals(Uri.parse(cacheUrl).getScheme())) {
            throw new IllegalArgumentException("Not an https address: " + cacheUrl);
        }

        File file = new File(context.getExternalCacheDir(), fileName);

        try(InputStream in = new URL(cacheUrl).openStream();
            ReadableByteChannel rbc = java.nio.channels.Channels.newChannel(in);
            FileOutputStream fos = new FileOutputStream(file);
            FileChannel outChannel = fos.getChannel()) {
            // Long.MAX_VALUE as the count means copy until the blocking source stream reaches its
            // end.
            outChannel.transferFrom(rbc, 0, Long.MAX_VALUE);
        }

        return FileProvider.getUriForFile(context, "image.canon.fileprovider", file);
    }

    /**
     * Takes the file name from the percent-encoded filename parameter in the URL, up to the next
     * '&', and decodes it. For example "…%27%27IMG_0001.JPG&sig=…" gives "IMG_0001.JPG". Nothing
     * is enqueued when the marker is missing or the name would land outside Pictures.
     */
    public final void enqueueDownload(String url) {
        String fileName = null;
        Pattern pattern = Pattern.compile("filename%2A%3DUTF-8%27%27([^&]+)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String encodedFileName = matcher.group(1);
            fileName = Uri.decode(encodedFileName);
        }

        if (fileName != null && isInsidePicturesDir(fileName)) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The system DownloadManager saves into the public Pictures directory and shows a
            // notification when the download completes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            downloadManager.enqueue(request);
        }
    }

    /**
     * Compares canonical paths, so "../x.jpg" resolves above Pictures and fails, while
     * "album/x.jpg" passes. Adding the separator keeps a sibling such as "Pictures2" from
     * matching, and an empty name, which resolves to Pictures itself, also fails.
     */
    private boolean isInsidePicturesDir(String fileName) {
        try {
            File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stores NO_WIFI as the upload stop reason, tells the page on the UI thread, and cancels
     * uploads only when the service instance exists; handleRestart clears the stored reason.
     */
    public final void handleNoWifi(CCAutoUploadService service) {
        String skipUploadReason = "NO_WIFI";
        EncryptedPreferences stopFlagPrefs = new EncryptedPreferences(context,"encrypted");
        stopFlagPrefs.putString(Constants.uploadStopFlagKey, skipUploadReason);
        activity.runOnUiThread(this::sendUploadStoppedNoWifi);
        if (service != null) {
            service.cancelAllUploads();
        }
    }

    /**
     * Same sequence as handleNoWifi, with the reason PAUSE, so the page shows a paused state
     * instead of a missing network.
     */
    public final void handlePause(CCAutoUploadService service) {
        String skipUploadReason = "PAUSE";
        EncryptedPreferences stopFlagPrefs = new EncryptedPreferences(context,"encrypted");
        stopFlagPrefs.putString(Constants.uploadStopFlagKey, skipUploadReason);
        activity.runOnUiThread(this::sendUploadPaused);
        if (service != null) {
            service.cancelAllUploads();
        }
    }

    /**
     * Stores DISABLE as the stop reason, cancels running uploads, then deletes the user's rows
     * from four provider tables. The shared-settings table is matched on "id", the others on
     * "user_id".
     */
    public final void handleDisable(String userId, CCAutoUploadService service) {
        String skipUploadReason = "DISABLE";
        EncryptedPreferences stopFlagPrefs = new EncryptedPreferences(context,"encrypted");
        stopFlagPrefs.putString(Constants.uploadStopFlagKey, skipUploadReason);
        if (service != null) {
            service.cancelAllUploads();
        }

        deleteRows(ProviderUris.SETTINGS_URI, "user_id = ?", new String[]{userId});
        deleteRows(ProviderUris.UPLOAD_FILES_INFO_URI, "user_id = ?", new String[]{userId});
        deleteRows(ProviderUris.UPLOAD_FILES_URI, "user_id = ?", new String[]{userId});
        deleteRows(ProviderUris.SETTINGS_SHARE_URI, "id = ?", new String[]{userId});

        // Reset the UI
        activity.runOnUiThread(() -> sendUploadSettings(false, false));
    }

    /**
     * The user id comes from the "userid" preference written by setIdToken; while it is empty
     * nothing happens. A new settings row starts enabled with Wi-Fi-only on, and only a successful
     * insert writes the shared JSON and tells the page (true, true).
     */
    public final void enableUploadSettings() {
        EncryptedPreferences displayPrefs = new EncryptedPreferences(context,"encrypted");
        String userId = displayPrefs.getString("userid", "");
        if (userId != null && userId.length() > 0) {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("setting_enabled", true);
            values.put("wifi_only_enabled", true);
            Uri uri = context.getContentResolver().insert(ProviderUris.SETTINGS_URI, values);
            if (uri != null) {
                saveSettingsJson(userId);
                activity.runOnUiThread(() -> sendUploadSettings(true, true));
            }
            values.clear();
        }
    }

    /**
     * Tells the page (true, false) only when at least one row changed; the enabled flag sent is
     * fixed, not read from the row.
     */
    public final void disableWifiOnly(String userId) {
        ContentValues values = new ContentValues();
        values.put("wifi_only_enabled", false);
        String whereClause = "user_id = ?";
        String[] whereArgs = { userId };
        int rowsUpdated = context.getContentResolver().update(ProviderUris.SETTINGS_URI, values, whereClause, whereArgs);
        if (rowsUpdated > 0) {
            AppLogger.info(logTag, "Successfully updated data");
            activity.runOnUiThread(() -> sendUploadSettings(true, false));
        } else {
            AppLogger.info(logTag, "Failed to update data");
        }
        values.clear();
    }

    /**
     * Mirror of disableWifiOnly: sets the column to true and tells the page (true, true) only when
     * a row was updated.
     */
    public final void enableWifiOnly(String userId) {
        ContentValues values = new ContentValues();
        values.put("wifi_only_enabled", true);

        // Specify the row(s) to update based on condition
        String whereClause = "user_id = ?";
        String[] whereArgs = { userId };
        int rowsUpdated = context.getContentResolver().update(ProviderUris.SETTINGS_URI, values, whereClause, whereArgs);
        if (rowsUpdated > 0) {
            AppLogger.info(logTag, "Successfully updated data");
            activity.runOnUiThread(() -> sendUploadSettings(true,true));
        } else {
            AppLogger.info(logTag, "Failed to update data");
        }
        values.clear();
    }

    /**
     * Writes null to clear the stop reason set by the NO_WIFI, PAUSE and DISABLE handlers; it
     * neither notifies the page nor calls the service.
     */
    public final void handleRestart(CCAutoUploadService service) {
        EncryptedPreferences displayPrefs = new EncryptedPreferences(context,"encrypted");
        displayPrefs.putString(Constants.uploadStopFlagKey, null);
    }

    /**
     * Lets the singleton target a new WebView, since getInstance keeps the first one it was given.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Shares multiple images to the user's preferred app.
     *
     * @param imageUris the content URIs of the images to share
     */
    public final void shareImageUris(ArrayList<Uri> imageUris) {
        // Only the caller that flips the guard from false to true goes on; any concurrent caller
        // logs and returns.
        if (!shareGuard.compareAndSet(false, true)) {
            AppLogger.info(logTag, "Sharing is already in progress.");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            Intent shareIntent = Intent.createChooser(intent, "Share Images");

            List<ResolveInfo> resInfoList;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PackageManager.ResolveInfoFlags flags = PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
                resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, flags);
            } else {
                resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            }

            // Grants read access for every URI to every package that resolves the chooser intent,
            // e.g. 3 packages and 2 images give 6 grants.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                for (Uri uri : imageUris) {
                    activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            activity.startActivity(shareIntent);

            // Delete temporary images
            for (Uri imageUri : imageUris) {
                File fileToDelete = new File(imageUri.getPath());
                if (fileToDelete.exists()) {
                    fileToDelete.delete(); // Delete the temporary file
                }
            }

        } catch (Exception e) {
            AppLogger.error(logTag, "Error while sharing images: " + e.getMessage());
        } finally {
            // Runs on every path, error included, so the guard always clears after one second.
            new Handler(Looper.getMainLooper()).postDelayed(this::clearShareGuard, 1000);
        }
    }

    /**
     * Lets non-UI callers load a URL, since WebView.loadUrl has to run on the UI thread.
     */
    public void loadUrlOnUiThread(String url) {
        activity.runOnUiThread(() -> loadUrl(url));
    }

    /**
     * Closes the popup browser window.
     */
    @JavascriptInterface
    public void closePopupBrowser() {
        // Delegates directly to MainActivity.
        mainActivity.warmUpCustomTab();
    }

    /**
     * Downloads an image from the specified URL.
     *
     * @param imgInfo the image URL
     */
    @JavascriptInterface
    public void downloadImage(String imgInfo) {
        // Exceptions are logged here so that a bad URL doesn't escape the bridge call into the
        // page.
        try {
            enqueueDownload(imgInfo);
        } catch (Exception e) {
            AppLogger.error(logTag, "Failed to download image: " + e.getMessage());
        }
    }

    /**
     * Downloads multiple images from the provided list of image information.
     * For each image, the {@link #downloadImage(String)} method is called.
     *
     * @param imageList A JSON array string where each element is a string representing
     *                  an image's information. The format of the string should be
     *                  compatible with the {@link #downloadImage(String)} method.
     */
    @JavascriptInterface
    public void downloadImages(String imageList) throws JSONException {
        // A malformed array throws before any download starts; after that, a failing entry is
        // skipped and the remaining entries are still tried.
        JSONArray imagesArray = new JSONArray(imageList);
        for (int i = 0; i < imagesArray.length(); i++) {
            try {
                String singleImage = imagesArray.getString(i);
                downloadImage(singleImage);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Retrieves the CC upload settings for the user specified.
     *
     * @param userId user id
     */
    @JavascriptInterface
    public void getCCUploadSettings(String userId) {
        // On Android 12L and below (API 32 or lower) the method returns without calling back, so
        // the page gets no settings reply.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            return;
        }

        boolean isSettingEnabled = false;
        boolean isWifiOnlyEnabled = false;
        // URI 및 projection, where 절 설정
        Uri settingsUri = ProviderUris.SETTINGS_URI;
        String[] projection = {
                "setting_enabled",
                "wifi_only_enabled"
        };
        String selection = "user_id = ?"; // 'user_id' 컬럼으로 사용자 조회
        String[] selectionArgs = { userId };  // 전달받은 userId 값을 인자로 전달

        // 쿼리 실행 (contentResolver 사용)
        Cursor cursor = context.getContentResolver().query(
                settingsUri,
                projection,                      // 반환할 컬럼 목록
                selection,                       // SELECT 할 조건 절 (WHERE)
                selectionArgs,                   // 조건절 값
                null                             // 정렬 순서 (필요 시 지정)
        );

        // 결과 처리
        if (cursor != null) {
            // If several rows match, the last row read wins; with no rows both flags stay false.
            while (cursor.moveToNext()) {
                int settingEnabledIndex = cursor.getColumnIndex("setting_enabled");
                if (settingEnabledIndex != -1) {
                    isSettingEnabled = cursor.getInt(settingEnabledIndex) > 0; // 0 또는 1 값을 Boolean으로 변환
                }
                int wifiOnlyEnabledIndex = cursor.getColumnIndex("wifi_only_enabled");
                if (wifiOnlyEnabledIndex != -1) {
                    isWifiOnlyEnabled = cursor.getInt(wifiOnlyEnabledIndex) > 0;
                }
                // 결과를 로그로 출력
                AppLogger.info(logTag, "Setting Enabled: " + isSettingEnabled + ", Wifi Only Enabled: " + isWifiOnlyEnabled);
            }
            cursor.close(); // 커서 닫기
        } else {
            AppLogger.info(logTag, "No data found for User ID: " + userId);
        }
        // The reply goes through setCCUploadSettings, which posts the JavaScript call to the UI
        // thread.
        setCCUploadSettings(isSettingEnabled, isWifiOnlyEnabled);
    }

    /**
     * retrieve the email of all device contacts.
     */
    @JavascriptInterface
    public void getContactEmailList() {
        // Without READ_CONTACTS it only requests the permission; handlePermissionResult calls this
        // method again once the permission is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, contactsRequestCode);
        } else {
            Uri cursorUri = ContactsContract.Contacts.CONTENT_URI;
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(cursorUri, null, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);
            // Contacts are visited in primary sort-key order, and each contact with an email sends
            // one callback to the page.
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String email = "";
                String displayName = "";

                // The contact id comes from the provider's own _ID column and is joined into the
                // selection to find that contact's emails.
                Cursor emailCursor = cr.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId,
                        null,
                        null);

                if (emailCursor != null) {
                    // Only the first email row is read, so a contact with several addresses
                    // reports one, and a contact with none is skipped.
                    if (emailCursor.moveToNext()) {
                        email = emailCursor.getString(emailCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
                        // The display name comes from the outer contacts cursor, not the email
                        // cursor.
                        displayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
                        String finalEmail = email;
                        String finalDisplayName = displayName;
                        activity.runOnUiThread(() -> sendContactEmail(finalDisplayName, finalEmail));
                    }
                    emailCursor.close();
                }
            }
            cursor.close();
        }
    }

    /**
     * retrieve the all camera permissions of the mobile app
     */
    @JavascriptInterface
    public void getMobileAppCameraPermisson() {
        // Once granted, the QR reader opens at once; otherwise the request result arrives in
        // handlePermissionResult, which opens it through openQrScanner.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
        } else {
            activity.runOnUiThread(this::openQrReader);
        }
    }

    /**
     * retrieve the version of the mobile app.
     */
    @JavascriptInterface
    public void getMobileAppVersion() {
        if (activity != null) {
            // The version string is a literal here, not read from package information.
            activity.runOnUiThread(() -> sendAppVersion("2.1.10"));
        }
    }

    /**
     * retrieve unread notification count
     */
    @JavascriptInterface
    public void getUnreadNotificationCount() {
        if (activity != null) {
            // The count is the number of messages the database returns for type "2"; a null or
            // empty list gives 0.
            ArrayList<MessageBean> list = this.database.getMessagesByType("2");
            int count = 0;
            if (list != null && list.size() > 0) {
                count = list.size();
            }
            int finalCount = count;
            activity.runOnUiThread(() -> sendUnreadCount(finalCount));
        }
    }

    /**
     * open the notification view
     */
    @JavascriptInterface
    public void openNotificationView() {
        if (activity != null) {
            // Started from the activity so the new screen sits on the current task.
            Intent intent = new Intent(activity, NotificationActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * This method should be called from your Activity's onRequestPermissionsResult().
     * It handles the results of the contacts, camera and storage permission requests.
     */
    public void handlePermissionResult(int requestCode,
                                       @NonNull String[] permissions,
                                       @NonNull int[] grantResults) {
        // The contacts branch reruns getContactEmailList once for each granted result, which is
        // once for the single permission it asks for.
        if (requestCode == contactsRequestCode && grantResults.length > 0) {
            for (int result: grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    getContactEmailList();
                }
            }
        } else if (requestCode == cameraRequestCode && grantResults.length > 0) {
            // Each camera result is handled on its own: a grant opens the scanner, and a denial
            // with no rationale to show leads to the camera-denied dialog.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // The user granted the permission; switch to the UI thread to open the QR reader.
                    activity.runOnUiThread(() -> openQrScanner());
                } else {
                    // If the permission was denied and also permanently denied ("don't ask again"),
                    // show the permission dialog.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])
                            && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        mainActivity.showPermissionDialog(cameraDeniedCode);
                    }
                }
            }
        } else if (requestCode == storageRequestCode && grantResults.length > 0) {
            // The storage branch enables upload only when every requested media permission is
            // granted. A denial whose rationale can still be shown leaves it "negotiable": for
            // example, images granted and video denied with rationale true results in neither
            // enabling nor a dialog.
            boolean isPermissionsGranted = true;
            boolean isNegotiable = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermissionsGranted = false;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        isNegotiable = false;
                    }
                }
            }

            if (isPermissionsGranted) {
                enableUploadSettings();
                return;
            }

            // No rationale for some denied permission means the system won't prompt again, so the
            // app shows its own permission dialog instead.
            if (!isNegotiable) {
                mainActivity.showPermissionDialog(storageRequestCode);
            }
        }
    }

    /**
     * JSONObject.quote returns a double-quoted literal with quotes and backslashes escaped, which
     * JavaScript parses as a string.
     */
    public final void sendContactEmail(String displayName, String email) {
        // Quote the values so that apostrophes in names or emails cannot break the script
        String script = "setContactEmailList(" + JSONObject.quote(displayName) + "," + JSONObject.quote(email) + ")";
        webView.evaluateJavascript(script, null);
    }

    public final void openQrReader() {
        // Sends the same script as openQrScanner; the argument reaches the page as the string
        // 'true', not a boolean.
        String script = "startQrCodeReader('" + "true" + "')";
        webView.evaluateJavascript(script, null);
    }

    public final void sendAppVersion(String appVersion) {
        String script = "setMobileAppVersion('" + appVersion + "')";
        webView.evaluateJavascript(script, null);
    }

    public final void sendUnreadCount(int unreadCount) {
        // The count is wrapped in quotes, so the page receives text, e.g. '3' rather than 3.
        String script = "setUnreadNotificationCount('" + unreadCount + "')";
        webView.evaluateJavascript(script, null);
    }

    public final void openQrScanner() {
        String script = "startQrCodeReader('" + "true" + "')";
        webView.evaluateJavascript(script, null);
    }

    /**
     * Checks and returns the current media storage permission status for the application.
     *
     * @return The current {@link StoragePermissionStatus}.
     */
    @NonNull
    public StoragePermissionStatus getStoragePermissionStatus() {
        // Below Android 14 the result is GRANTED only when both image and video are granted. From
        // Android 14, either full permission gives GRANTED, only the user-selected one gives
        // USER_SELECTED, and none gives DENIED. So images granted with video denied counts as
        // GRANTED on 14 but DENIED on 13.
        StoragePermissionStatus permissionStatus = null;
        boolean hasLimitedAccess = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            for (final String permission : getMediaPermissions()) {
                final int result = checkSelfPermission(context, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionStatus = StoragePermissionStatus.DENIED;
                    break;
                }
            }

            // Reached as GRANTED only when the loop finished without finding a denial.
            if (permissionStatus != StoragePermissionStatus.DENIED) {
                permissionStatus = StoragePermissionStatus.GRANTED;
            }
        } else {
            for (final String permission : getMediaPermissions()) {
                final int result = checkSelfPermission(context, permission);

                if (result == PackageManager.PERMISSION_GRANTED) {
                    if (READ_MEDIA_VISUAL_USER_SELECTED.equals(permission)) {
                        hasLimitedAccess = true;
                    } else {
                        permissionStatus = StoragePermissionStatus.GRANTED;
                    }
                }
            }

            // Stays null only when no full permission was granted; partial access then decides
            // between USER_SELECTED and DENIED.
            if (permissionStatus == null) {
                permissionStatus = hasLimitedAccess ? StoragePermissionStatus.USER_SELECTED : StoragePermissionStatus.DENIED;
            }
        }

        return permissionStatus;
    }

    /**
     * Zero deleted rows is logged as a failure, including when no row matched to begin with.
     */
    public final void deleteRows(Uri uri, String whereClause, String[] whereArgs) {
        int rowsDeleted = context.getContentResolver().delete(uri, whereClause, whereArgs);

        if (rowsDeleted > 0) {
            AppLogger.info(logTag, "Successfully deleted data");
        } else {
            AppLogger.info(logTag, "Failed to delete data");
        }
    }

    /**
     * record an action (interaction or gesture)
     * @param actionName the name of the action
     */
    @JavascriptInterface
    public void sendEventForAction(@NonNull String actionName) {
        // Forwards the page's action name unchanged to the analytics helper singleton.
        FirebaseAnalyticsHelper.getInstance().logSimpleAction(actionName);
    }

    /**
     * record an image action event with its selection type
     * @param actionName the name of the image action
     * @param selectedElementCount the number of selected elements
     * @param actionSelectionType "multiple" for a multiple selection, otherwise single
     */
    @JavascriptInterface
    public void sendEventForImageAction(@NonNull String actionName, @NonNull String selectedElementCount, @NonNull String actionSelectionType) {
        // A non-numeric count throws NumberFormatException back through the bridge before anything
        // is logged.
        int count = Integer.parseInt(selectedElementCount);

        // Exact, case-sensitive match: any other value, "Multiple" included, is logged as a single
        // selection.
        if (actionSelectionType.equals("multiple")) {
            FirebaseAnalyticsHelper.getInstance().logImageAction(actionName, count, FirebaseAnalyticsHelper.ActionSelectionType.multiple);
        } else {
            FirebaseAnalyticsHelper.getInstance().logImageAction(actionName, count, FirebaseAnalyticsHelper.ActionSelectionType.single);
        }
    }

    /**
     * sendEventForTransferAction
     * @param actionName the name of the transfer action
     * @param selectedElementCount the number of selected elements
     * @param actionSelectionType "multiple" for a multiple selection, otherwise single
     */
    @JavascriptInterface
    public void sendEventForTransferAction(@NonNull String actionName, @NonNull String selectedElementCount, @NonNull String actionSelectionType) {
        int count = Integer.parseInt(selectedElementCount);

        if (actionSelectionType.equals("multiple")) {
            // The helper takes count, selection type and then the name, an order that differs from
            // logImageAction.
            FirebaseAnalyticsHelper.getInstance().logTransferAction(count, FirebaseAnalyticsHelper.ActionSelectionType.multiple, actionName);
        } else {
            FirebaseAnalyticsHelper.getInstance().logTransferAction(count, FirebaseAnalyticsHelper.ActionSelectionType.single, actionName);
        }
    }

    /**
     * sendEventForViewAction
     * @param mode the view mode
     */
    @JavascriptInterface
    public void sendEventForViewAction(@NonNull String mode) {
        // The view mode string is passed through unchanged.
        FirebaseAnalyticsHelper.getInstance().logViewDetail(mode);
    }

    /**
     * Notify the WebView of the upload progress from the UI thread.
     */
    @JavascriptInterface
    public void setCCUploadProgress(int percent, int status) {
        // Called from the page and echoed back to the page's own setCCUploadProgress function
        // after a hop to the UI thread.
        activity.runOnUiThread(() -> sendUploadProgress(percent,status));
    }

    /**
     * Notify the WebView of the upload settings from the UI thread.
     */
    @JavascriptInterface
    public void setCCUploadSettings(boolean isEnabled,boolean isWifiOnly) {
        // Also called natively by getCCUploadSettings, from whatever thread that runs on, which is
        // why it posts to the UI thread.
        activity.runOnUiThread(() -> sendUploadSettings(isEnabled,isWifiOnly));
    }

    /**
     * set the status of the automatic upload of photos to the cloud.
     */
    @JavascriptInterface
    public void setCCUploadStatus(String userId, String status) {
        // The service instance may be null when it isn't running; the stop handlers check for that
        // before cancelling.
        CCAutoUploadService service = CCAutoUploadService.getInstance();
        Uri settingsUri = ProviderUris.SETTINGS_URI;
        ContentValues values = new ContentValues();

        switch (status) {
            case "SETTING_ENABLE":
                // Only full GRANTED enables at once; DENIED or USER_SELECTED starts a permission
                // request whose result goes to the storage branch of handlePermissionResult. The
                // userId argument is not used here, since enableUploadSettings reads the stored
                // id.
                if (getStoragePermissionStatus() != StoragePermissionStatus.GRANTED) {
                    ActivityCompat.requestPermissions(activity, getMediaPermissions(), storageRequestCode);
                } else {
                    enableUploadSettings();
                }
                break;
            case "SETTING_WIFI_ONLY_ENABLE":
                enableWifiOnly(userId);
                break;
            case "SETTING_WIFI_ONLY_DISABLE":
                disableWifiOnly(userId);
                break;
            case "NO_WIFI":
                handleNoWifi(service);
                break;
            case "PAUSE":
                handlePause(service);
                break;
            case "SETTING_DISABLE":
                handleDisable(userId, service);
                break;
            case "RESTART":
                handleRestart(service);
                break;
            default:
                // Statuses not in the list are only logged, so the page gets no reply.
                AppLogger.info(logTag, "Unknown status: " + status);
                break;
        }
    }

    /**
     * set the user id and the id token
     */
    @JavascriptInterface
    public void setIdToken(String userDbId, String idToken) {
        // Stores the login state, user id and token in encrypted preferences; the database name is
        // a fixed prefix plus the id without hyphens, e.g. "ab-12-cd" gives prefix + "ab12cd".
        EncryptedPreferences displayPrefs = new EncryptedPreferences(context,"encrypted");
        displayPrefs.putBoolean("isLogin", true);
        displayPrefs.putString("userid", userDbId);
        displayPrefs.putString("idToken", idToken);
        displayPrefs.putString("databaseName","ihub" + userDbId.replace("-",""));

        // Device registration is skipped when fireBaseState is already "open".
        if (!"open".equals(displayPrefs.getString("fireBaseState", ""))) {
            if (mainActivity != null) {
                mainActivity.registerDevice();
            }
        }
        // Setting this releases any waitForIdToken loop started by refreshTokenIfStale.
        idTokenSet = true;
        // 3,000,000 ms after now, that is 50 minutes.
        Constants.tokenExpiration = System.currentTimeMillis() + 3000000;

        IdTokenManager.initialize(context, idToken, new AuthCallback() {
            @Override
            public void onFailure(String idToken) {
                // TokenState.ready is set on failure as well as success, so readiness doesn't
                // depend on whether the token was accepted.
                TokenState.ready = true;
            }

            @Override
            public void onSuccess(String idToken) {
                // On success the upload service, if running, rebuilds its transfer utility so
                // later uploads use the new token; a failure there is logged, not rethrown.
                TokenState.ready = true;
                try {
                    CCAutoUploadService service = CCAutoUploadService.getInstance();
                    if (service != null) {
                        // Recreate the TransferUtility with the fresh token
                        service.reinitTransferUtility();
                    }
                } catch (Exception e) {
                    AppLogger.error(logTag, "Failed to reinitialize transferUtility: " + e.getMessage());
                }
            }
        });
        // Writes the WebView cookies to persistent storage so the session outlives the process.
        CookieManager.getInstance().flush();
    }

    /**
     * share one selected image
     * @param imgInfo the image info json
     */
    @JavascriptInterface
    public void shareImage(String imgInfo) {
        // Expects JSON shaped like {"imgInfo":{"links":{"largeThumbnail":url}}}; the thumbnail is
        // downloaded on the calling bridge thread under a random UUID .jpg name and then handed to
        // the chooser. Any failure is logged, and the flag resets one second later.
        if (shareInProgress) {
            return;
        }

        shareInProgress = true;
        try {
            JSONObject imgInfoJson = new JSONObject(imgInfo);
            imgInfoJson = imgInfoJson.getJSONObject("imgInfo");
            JSONObject links = imgInfoJson.getJSONObject("links");
            String cacheUrl = links.getString("largeThumbnail");
            String cacheFileName = UUID.randomUUID().toString() + ".jpg";
            Uri fileUri = downloadToCache(cacheFileName, cacheUrl);
            if (fileUri != null) {
                ArrayList<Uri> imageUris = new ArrayList<>();
                imageUris.add(fileUri);
                shareImageUris(imageUris);
            }
        } catch (Exception e) {
            AppLogger.info(logTag, "Failed to shareDetailImg: " + e.getMessage());
        } finally {
            new Handler(Looper.getMainLooper()).postDelayed(this::resetShareFlagForImage, 1000);
        }
    }

    /**
     * share multiple images
     * @param imgInfoList a list of the image info json
     */
    @JavascriptInterface
    public void shareImages(String imgInfoList) {
        if (shareInProgress) {
            return;
        }

        shareInProgress = true;
        try {
            // Each array element is itself a JSON string and is parsed a second time.
            JSONArray imgInfoArray = new JSONArray(imgInfoList);
            ArrayList<Uri> imageUris = new ArrayList<>();
            // Images are downloaded one after another before sharing, and the first failure leaves
            // the loop, so nothing is shared for the whole batch.
            for (int i = 0; i < imgInfoArray.length(); i++) {
                String imgInfo = imgInfoArray.getString(i);
                JSONObject imgInfoJson = new JSONObject(imgInfo);
                imgInfoJson = imgInfoJson.getJSONObject("imgInfo");
                JSONObject links = imgInfoJson.getJSONObject("links");
                String cacheUrl = links.getString("largeThumbnail");
                String cacheFileName = UUID.randomUUID().toString() + ".jpg";
                Uri fileUri = downloadToCache(cacheFileName, cacheUrl);
                if (fileUri != null) {
                    imageUris.add(fileUri);
                }
            }
            shareImageUris(imageUris);
        } catch (Exception e) {
            AppLogger.info(logTag, "Failed to download image:");
        } finally {
            // Runs whatever the outcome, so a failed batch blocks new share requests for one
            // second only.
            new Handler(Looper.getMainLooper()).postDelayed(this::resetShareFlagForImages, 1000);
        }
    }

    /**
     * USER_SELECTED can only be produced on Android 14 and later, where partial media access
     * exists.
     */
    public enum StoragePermissionStatus {GRANTED, DENIED, USER_SELECTED}
}
