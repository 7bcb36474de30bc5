/*
 * Hosts the web app in a WebView and connects it to the device: a JavaScript bridge links page
 * script to native code, links are sent to the WebView, a Custom Tab or the download manager, and
 * login, logout and relaunch deep links are handled. While the activity is resumed, a one-second
 * main-thread poll alternates between two jobs: moving upload entries from the shared provider
 * table into the upload table, and reporting upload status to the page or starting the auto-upload
 * service. Connectivity decides whether the WebView or a tap-to-retry status view is shown, and
 * the URL that was open when the network dropped is reloaded once it returns. Upload settings and
 * pending entries are read through content provider URIs, while login state lives in encrypted
 * preferences that logout clears.
 */
package image.canon;

import S2.EncryptedPreferences;
import util.StorageInitializer;
import util.WebViewHelper;

import presenter.UploadPresenter;

import provider.ProviderUris;

import logging.AppLogger;

import app.callback.StringCallback;

import image.canon.database.MessageDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import image.canon.activity.AgreementContentActivity;
import image.canon.activity.BaseActivity;
import image.canon.bean.MessageEvent;
import image.canon.constant.Constants;
import image.canon.service.CCAutoUploadService;
import image.canon.service.MyFirebaseMessagingService;
import image.canon.view.WebViewAppInterface;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Registered under an ARouter path, and as a StringCallback it receives presenter results through
 * deliver and onDeviceRegistered. The order in onCreate matters: the agreement check may finish
 * the activity before any view exists, and the WebView is set up before the presenter and the
 * status view.
 */
@Route(path = "/activity/MainActivity")
public class MainActivity extends BaseActivity implements StringCallback {
    public WebView webView;
    public Handler uiHandler;
    public WebViewAppInterface webViewAppInterface;
    public MessageDatabase messageDatabase;
    /**
     * Pending result callback from the page's file input, held until onActivityResult or the next
     * chooser request answers it with URIs or null.
     */
    public ValueCallback<Uri[]> fileChooserCallback;

    /**
     * Flipped on every poll tick and reset to true in onResume, so ticks alternate between
     * migrating shared upload entries and reporting status, starting with migration.
     */
    public boolean firstLoad = true;
    /**
     * Main-looper handler that schedules the poll; onPause and onDestroy remove its pending
     * runnable.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable pollRunnable;
    public UploadPresenter uploadPresenter;
    /**
     * URL that was showing when onResume found no network; loadPendingOrHome reloads it once and
     * then clears it.
     */
    public String pendingUrl;
    /**
     * Copy of the stored upload stop flag; a value of PAUSE keeps syncUploads from starting the
     * upload service.
     */
    public String uploadState = null;
    public boolean returningFromSettings = false;

    /**
     * Client and session exist only after bindCustomTabs connects and become null again on
     * disconnect, which is why each use checks for null.
     */
    public CustomTabsClient customTabsClient;
    public CustomTabsSession customTabsSession;
    public CustomTabsIntent customTabsIntent;
    public CustomTabsServiceConnection customTabsConnection;
    public TextView statusView;

    /**
     * Origin of the web app: it is the home page, the prefix for login callback URLs, and the only
     * origin granted web permissions.
     */
    public String baseUrl = "https://webapp.example";
    public String logTag = "MainActivity";
    /**
     * These status codes also serve as dialog selectors in showPermissionDialog and as request
     * codes for the app-settings screen.
     */
    public Integer unauthorizedCode = 401;
    public Integer forbiddenCode = 403;

    /**
     * Creates the presenter, hides the retry status view until an offline or error state shows it,
     * and builds the shared Custom Tabs intent used for links outside the web app.
     */
    private void initViews() {
        uploadPresenter = new UploadPresenter(this, this);
        statusView = findViewById(R.id.textViewStatus);
        statusView.setVisibility(View.GONE);
        customTabsIntent = new CustomTabsIntent.Builder().build();
    }

    private void startPresenter() {
        uploadPresenter.start(true);
    }

    private void attachRetryListener() {
        // Once the device is online again, a tap on the status view retries loading the page.
        statusView.setOnClickListener(retryClickListener);
    }

    /**
     * Passes no selection, so the provider is asked to delete without a filter, and entries handed
     * over through the shared URI are consumed once they are migrated or rejected.
     */
    public final void clearSharedCache() {
        Uri sharedUri = ProviderUris.UPLOAD_FILES_SHARE_URI;
        getContentResolver().delete(sharedUri, null, null);
        AppLogger.info(logTag, "cc_share cleared.");
    }

    public void warmUpCustomTab() {
        // The session is null until the Custom Tabs service connects; passing no URL only signals
        // that a launch may follow.
        if (customTabsSession != null) {
            customTabsSession.mayLaunchUrl(null, null, null);
        }
    }

    /**
     * Moves upload requests from the shared table into the upload table. Each row's list_json
     * holds a user UUID, a camera serial number, a MAC address and an ImageList whose entries' Id
     * values become file paths. A row for a user other than the stored userid, or for a user whose
     * uploads are disabled, stops the whole migration and clears the shared table. For example, a
     * matching row with three ImageList entries inserts three rows, each with retry_count 0.
     */
    public final void migrateUploadJson() {
        Uri sharedUri = ProviderUris.UPLOAD_FILES_SHARE_URI;
        Uri uploadFilesUri = ProviderUris.UPLOAD_FILES_URI;

        String[] columns = {"list_json"}; // 対象列を指定
        Cursor cursor = getContentResolver().query(sharedUri, columns, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // list_jsonカラムのインデックスを取得
                int listJsonIndex = cursor.getColumnIndex("list_json");
                if (listJsonIndex != -1) {
                    // list_jsonの値を取得
                    String listJson = cursor.getString(listJsonIndex);
                    try {
                        JSONObject jsonObject = new JSONObject(listJson);
                        String userId = jsonObject.getString("CanonIdUUID");
                        // Closes the cursor itself before returning early, since the close after
                        // the loop is skipped on this path.
                        if (!userId.equals(EncryptedPreferences.get("userid", ""))) {
                            cursor.close();
                            clearSharedCache();
                            return;
                        } else if(!isUploadEnabled(userId)) {
                            cursor.close();
                            clearSharedCache();
                            return;
                        }

                        String cameraSerial = jsonObject.getString("CameraSerialNumber");
                        String macAddress = jsonObject.getString("CameraMacAddress");

                        JSONArray imageListArray = jsonObject.getJSONArray("ImageList");
                        for (int i = 0; i < imageListArray.length(); i++) {
                            JSONObject imageObject = imageListArray.getJSONObject(i);
                            // JSONの値を取得（"Id"フィールド）
                            String filePath = imageObject.getString("Id");

                            // ContentValuesにデータを格納
                            ContentValues values = new ContentValues();
                            values.put("user_id", userId);
                            values.put("file_path", filePath);
                            values.put("camera_serial", cameraSerial);
                            values.put("camera_mac_address", macAddress);
                            // New entries start with no retries.
                            values.put("retry_count", 0);

                            // cc_upload_filesに挿入
                            getContentResolver().insert(uploadFilesUri, values);
                        }
                        AppLogger.info(logTag, "JSON copied to cc_upload_files.");
                     } catch (JSONException e) {
                        // A malformed row is only logged; the loop goes on to the next row, and
                        // the final clear still removes the malformed one.
                        AppLogger.error(logTag, "JSON copied failed.");
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // Runs after all rows are read, so shared entries are dropped even when some of them
        // failed to parse.
        clearSharedCache();
    }

    /**
     * Dispatches on the URI scheme. It does nothing when the intent carries no data or when the
     * scheme matches none of the four branches.
     */
    public final void handleDeepLink(Intent intent) {
        Uri data = intent.getData();

        if (data != null) {
            String schema = data.getScheme();
            String host = data.getHost();

            // ihubcanonlogin対応
            if ("ihubcanonlogin".equals(schema)) {
                if (customTabsSession != null) {
                    customTabsSession.mayLaunchUrl(null, null, null);
                }
                // The query is forwarded unchanged: a query of a=1&b=2 loads baseUrl followed by
                // /logincallback?a=1&b=2, and without a query nothing is loaded.
                String queryString = data.getQuery();
                if (queryString != null) {
                    String loginCallbackUrl = String.format("%s/logincallback?%s", baseUrl, queryString);
                    WebViewAppInterface webViewAppInterFace = WebViewAppInterface.getInstance(this, this, webView);
                    webViewAppInterFace.loadUrlOnUiThread(loginCallbackUrl);
                }
            } else if ("ihubcanonlogout".equals(schema)) {

                // Built before the preference entries below are removed, because it reads idToken
                // and deviceId from them.
                String logoutUrl = "https://backend.webapp.example/logout?userid=" + EncryptedPreferences.get("idToken", "") + "&deviceId=" + EncryptedPreferences.get("deviceId", "") + "&appRedirectUrl=https://webapp.example/android-app-logout";
                // Runs on its own thread because Android forbids network I/O on the main thread;
                // the local logout below does not wait for its result.
                new Thread(() -> callOriginLogout(logoutUrl)).start();

                if (customTabsSession != null) {
                    customTabsSession.mayLaunchUrl(null, null, null);
                }
                // Cookies are dropped and flushed before the home page reloads, so the web app
                // starts without the old session.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
                webView.loadUrl(baseUrl);

                // Clears the login state, the registration marker set by onDeviceRegistered and
                // the upload stop flag.
                EncryptedPreferences.remove("userid");
                EncryptedPreferences.remove("idToken");
                EncryptedPreferences.remove("fireBaseState");
                EncryptedPreferences.remove("isLogin");
                EncryptedPreferences.remove(Constants.uploadStopFlagKey);

            } else if ("jp.co.canon.ic.imagecanon.cclaunch".equals(schema)) {
                    // Relaunches this activity as the root of a fresh task and finishes the
                    // current instance, so the app restarts from onCreate.
                    Intent newIntent = new Intent(this, MainActivity.class);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(newIntent);
                    finish();
            } else if ("ihubdrivelogin".equals(schema)) {
                if (customTabsSession != null) {
                    customTabsSession.mayLaunchUrl(null, null, null);
                }
                String queryString = data.getQuery();
                if (queryString != null) {
                    // Same forwarding as the login scheme, but to the drivercallback path.
                    String loginCallbackUrl = String.format("%s/drivercallback?%s", baseUrl, queryString);
                    WebViewAppInterface webViewAppInterFace = WebViewAppInterface.getInstance(this, this, webView);
                    webViewAppInterFace.loadUrlOnUiThread(loginCallbackUrl);
                }
            }
        }
    }

    /**
     * Reads setting_enabled from the first settings row for the user; a positive value means
     * enabled, so 1 gives true and 0 gives false. No row, a missing column or a query exception
     * all give false, and the cursor is closed on every path.
     */
    public final boolean isUploadEnabled(String userid) {
        Uri settingsUri = ProviderUris.SETTINGS_URI;
        String[] settingsColumns = {"setting_enabled"};
        String settingsSelection = "user_id = ?";
        String[] settingsSelectionArgs = {userid};

        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(settingsUri, settingsColumns, settingsSelection, settingsSelectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                int settingEnabledIndex = cursor.getColumnIndex("setting_enabled");
                if (settingEnabledIndex != -1) {
                    int value = cursor.getInt(settingEnabledIndex);
                    return value > 0;
                }
            }
            return false;
        } catch (Exception e) {
            AppLogger.error(logTag, "Not found user in cc_settings: " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Called once per poll tick. On migration ticks it only runs migrateUploadJson. On the other
     * ticks the checks run in order: no pending entries resets page progress to 0 of 0; a
     * Wi-Fi-only user without Wi-Fi sees NO_WIFI; a stored PAUSE flag sees PAUSE. Otherwise the
     * upload service is started if it is not running, or is asked to refresh its progress.
     */
    public final void syncUploads() {
        // Read again on every tick, so a pause stored elsewhere takes effect within about a
        // second.
        uploadState = EncryptedPreferences.get(Constants.uploadStopFlagKey, null);
        String userId = EncryptedPreferences.get("userid", null);
        if(firstLoad) {
            migrateUploadJson();
        } else if(!hasPendingUploads(userId)){
            if(webViewAppInterface != null) {
                webViewAppInterface.setCCUploadProgress(0,0);
            }
        } else if (isWifiOnly(userId) && ! isWifiConnected() && webViewAppInterface != null) {
            webViewAppInterface.setCCUploadStatus(userId, "NO_WIFI");
            AppLogger.info(logTag, "No Wi-fi");
        } else if (uploadState != null && uploadState.equals("PAUSE")) {
            if(webViewAppInterface != null) {
                webViewAppInterface.setCCUploadStatus(userId, "PAUSE");
            }
            AppLogger.info(logTag, "Upload Pause");
        } else {
            CCAutoUploadService uploadService = CCAutoUploadService.getInstance();
            if (uploadService == null) {
                // Clears the stored stop flag before starting the service, so it starts with no
                // pause recorded.
                EncryptedPreferences.put(Constants.uploadStopFlagKey, null);
                Intent autoUploadServiceIntent = new Intent(this, CCAutoUploadService.class);
                // startForegroundService needs Android 8.0 or later, and the started service must
                // then call startForeground within the system's time limit.
                startForegroundService(autoUploadServiceIntent);
            } else {
                uploadService.updateProgress();
            }
        }
    }

    /**
     * Binds to the Custom Tabs service of one fixed browser package; if that package is missing,
     * the binding fails and client and session stay null. On connection it warms up the browser
     * and opens the session used by the mayLaunchUrl hints.
     */
    public final void bindCustomTabs() {
        String packageName = "com.android.chrome";
        customTabsConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                customTabsClient = client;
                customTabsClient.warmup(0L);
                customTabsSession = customTabsClient.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                customTabsClient = null;
                customTabsSession = null;
            }
        };

        CustomTabsClient.bindCustomTabsService(this, packageName, customTabsConnection);
    }

    /**
     * Returns true when at least one upload row exists for the user; a query error counts as no
     * pending entries, and the cursor is closed on every path.
     */
    public final boolean hasPendingUploads(String userId) {
        Uri uploadFilesUri = ProviderUris.UPLOAD_FILES_URI;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(
                    uploadFilesUri,
                    null,
                    "user_id = ?",
                    new String[]{userId},
                    null
            );

            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            AppLogger.error(logTag, "Failed to check if cc_upload_files is empty: " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reports whether the active network of any type is connected; a missing connectivity service
     * or no active network gives false.
     */
    public final boolean isOnline() {
        boolean connected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
        }

        return connected;
    }

    /**
     * Looks only at the Wi-Fi network, so mobile data alone gives false; syncUploads uses it with
     * isWifiOnly to hold uploads for Wi-Fi-only users.
     */
    public final boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Same lookup as isUploadEnabled but for wifi_only_enabled: a positive value means Wi-Fi only,
     * and a missing row, a missing column or an error means false.
     */
    public final boolean isWifiOnly(String userId) {
        Uri settingsUri = ProviderUris.SETTINGS_URI;
        String[] settingsColumns = {"wifi_only_enabled"};
        String settingsSelection = "user_id = ?";
        String[] settingsSelectionArgs = {userId};

        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(settingsUri, settingsColumns, settingsSelection, settingsSelectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                int wifiOnlyIndex = cursor.getColumnIndex("wifi_only_enabled");
                if (wifiOnlyIndex != -1) {
                    int value = cursor.getInt(wifiOnlyIndex);
                    return value > 0;
                }
            }
            return false;
        } catch (Exception e) {
            AppLogger.error(logTag, "Not found user in cc_settings: " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Performs a blocking GET with 5-second connect and read timeouts, so it must run off the main
     * thread. Only status 200 is logged as success and other codes are logged as warnings; any
     * exception, including a timeout, is logged and swallowed.
     */
    public final void callOriginLogout(String logoutUrl) {
        try {
            URL url = new URL(logoutUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                AppLogger.info(logTag, "Origin logout API called successfully: " + responseCode);
            } else {
                AppLogger.warn(logTag, "Origin logout API failed response: " + responseCode);
            }
            conn.disconnect();
        } catch (Exception e) {
            AppLogger.error(logTag, "Origin logout api call failed " + e.getMessage());
        }
    }

    public void prepareStorage() {
        new StorageInitializer().initialize(getApplicationContext());
    }

    /**
     * Started on a worker thread from onCreate, so storage setup does not block the UI.
     */
    public final void runBackgroundInit() {
        prepareStorage();
    }

    /**
     * Started on a worker thread from onResume.
     */
    public final void checkUploadStatus() {
        uploadPresenter.checkStatus();
    }

    /**
     * Builds a device name from build properties: each of thirteen Build fields adds the last
     * digit of its length after the prefix 35, giving a 15-character string. For example, a BOARD
     * of length 12 adds 2 and a BRAND of length 7 adds 7. The name is stored as deviceId, which
     * the logout URL later reads, and is sent through the presenter together with the stored
     * messaging token and the platform.
     */
    public void registerDevice() {
        // Digits appended as text, not summed
        String deviceName = "35"
                + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10
                + Build.USER.length() % 10;

        EncryptedPreferences.put("deviceId", deviceName);
        String platform = "android" + Build.VERSION.RELEASE;

        AppLogger.error(logTag, "---000---" + deviceName);
        AppLogger.error(logTag, "---000---" + "[token hidden]");
        AppLogger.error(logTag, "---000---" + platform);

        uploadPresenter.submit(uploadPresenter.buildRequest(deviceName, EncryptedPreferences.get("fireBaseToken", ""), platform));
    }

    /**
     * Loads the URL saved when the network was lost and clears it, so it is used only once; with
     * nothing saved it loads the home page.
     */
    public final void loadPendingOrHome() {
        if (pendingUrl == null) {
            webView.loadUrl(baseUrl);
        } else {
            webView.loadUrl(pendingUrl);
            pendingUrl = null;
        }
    }

    /**
     * Registered in onResume and unregistered in onPause. When the device is online and the page
     * is hidden, it shows the WebView and reloads; losing the network is not handled here.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isOnline = isOnline();
            if (isOnline && webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                loadPendingOrHome();
            }
        }
    };

    // When set, the next onResume skips the offline handling once
    public final void setReturningFromSettings(boolean value) {
        returningFromSettings = value;
    }

    /**
     * Decides where navigations go, and switches between the page and the status view after loads
     * and host-lookup errors.
     */
    public class AppWebViewClient extends WebViewClient {
        /**
         * Lists help, policy and token pages that open in a Custom Tab instead of the WebView. The
         * regex needs exactly two lowercase letters between st/ and the final slash, so a path
         * ending in st/en/ matches while st/eng/ does not. The path list is matched as substrings
         * of URLs on that site, and the remaining checks are prefixes.
         */
        public final boolean isAllowedUrl(String url) {
            Collection<String> allowedPaths = Arrays.asList(
                    "/faq.html", "/news.html", "/term-of-use.html",
                    "/oss_android.html", "/youtube-privacy-policy.html",
                    "/index.html", "/auto-upload.html", "/auto-upload-b.html",
                    "/auto-download.html", "/auto-download-b.html",
                    "/cloud-sync-upload.html", "/select-upload-a.html",
                    "/select-upload-b.html", "/select-upload-c.html",
                    "/select-upload-d.html", "supported-countries.html"
            );

            return Pattern.compile("^https://site.example/st/[a-z]{2}/$").matcher(url).find() ||
                    (url.contains("https://site.example")
                            && allowedPaths.stream().anyMatch(url::contains)) ||
                    url.startsWith("https://account.example/") ||
                    url.startsWith("https://account.example/id/#/policy?ui_language=") ||
                    url.startsWith("https://backend.webapp.example/getServiceToken") ||
                    url.startsWith("https://webapp.example/api/getServiceToken") ||
                    url.startsWith("https://backend.webapp.example/getFlickrToken") ||
                    url.startsWith("https://webapp.example/api/getFlickrToken") ||
                    url.startsWith("https://backend.webapp.example/getGoogleToken") ||
                    url.startsWith("https://webapp.example/api/getGoogleToken") ||
                    url.startsWith("https://backend.webapp.example/getYouTubeLiveToken") ||
                    url.startsWith("https://webapp.example/api/getYouTubeLiveToken");
        }

        /**
         * Receives the script result JSON-encoded, so a returned string arrives wrapped in double
         * quotes. Null, a missing app-root element or an empty one hides the page behind the
         * status view; any other result, such as not-empty, shows the page.
         */
        public final void updateStatusVisibility(String result) {
            if (result == null || result.equals("\"no-app-root\"")) {
                webView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
            } else if (result.equals("\"empty\"")) {
                webView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The check runs only when online, so loads that finish offline leave the current
            // visibility alone.
            if (isOnline()) {
                // The script reports whether the app-root element is missing, empty after
                // trimming, or filled, which tells a rendered page apart from a blank shell.
                view.evaluateJavascript(
                        "(function() {" +
                                "  var el = document.querySelector('app-root');" +
                                "  if (!el) return 'no-app-root';" +
                                "  return el.innerHTML.trim().length === 0 ? 'empty' : 'not-empty';" +
                                "})()",
                        result -> updateStatusVisibility(result)
                );
            }
            // Reloads the upload stop flag after every finished page.
            EncryptedPreferences preferences = new EncryptedPreferences(getApplicationContext(), "encrypted");
            uploadState = preferences.getString(Constants.uploadStopFlagKey, null);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only DNS lookup failures are handled here; other errors keep the default behaviour.
            if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP) {
                String urlReceivedError = request.getUrl().getHost();
                String pathReceivedError = request.getUrl().getPath();
                // On the web app host, paths without a dot count as page routes, so a failed
                // lookup on /home hides the page and shows the retry view while /main.js is
                // ignored. On the backend host only the login and logout paths do the same.
                if ("webapp.example".equals(urlReceivedError) &&
                        (pathReceivedError != null && !pathReceivedError.contains("."))
                ) {
                    webView.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    Toast.makeText(MainActivity.this, R.string.text_msg_check_connection, Toast.LENGTH_SHORT).show();
                } else if ("backend.webapp.example".equals(urlReceivedError) && (pathReceivedError.startsWith("/getLogin") || pathReceivedError.startsWith("/logout"))) {
                    webView.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    Toast.makeText(MainActivity.this, R.string.text_msg_check_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            // URLs containing this marker are downloads, saved to the public Downloads folder
            // under their last path segment with a notification on completion; a URL ending in
            // /photo.jpg, for example, is saved as photo.jpg.
            if (url.indexOf("ihub-prd-content") != -1) {
                // Handle download request
                DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(url));
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                downloadRequest.allowScanningByMediaScanner();
                downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(downloadRequest);

                // Returning true cancels the navigation in the WebView.
                return true;
            } else if (isAllowedUrl(url)) {
                Context context = view.getContext();
                MainActivity activity = (MainActivity) context;
                // The tab pauses this activity, so the flag is set before launching to keep the
                // page in place when the user comes back.
                activity.setReturningFromSettings(true);
                CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                intent.launchUrl(MainActivity.this, Uri.parse(url));
                return true;
            }
            // Only the web app's own pages load here, beside the bridge; any other link opens in a Custom Tab
            String host = request.getUrl().getHost();
            if ("https".equals(request.getUrl().getScheme())
                    && ("webapp.example".equals(host) || "backend.webapp.example".equals(host))) {
                // Only https qualifies, so an http URL on the same host goes to a Custom Tab
                // instead.
                return false;
            }
            customTabsIntent.launchUrl(MainActivity.this, request.getUrl());
            return true;
        }


    }

    /**
     * Handles file choosers, pop-up windows, web permission requests and full-screen video for the
     * WebView; the installed client is its subclass MainActivityChromeClient.
     */
    public class AppChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Answers an earlier unanswered chooser with null before replacing it, since WebView
            // waits for each callback to be invoked.
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
            }

            fileChooserCallback = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Accepts only JPEG images, several at once; request code 1 is matched in
            // onActivityResult.
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            MainActivity.this.startActivityForResult(intent, 1);

            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            // The pop-up WebView is never shown: its client sends each navigation it receives to a
            // Custom Tab, so window.open and target=_blank links leave the app. This callback runs
            // only because setupWebView enables multiple windows.
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Launch the link in a Custom Tab
                    String url = request.getUrl().toString();
                    CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                    intent.launchUrl(MainActivity.this, Uri.parse(url));
                    return true;
                }
            });

            // The transport hands the new WebView back to the opener, and sending the message
            // completes the window creation.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Grants all requested resources only when scheme, host and port equal those of
            // baseUrl, ignoring case for scheme and host. An origin on the same host with port
            // 8443 is denied, since the base URL has no explicit port (-1).
            Uri origin = request.getOrigin();
            Uri base = Uri.parse(baseUrl);
            if (origin != null
                    && base.getScheme() != null && base.getScheme().equalsIgnoreCase(origin.getScheme())
                    && base.getHost() != null && base.getHost().equalsIgnoreCase(origin.getHost())
                    && base.getPort() == origin.getPort()) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A 1x1 bitmap replaces the default poster shown before a video plays; a newly created
            // ARGB_8888 bitmap is fully transparent.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        /**
         * State for full-screen video: the view being shown and its callback, plus the orientation
         * and system UI flags to restore when it ends.
         */
        public View mCustomView;
        public WebChromeClient.CustomViewCallback mCustomViewCallback;
        public int mOriginalOrientation;
        public int mOriginalUiVisibility;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second request while a view is already shown ends full screen instead of replacing
            // the view.
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }
            mCustomView = view;
            mOriginalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            mOriginalOrientation = getRequestedOrientation();
            mCustomViewCallback = callback;

            // Adding the video view to the decor view lays it over the whole window.
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.addView(mCustomView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            // Hides the status and navigation bars, and immersive mode keeps them hidden until the
            // user swipes.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        /**
         * Undoes onShowCustomView: removes the view, restores the UI flags and orientation, then
         * tells WebView the view is gone.
         */
        @Override
        public void onHideCustomView() {
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(mCustomView);
            mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(mOriginalUiVisibility);
            setRequestedOrientation(mOriginalOrientation);
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    /**
     * Presenter result callback: hides the loading indicator and logs the string.
     */
    @Override
    public void deliver(String str) {
        hideLoading();
        AppLogger.log(str);
    }

    /**
     * Shows one of two non-cancelable dialogs chosen by the code; any code other than 403 or 401
     * shows nothing. Both dialogs offer to open this app's details page in system settings,
     * started with the code as its request code.
     */
    public void showPermissionDialog(int permissionCode) {
        // permissionCode is compared with an Integer, which is unboxed, so 403 matches.
        if (permissionCode == forbiddenCode) {
            AlertDialog.Builder permissionDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.text_msg_confirm_app_settings_access_on))
                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // For 403, both buttons first tell the page to stop its QR reader by
                            // calling startQrCodeReader with 'false'.
                            webView.evaluateJavascript("startQrCodeReader('false')", null);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, permissionCode);
                        }
                    })
                    .setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            webView.evaluateJavascript("startQrCodeReader('false')", null);
                        }
                    })
                    .setCancelable(false);

            AlertDialog dialog = permissionDialog.show();
            // Button colours are set after show(), because the buttons only exist once the dialog
            // is shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        } else if (permissionCode == unauthorizedCode) {
            AlertDialog.Builder permissionDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.text_msg_confirm_app_settings_permission))
                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, permissionCode);
                        }
                    })
                    .setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setCancelable(false);

            AlertDialog dialog = permissionDialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onDeviceRegistered() {
        // Marks registration as done; logout removes this entry.
        EncryptedPreferences.put("fireBaseState", "open");
    }

    //image change handle
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeImage(MessageEvent event){}

    /**
     * Request code 1 is the file chooser: a single pick arrives in getData, several picks arrive
     * in ClipData, and the URIs go to the waiting callback. A return from settings for code 403 is
     * only logged. Every other result, including a cancelled chooser and a return for code 401,
     * answers any waiting chooser with null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri[] results = null;
                if (data.getData() != null) {
                    results = new Uri[]{data.getData()};
                } else {
                    if (data.getClipData() != null) {
                        // For example, three selected images give a ClipData of three items and an
                        // array of three URIs.
                        final int count = data.getClipData().getItemCount();
                        results = new Uri[count];
                        for (int i = 0; i < count; i++) {
                            results[i] = data.getClipData().getItemAt(i).getUri();
                        }
                    }
                }
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(results);
                    fileChooserCallback = null;
                }
            }
        } else if(requestCode == forbiddenCode) {
            AppLogger.info(logTag, "Returned from app settings");
        }else {
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
        }

    }

    /**
     * On a walkthrough page, back leaves the activity even when history exists; elsewhere it steps
     * back through WebView history first.
     */
    @Override
    public void onBackPressed() {
        String currentUrl = webView.getUrl();
        if (currentUrl != null && currentUrl.contains("walkthrough")) {
            super.onBackPressed();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webViewAppInterface.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent); // Always call super
        setIntent(intent); // Update the current activity intent
        handleDeepLink(getIntent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // English is the fallback; a locale language found in the map replaces it, and
            // Norwegian nb or nn maps to no. For example, de gives de, nb gives no, and an
            // unlisted language keeps en.
            Constants.language = "en";
            String jsonString = "{\"da\": \"da-DK\",\"de\": \"de-DE\",\"el\": \"el-GR\",\"en\": \"en-GB\",\"es\": \"es-ES\",\"fr\": \"fr-FR\",\"it\": \"it-IT\",\"nl\": \"nl-NL\",\"no\": \"no-NO\",\"pt\": \"pt-PT\",\"ru\": \"ru-RU\",\"fi\": \"fi-FI\",\"sv\": \"sv-SE\",\"vi\": \"vi-VN\",\"tr\": \"tr-TR\",\"th\": \"th-TH\",\"ja\": \"ja-JP\",\"zh\": \"zh-CN\",\"tc\": \"zh-TW\",\"uk\": \"uk-UA\",\"ko\": \"ko-KR\"}";
            JSONObject langJson = new JSONObject(jsonString);

            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            String script = Locale.getDefault().getScript();

            //Set default language to en if not exist lang on locale
            if (langJson.has(lang)) {
                Constants.language = lang;
            } else if ("nb".equals(lang) || "nn".equals(lang)) {
                Constants.language = "no";
            }

            // Hong Kong, Macau, Taiwan != China
            if ("zh".equals(lang) && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) && "Hant".equals(script)) {
                // Needs both the region and the Hant script: zh with TW and Hant gives tc, while
                // zh with TW but no script stays zh.
                Constants.language = "tc";
            }
        } catch (Exception e) {
        }
        // Called after the language is chosen, so the messaging service sees the final value.
        MyFirebaseMessagingService.onLanguageChanged(MainActivity.this);

        // Create notification channel
        NotificationChannel channel = new NotificationChannel(
                "ihub_default_channel",
                getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
        );
        // Creating a channel whose ID already exists updates it rather than adding another, so
        // this can run on every launch.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);


        EncryptedPreferences encryptedPrefs = new EncryptedPreferences(this, "encrypted");

        // Bound before the agreement check, so the unbind in onDestroy still has a binding to
        // release when the activity finishes early.
        bindCustomTabs();

        boolean isAgree = encryptedPrefs.getBoolean("isAgree", false);

        // Without agreement, the activity hands over to the agreement screen and returns before
        // any layout exists. A finish() inside onCreate skips onStart and onResume, so the
        // webView-dependent code there is not reached.
        if (!isAgree) {
            try {
                Intent intent = new Intent(MainActivity.this, AgreementContentActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                AppLogger.error(logTag, "Error starting AgreementContentActivity");
            }
            return;

        }

        setContentView(R.layout.activity_main);
        messageDatabase = MessageDatabase.newInstance();

        // Registers for EventBus events, which changeImage receives on the main thread.
        EventBus.getDefault().register(this);

        Constants.uploadState = 1;

        // Each tick syncs, flips firstLoad and posts itself again one second later, so the poll
        // runs until onPause or onDestroy removes it.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                syncUploads();
                firstLoad = !firstLoad;
                mainHandler.postDelayed(pollRunnable, 1000);
            }
        };

        // The WebView comes first because setting it up creates webViewAppInterface and loads the
        // home page; page callbacks run later on the main thread, after initViews has set
        // statusView.
        setupWebView();
        initViews();
        startPresenter();
        attachRetryListener();

        // Storage setup runs on a worker thread.
        new Thread(this::runBackgroundInit).start();
    }

    /**
     * Registers the connectivity receiver and checks upload status off the main thread, then
     * matches visibility to the network state and restarts the poll.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        new Thread(this::checkUploadStatus).start();

        boolean isOnline = isOnline();

        // Online with a hidden page: show it and reload; online with a visible page: keep it.
        if (isOnline) {
            if (webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                loadPendingOrHome();
            }
        } else if (!returningFromSettings) {
            // Offline, and not returning from a Custom Tab: keep the current URL for later, stop
            // loading and show the retry view.
            pendingUrl = webView.getUrl();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.text_msg_check_connection, Toast.LENGTH_SHORT).show();
        } else {
            // The flag is used up once, so the next offline resume is handled normally.
            returningFromSettings = false;
        }

        // Restarting with firstLoad set to true makes the first tick after every resume a
        // migration tick.
        firstLoad = true;
        mainHandler.post(pollRunnable);
    }

    /**
     * Configures the WebView, appends a marker to the default user agent, installs the JavaScript
     * bridge, attaches the clients and loads the home page. The bridge is added before loadUrl
     * because WebView exposes added objects only from the next page load onward.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public final void setupWebView() {
        webView = findViewById(R.id.webView);
        String defaultUserAgent = webView.getSettings().getUserAgentString();
        String newUserAgent = defaultUserAgent + " ImageCanonAndroidApp";
        webView.getSettings().setUserAgentString(newUserAgent);

        uiHandler = new Handler(Looper.getMainLooper());

        webView.getSettings().setDomStorageEnabled(true);

        webViewAppInterface = WebViewAppInterface.getInstance(this, this, webView);
        webView.addJavascriptInterface(webViewAppInterface, "ImageCanonAndroidApp");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Without this, the Chrome client's onCreateWindow is not called.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setTextZoom(100);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);

        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.setAcceptCookie(true);

        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new AppWebViewClient());
        // The Chrome client subclass receives this activity as its enclosing instance.
        webView.setWebChromeClient(new MainActivityChromeClient(this));
        webView.loadUrl(baseUrl);
        webViewAppInterface.setWebView(webView);
        WebViewHelper.setup(webView);
    }

    /**
     * Mirrors onResume: cookies are flushed to storage, the receiver registered there is
     * unregistered, and the pending poll tick is removed.
     */
    @Override
    public void onPause() {
        super.onPause();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.flush();
        unregisterReceiver(networkReceiver);
        mainHandler.removeCallbacks(pollRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.flush();
    }

    /**
     * Unbinds the Custom Tabs connection made in onCreate, which exists even when onCreate
     * finished early for the agreement screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.flush();
        mainHandler.removeCallbacks(pollRunnable);
        if (customTabsConnection != null) {
            unbindService(customTabsConnection);
        }
    }

    /**
     * Retries from the status view: when online it shows and reloads the page, and when offline it
     * repeats the connection toast.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.textViewStatus) {
                if (isOnline()) {
                    webView.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    loadPendingOrHome();
                } else {
                    Toast.makeText(MainActivity.this, R.string.text_msg_check_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /** The filter this list was opened with (filterName1 of the main menu's route). */
    public String getFilterName() {
        // Returns null when the launching intent carries no filterName1 extra.
        return getIntent().getStringExtra("filterName1");
    }

    /**
     * Moves the page at once by the given pixel offsets, since View.scrollBy does not animate.
     */
    public void smoothScrollBy(int dx, int dy) {
        webView.scrollBy(dx, dy);
    }
}
