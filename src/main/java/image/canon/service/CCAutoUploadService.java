/*
 * Runs a foreground Android service that uploads the stored user's pending media files to S3. On
 * start it checks the Wi-Fi policy and the credential expiry, reads the pending rows from the
 * upload provider, and hands them to a background thread. That thread asks the server for camera
 * alias filters and new file names, records each rename in the file-info table, then starts one
 * TransferUtility upload per item. A stop flag kept in encrypted preferences is re-read before
 * each item and can end the run. uploadedCount rises as items end, and when it equals totalCount
 * the notification is removed and the service stops; a listener retries failed transfers, keeping
 * its attempt count in the provider row.
 */
package image.canon.service;

import provider.ProviderUris;

import S2.EncryptedPreferences;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;

import image.canon.R;
import image.canon.constant.Constants;
import image.canon.view.WebViewAppInterface;

import logging.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCAutoUploadService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no service
     * object is alive.
     */
    public static CCAutoUploadService instance;
    // Task Controls
    public TransferUtility transferUtility;
    /**
     * Maps the loop index of each item to the observer of its latest upload attempt, so
     * cancelAllUploads also cancels retries.
     */
    public Map<Integer, TransferObserver> observers = new HashMap<>();
    /**
     * Bridge to the web view, used to refresh stale tokens and to report progress; onCreate gets
     * it with two null arguments, and checkWifiStatus fetches it again if it is null.
     */
    public WebViewAppInterface webViewInterface;

    /**
     * Number of items in this run that reached an end state; the path that makes it equal
     * totalCount stops the service.
     */
    public int uploadedCount = 0;
    /**
     * Item count of the current run, set by uploadAll from the snapshot length before any transfer
     * starts.
     */
    public int totalCount = 0;

    /**
     * Holds the session credentials, userid, idToken and the stop flag read throughout this class.
     */
    public EncryptedPreferences secureStorage;
    /**
     * Last value read for the stop flag key; null means no stop reason is recorded. It is
     * refreshed before each upload and consulted by the retry listener when it gives up on an
     * item.
     */
    public String uploadStatus;

    /**
     * Returning null makes this a started-only service; clients cannot bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // 바인딩 사용하지 않음.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the preferences and S3 client are set up, so a caller using getInstance
        // during onCreate may see fields not yet assigned.
        instance = this;
        secureStorage = new EncryptedPreferences(
                getApplicationContext(),
                "encrypted"
        );

        // 전역 변수 초기화.
        uploadedCount = 0;
        totalCount = 0;
        observers = new HashMap<>();

        // Channel 생성.
        createNotificationChannel();

        // Create Transfer Object 생성.
        String accessKey = secureStorage.getString("accessKey", "");
        String secretKey = secureStorage.getString("secretKey", "");
        String sessionToken = secureStorage.getString("token", "");

        try {
            BasicSessionCredentials credentials = new BasicSessionCredentials(
                    accessKey,
                    secretKey,
                    sessionToken
            );

            AmazonS3Client client = new AmazonS3Client(credentials);
            client.setRegion(Region.getRegion("eu-west-1"));
            // Requests go to the eu-west-1 region with S3 Transfer Acceleration on, so the client
            // uses the bucket's accelerate endpoint.
            client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());

            // Reuses the configuration AWSMobileClient has loaded; the annotation silences the
            // restricted-API lint check on getConfiguration.
            @SuppressLint("RestrictedApi") AWSConfiguration awsConfig = AWSMobileClient.getInstance().getConfiguration();
            transferUtility = TransferUtility.builder().context(getApplicationContext())
                    .awsConfiguration(awsConfig).s3Client(client).build();

            // TransferUtility relies on this handler to pause transfers when the network drops and
            // resume them afterwards; it is a singleton, so this one call also serves utilities
            // built later by reinitTransferUtility.
            TransferNetworkLossHandler.getInstance(getApplicationContext());

        } catch (Exception ex) {
            // Skip
        }

        // Picks up a stop reason left over from an earlier run; startUploadTask and uploadAll read
        // the flag again before acting on it.
        uploadStatus = secureStorage.getString(Constants.uploadStopFlagKey, null);
        webViewInterface = WebViewAppInterface.getInstance(this, null, null);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Each start command posts the foreground notification and begins a fresh run with reset
     * counters. It returns START_STICKY whatever startUploadTask returns, so the system may
     * recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 포그라운드 알림 생성
        Notification notification =
                new NotificationCompat.Builder(this, "ihub_default_channel")
                .setContentTitle(Constants.NOTIFICATION_TITLE)
                .setContentText(Constants.NOTIFICATION_TEXT)
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        // Id 1 is the id cancelNotification removes, and the channel id must match the one
        // registered in createNotificationChannel.
        startForeground(1, notification);

        // 시작하자마자 업로드 작업 시작
        startUploadTask();

        return START_STICKY;
    }

    /**
     * Registers the channel used by the foreground notification; NotificationChannel needs Android
     * 8 or later, and calling this again with the same id only updates the existing channel.
     */
    public final void createNotificationChannel() {
        CharSequence name = "CC Auto Upload Service Channel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel("ihub_default_channel", name, importance);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Returns the live service or null, so callers must check before use.
     */
    public static CCAutoUploadService getInstance() {
        return instance;
    }


    /**
     * Looks only at the Wi-Fi network type, so a device on Ethernet or any other transport counts
     * as not on Wi-Fi.
     */
    public final boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * Reads the user's wifi_only_enabled setting from the settings provider; any positive stored
     * value means on. No row, a missing column or a failed query all give false, which lets
     * uploads run on mobile data.
     */
    public final boolean isWifiOnlyEnabled(String userID) {
        Uri uri = ProviderUris.SETTINGS_URI;
        String[] projection = new String[]{"wifi_only_enabled"};
        String[] selectionArgs = new String[]{userID};

        Cursor cursor = null;

        try {
            cursor = getContentResolver().query(uri, projection, "user_id = ?", selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                // 모바일 데이터를 사용할 경우 WiFi Only 설정된 값 가져오기.
                int columnIndex = cursor.getColumnIndex("wifi_only_enabled");

                if (columnIndex == -1) {
                    return false;
                }

                return cursor.getInt(columnIndex) > 0;
            }
        } catch (Exception ex) {
            AppLogger.error("CCAutoUploadService", "Not found user in cc_settings: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Writes "NO_WIFI" only when Wi-Fi is off, the user's wifi_only_enabled is set, and rows
     * are still pending. Once written, the flag stops the upload loops.
     */
    public final void checkWifiStatus() {
        String userID = secureStorage.getString("userid", "");

        // wifi 에 연결되지 않고,
        // wifi_only_enabled 값이 설정되었다면
        if (!isWifiConnected() && isWifiOnlyEnabled(userID)) {
            if (webViewInterface == null) {
                webViewInterface = WebViewAppInterface.getInstance(this, null, null);
            }

            // The flag is written only while rows remain, so an empty queue on mobile data leaves
            // no stop reason behind.
            if (hasPendingUploads(userID)) {
                secureStorage.putString(Constants.uploadStopFlagKey, "NO_WIFI");
            }
        }
    }

    /**
     * True when the upload-files provider holds at least one row for the user; a null cursor or a
     * failed query gives false.
     */
    public final boolean hasPendingUploads(String userID) {
        Cursor cursor = null;
        Uri uri = ProviderUris.UPLOAD_FILES_URI;

        try {
            cursor = getContentResolver().query(uri, null, "user_id = ?", new String[] {
                    userID
            }, null);

            // 돌리고 있는 upload item이 있다면 true
            return (cursor != null && cursor.getCount() > 0);
        } catch (Exception ex) {
            AppLogger.error("CCAutoUploadService", "Failed to check if cc_upload_files is empty: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }


    // cc_upload_file_info 에서 파일 정보 조회.
    public final JSONObject findUploadFileInfo(String userID, String filePath) {
        // Returns the first matching row as a JSON object with the four projected columns, or null
        // when nothing matches or the query throws.
        Uri uri = ProviderUris.UPLOAD_FILES_INFO_URI;
        String[] projection = new String[]{"file_path", "new_file_path", "local_file_name", "created_time"};
        String[] selectionArgs = new String[]{userID, filePath};

        Cursor cursor = null;
        JSONObject item = null;

        try {
            cursor = getContentResolver().query(uri, projection,
                    "user_id = ? AND file_path = ?", selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                try {
                    item = new JSONObject();
                    item.put("file_path", cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
                    item.put("new_file_path", cursor.getString(cursor.getColumnIndexOrThrow("new_file_path")));
                    item.put("local_file_name", cursor.getString(cursor.getColumnIndexOrThrow("local_file_name")));
                    item.put("created_time", cursor.getString(cursor.getColumnIndexOrThrow("created_time")));
                } catch (Exception ex) {
                    AppLogger.error("CCAutoUploadService", "JSON Exception: " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            AppLogger.error("CCAutoUploadService", "Not found data in cc_upload_file_info: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    // 업로드 보낼 JSON 형식으로 캡슐화
    public final JSONArray loadPendingUploads(String userID) {
        // Builds one JSON object per pending row with keys id, file_path, camera_serial and
        // camera_mac_address; ids are read as strings.
        Uri uri = ProviderUris.UPLOAD_FILES_URI;
        String[] projection = new String[]{"_id", "file_path", "camera_serial", "camera_mac_address"};
        String[] selectionArgs = new String[]{userID};

        JSONArray uploadItems = new JSONArray();

        // This query is not wrapped in a try block, so a provider failure propagates to the
        // caller.
        Cursor cursor = getContentResolver().query(uri, projection, "user_id = ?", selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                JSONObject item = new JSONObject();

                try {
                    int idIndex = cursor.getColumnIndex("_id");
                    int filePathIndex = cursor.getColumnIndex("file_path");
                    int cameraSerialIndex = cursor.getColumnIndex("camera_serial");
                    int cameraFilterIndex = cursor.getColumnIndex("camera_mac_address");

                    // A row lacking _id or file_path still adds an empty object, which counts
                    // toward totalCount; uploadItem then finds no file_path and counts that item
                    // as done without uploading.
                    if (idIndex != -1 && filePathIndex != -1) {
                        item.put("id", cursor.getString(idIndex));
                        item.put("file_path", cursor.getString(filePathIndex));
                        item.put("camera_serial", cursor.getString(cameraSerialIndex));
                        item.put("camera_mac_address", cursor.getString(cameraFilterIndex));
                    }

                    uploadItems.put(item);
                } catch (JSONException ex) {
                    AppLogger.error("CCAutoUploadService", "JSON put failed: " + ex.getMessage());
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return uploadItems;
    }

    /**
     * Rebuilds the S3 client and TransferUtility from the credentials currently stored. On failure
     * it only logs, leaving the previous transferUtility in place.
     */
    public void reinitTransferUtility() {
        String accessKey = secureStorage.getString("accessKey", "");
        String secretKey = secureStorage.getString("secretKey", "");
        String sessionToken = secureStorage.getString("token", "");
        try {

            BasicSessionCredentials credentials = new BasicSessionCredentials(
                    accessKey,
                    secretKey,
                    sessionToken
            );

            AmazonS3Client client = new AmazonS3Client(credentials);
            client.setRegion(Region.getRegion("eu-west-1"));
            client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());

            @SuppressLint("RestrictedApi") AWSConfiguration awsConfig = AWSMobileClient.getInstance().getConfiguration();
            transferUtility = TransferUtility.builder().context(getApplicationContext())
                    .awsConfiguration(awsConfig).s3Client(client).build();
        } catch (Exception ex) {
            AppLogger.error("CCAutoUploadService", "Failed to reinitialize transferUtility: " + ex.getMessage());
        }
    }

    /**
     * Runs on the caller's thread up to reading the pending rows; the uploads themselves happen on
     * a new thread. onStartCommand does not use the value returned here.
     */
    public int startUploadTask() {
        // May record NO_WIFI before the run starts; uploadAll then reads the flag and stops before
        // uploading anything.
        checkWifiStatus();

        // 전역 변수 초기화.
        uploadedCount = 0;
        // Drops observers from a previous run, so cancelAllUploads only cancels transfers started
        // by this run.
        observers = new HashMap<>();

        String userID = secureStorage.getString("userid", "");

        // Both expiry times are static fields in Constants; if either has passed, the web view is
        // asked to refresh the token and the service stops without touching the queue.
        if (System.currentTimeMillis() > Constants.credentialExpiration ||
                System.currentTimeMillis() > Constants.tokenExpiration) {
            webViewInterface.refreshTokenIfStale();
                cancelNotification();
                finishUploadService();
                return START_NOT_STICKY;
        }

        // Read here so the background thread works on a fixed snapshot of the queue; rows added
        // afterwards wait for the next start.
        JSONArray uploadItems = loadPendingUploads(userID);

        // 업로드 시작
        Thread uploadThread = new Thread(() -> uploadAll(uploadItems, userID));

        // The thread runs uploadAll with the snapshot and ends once every item has been started or
        // skipped; transfers keep running inside TransferUtility after it ends.
        uploadThread.start();

        return START_STICKY;
    }

    // 맥 마스킹 함수.
    public static String maskMacAddress(String macAddress) {
        // Strips colons, lowercases, then replaces the second character with '*':
        // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff" and then "a*bbccddeeff". The input must be
        // non-null with at least two characters left after stripping, or setCharAt throws.
        macAddress = macAddress.replace(":", "").toLowerCase();

        StringBuilder maskedMac = new StringBuilder(macAddress);
        maskedMac.setCharAt(1, '*');

        return maskedMac.toString();
    }

    /**
     * Runs on the upload thread. The two server calls happen only when there are items: filters
     * later feed findCameraAlias, renamedFiles feed buildUploadItem. Failures in those calls give
     * empty arrays, and the run goes on with them.
     */
    public final void uploadAll(JSONArray uploadItems, String userID) {
        String accessToken = secureStorage.getString("idToken", "");
        JSONArray filters = new JSONArray();
        JSONArray renamedFiles = new JSONArray();
        // Fixed for the whole run; items skipped later still count toward it through
        // uploadedCount.
        totalCount = uploadItems.length();

        if (totalCount > 0) {
            // totalCount가 양수일 때만 실행.
            filters = fetchCameraFilter(accessToken);
            AppLogger.debug("CCAutoUploadService", "Camera Alias: " + filters);
            renamedFiles = beginUpload(accessToken, uploadItems);
        }

        // Checked again after the server calls so that a Wi-Fi loss during them stops the run
        // before any row is written.
        checkWifiStatus();

        // A stop reason recorded during the server calls ends the service before any file info row
        // is written; so does having no items, as no upload would end it.
        uploadStatus = secureStorage.getString(Constants.uploadStopFlagKey, null);
        if (uploadStatus != null || totalCount == 0) {
            cancelNotification();
            finishUploadService();
            return;
        }
        // cc_upload_file_info table에 insert.
        for (int i = 0; i < totalCount; i++) {
            // Records each item's server-assigned name before any upload starts, because
            // uploadItem looks it up again by file_path. When the media file is gone,
            // buildUploadItem returns null, saveUploadFileInfo throws on it, and the item is only
            // logged here.
            try {
                JSONObject item = uploadItems.getJSONObject(i);
                JSONObject renamedItem = buildUploadItem(item, renamedFiles);
                saveUploadFileInfo(userID, renamedItem);
            } catch (Exception ex) {
                AppLogger.error("CCAutoUploadService", ex.getMessage());
            }
        }

        // 실제 S3 업로드 부분
        for (int i = 0; i < totalCount; i++) {
            // The flag is re-read before each item, so a Wi-Fi loss or an external stop ends the
            // run between items; transfers already started are left to run.
            checkWifiStatus();
            uploadStatus = secureStorage.getString(Constants.uploadStopFlagKey, null);
            if (uploadStatus != null) {
                cancelNotification();
                finishUploadService();
                return;
            }
            try {
                JSONObject uploadItem = uploadItems.getJSONObject(i);
                AppLogger.debug("CCAutoUploadService", "Upload Item: " + uploadItem);
                // Empty string when no filter matches; uploadItem then leaves out the alias
                // metadata.
                String originDeviceAliasId = findCameraAlias(uploadItem, filters);
                // Only starts the transfer and returns, so this loop can start every transfer
                // before any finishes; completion and retries arrive later through the listener,
                // and the index keys the observers map.
                uploadItem(uploadItem, userID, originDeviceAliasId, i);
            } catch (Exception ex) {
                AppLogger.error("CCAutoUploadService", ex.getMessage());
            }
        }
    }


    // (user_id, file_path)와 완벽히 일치하는 record 삭제
    public final void deleteFileInfo(String userID, String filePath) {
        // Deletes only this user's row for the path; a miss is logged, not thrown.
        Uri uri = ProviderUris.UPLOAD_FILES_INFO_URI;
        String[] selectionArgs = new String[]{userID, filePath};

        int rowCount = getContentResolver().delete(uri,
                "user_id = ? AND file_path = ?", selectionArgs);

        if (rowCount > 0) {
            AppLogger.debug("CCAutoUploadService", "cc_upload_file_info delete completed user_id:" + userID + ", file_path:" + filePath);
        } else {
            AppLogger.error("CCAutoUploadService", "Not found entry user_id:" + userID + ", file_path:" + filePath);
        }
    }

    /**
     * Inserts the rename record with the current local time as created_time. When insert throws,
     * the existing row for the same user and path is replaced only if at least two whole days lie
     * between its created_time and now; otherwise the failure is absorbed and the old row stays.
     */
    public final void saveUploadFileInfo(String userID, JSONObject item) throws Exception {
        Uri uri = ProviderUris.UPLOAD_FILES_INFO_URI;
        // The same pattern writes and parses created_time, so both uses must stay in step.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        String filePath = item.optString("file_path");
        String localFileName = item.optString("local_file_name");
        String newFilePath = item.optString("new_file_path");

        ContentValues values = new ContentValues();

        try {
            values.put("user_id", userID);
            values.put("file_path", filePath);
            values.put("new_file_path", newFilePath);
            values.put("local_file_name", localFileName);
            values.put("created_time", LocalDateTime.now().format(formatter));

            getContentResolver().insert(uri, values);
        } catch (Exception ex) {
            JSONObject fileInfo = findUploadFileInfo(userID, filePath);

            if (fileInfo != null) {
                LocalDateTime createdTime = LocalDateTime.parse(fileInfo.getString("created_time"), formatter);
                LocalDateTime now = LocalDateTime.now();
                // Counts whole days: a row 1 day 23 hours old gives 1 and is kept, while one 2
                // days 1 hour old gives 2 and is replaced.
                long daysBetween = ChronoUnit.DAYS.between(createdTime, now);

                // 하루 이상으로 뛰어넘는다면 중복으로 인식하지 않고 삭제 후.
                if (daysBetween > 1) {
                    deleteFileInfo(userID, filePath);
                    // A failure of this second insert is not caught here and reaches the caller.
                    getContentResolver().insert(uri, values);
                }
            }
        }
    }

    /**
     * Maps a queue row to its server name: gets the media file's display name, then takes the
     * beginUpload entry whose name equals it and returns file_path, local_file_name (that name)
     * and new_file_path (its newName). Returns null when the file is gone or its lookup throws,
     * and an empty object when no server entry matches.
     */
    public final JSONObject buildUploadItem(JSONObject existingItem, JSONArray uploadedList) {
        String filePath;
        String fileName;

        // Step 1: Existing item 확인
        try {
            filePath = existingItem.getString("file_path");
            Uri uri = Uri.parse(filePath);
            // An empty result means the media store has no row for this URI.
            JSONObject fileInfo = getFileInfo(uri);

            // 파일 정보 없으면 처리 종료
            if (fileInfo.length() <= 0) {
                AppLogger.error("CCAutoUploadService", "Not Found File: " + filePath);

                // The stale queue row is removed by file_path alone, across all users, so no later
                // start offers it again.
                Uri uploadFilesUri = ProviderUris.UPLOAD_FILES_URI;
                String[] selectionArgs = new String[]{filePath};

                int rowCount = getContentResolver().delete(uploadFilesUri,
                        "file_path = ?", selectionArgs);

                if (rowCount > 0) {
                    AppLogger.debug("CCAutoUploadService", "cc_upload_file delete completed file_path:" + filePath);
                } else {
                    AppLogger.error("CCAutoUploadService", "Not found entry file_path:" + filePath);
                }

                return null;
            }

            fileName = fileInfo.optString("fileName");
        } catch (Exception ex) {
            AppLogger.error("CCAutoUploadService", "uploadFileItem: " + existingItem + ", " + ex.getMessage());
            return null;
        }

        // Step 2: Rename된 이름 찾기
        JSONObject renamedItem = new JSONObject();
        try {
            for (int i = 0; i < uploadedList.length(); i++) {
                JSONObject item = uploadedList.getJSONObject(i);

                // Names are compared exactly and the loop stops at the first match, so two pending
                // files with the same display name both map to the same server entry.
                String originalName = item.getString("name");

                // 원본과 파일 이름이 동일하면 정상으로 판단.
                if (fileName.equals(originalName)) {
                    renamedItem.put("file_path", filePath);
                    renamedItem.put("local_file_name", item.getString("name"));
                    renamedItem.put("new_file_path", item.getString("newName"));
                    break;
                }
            }
        } catch (JSONException ex) {
            AppLogger.error("CCAutoUploadService", ex.getMessage());
        }

        return renamedItem;
    }

    // Camera alias 필터 가져오기
    public final JSONArray fetchCameraFilter(String accessToken) {
        // POSTs a fixed filter request with the ID token in the userid header and returns the
        // response's Items array. Each element is read by findCameraAlias for macAddress, an
        // optional serialNumber and value. A non-200 status, an empty list or any failure yields
        // an empty array.
        try {
            URL url = new URL("https://api.photo-cloud.example/getFilter");

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("userid", accessToken);
            conn.setRequestProperty("ihubclient", "android_2.1");

            // JSON 생성.
            JSONObject requestBody = new JSONObject();
            requestBody.put("filterName1", "camera");

            // 생성한 JSON을 서버에 보내기 위한 전송. write 전용 사용.
            try (OutputStream os = conn.getOutputStream()) {
                // The writer is flushed, not closed; closing the stream at the end of the block
                // finishes the request body.
                OutputStreamWriter writer = new OutputStreamWriter(os);
                writer.write(requestBody.toString());
                writer.flush();
            }

            // Asking for the response code sends the request; only status 200 is parsed.
            if (conn.getResponseCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                reader.close();
                JSONObject jsonResponse = new JSONObject(response.toString());

                JSONArray items = jsonResponse.getJSONArray("Items");
                // An empty Items list falls through to the fresh empty array below, with the same
                // result.
                if (items.length() > 0) {
                    AppLogger.debug("CCAutoUploadService", "getFilter Items: " + items);
                    return items;
                }
            }

        } catch (Exception ex) {
            AppLogger.error("CCAutoUploadService", ex.getMessage());
        }

        return new JSONArray();
    }

    // Alias Filter 설정.
    public final String findCameraAlias(JSONObject item, JSONArray filters) {
        // Returns the value of the first filter whose masked MAC equals the row's
        // camera_mac_address and, when the filter has a non-empty serial number, whose serial also
        // equals camera_serial. The row's MAC is compared as stored, so it only matches when
        // stored in the same masked form. A row lacking either field matches nothing and gives "".
        String cameraSerial = null;
        String cameraFilter = null;

        // cc_upload_file에서 Serial, Filter 가져오기.
        try {
            cameraSerial = item.getString("camera_serial");
            cameraFilter = item.getString("camera_mac_address");
        } catch (JSONException ex) {
            AppLogger.warn("CCAutoUploadService", "cc_upload_files camera_serial, camera_mac_address is empty");
        }

        for (int i = 0; i < filters.length(); i++) {
            try {
                JSONObject filter = filters.getJSONObject(i);

                // 필수 값이 누락된 경우 무시하고 다음 순회.
                String serialFilter = filter.optString("serialNumber", null);
                // A filter without macAddress throws JSONException here and is skipped by the
                // catch below.
                String macFilter = maskMacAddress(filter.getString("macAddress"));

                // TODO: cameraSerial != empty && serialFilter != empty를 같이 챙겨야하나?
                // 얼마나 정확돼야하나?
                if (serialFilter != null && !serialFilter.isEmpty()) {
                    if (serialFilter.equals(cameraSerial) && macFilter.equals(cameraFilter)) {
                        return filter.getString("value");
                    }
                } else {
                    if (macFilter.equals(cameraFilter)) {
                        return filter.getString("value");
                    }
                }

            } catch (JSONException ex) {
                AppLogger.warn("CCAutoUploadService", "No matching values found");
            }
        }

        return "";
    }

    // 파일 한건 씩 업로드 시작
    public final void uploadItem(JSONObject item, String userID, String originDeviceAliasId, int index) {
        // Starts one S3 upload for a queue row and registers a listener that finishes the item.
        // Paths that end the item raise uploadedCount (the give-up path only while no stop flag is
        // held) and delete the queue row, except the missing file_path path, which leaves the row;
        // whichever path brings uploadedCount to totalCount stops the service.
        String uploadId = "";
        String filePath = null;

        try {
            uploadId = item.getString("id");
            filePath = item.getString("file_path");
        } catch (JSONException ex) {
            AppLogger.error("CCAutoUploadService", "File path is null");
        }

        // Copied into a variable assigned only once so the anonymous listener can capture it;
        // uploadId is assigned twice and cannot be captured.
        String retryId = uploadId;

        // 필수 값 없으면 패스
        if (filePath == null) {
            AppLogger.error("CCAutoUploadService", "File path is null");
            uploadedCount++;
            if (uploadedCount == totalCount) {
                cancelNotification();
                finishUploadService();
            }
            return;
        }

        Uri uri = Uri.parse(filePath);
        File file;
        try {
            // Uploads a private cache copy of the content, deleted once the item finishes; an
            // unreadable URI counts the item as done and drops its queue row.
            file = copyUriToTempFile(getApplicationContext(), uri);
        } catch (IOException e) {
            AppLogger.error("CCAutoUploadService", "Failed to read the file. : " + e.getMessage());
            uploadedCount++;
            deleteUploadFile(item);
            if (uploadedCount == totalCount) {
                cancelNotification();
                finishUploadService();
            }
            return;
        }

        // The server name comes from the file-info row written earlier by uploadAll, not from the
        // item itself.
        String newFilePath;
        String localFileName;
        // upload_file_info에서 new_file_path,local_file_name 가져오기.
        JSONObject uploadFileInfo = findUploadFileInfo(userID, filePath);

        // Also reached when findUploadFileInfo returned null.
        try {
            newFilePath = uploadFileInfo.getString("new_file_path");
            localFileName = uploadFileInfo.getString("local_file_name");
        } catch (JSONException | NullPointerException ex) {
            AppLogger.error("CCAutoUploadService", "Failed to read the local file. : " + ex.getMessage());
            file.delete();
            uploadedCount++;
            deleteUploadFile(item);
            if (uploadedCount == totalCount) {
                cancelNotification();
                finishUploadService();
            }
            return;
        }

        // The local name travels Base64-encoded in user metadata, its bytes taken in the platform
        // default charset; "a.jpg" is sent as "YS5qcGc=".
        String encodedFileName = Base64.getEncoder().encodeToString(localFileName.getBytes());
        ObjectMetadata metadata = new ObjectMetadata();

        // Takes the text after the last dot, lowercased: "IMG_01.JPG" gives "jpg" and image/jpeg,
        // "clip.mov" gives octet-stream, and a name with no dot yields the whole name, which also
        // falls to octet-stream.
        String localFileExtension = localFileName.substring(localFileName.lastIndexOf(".") + 1).toLowerCase();
        if (localFileExtension.equals("jpeg") || localFileExtension.equals("jpg")) {
            metadata.setContentType("image/jpeg");
        } else {
            metadata.setContentType("application/octet-stream");
        }

        metadata.addUserMetadata("file-name", encodedFileName);
        // The same 30 that beginUpload sends to the server as storage.
        metadata.addUserMetadata("initial-storage-period", "30"); // 30일 보관.

        if (!originDeviceAliasId.isEmpty()) {
            metadata.addUserMetadata("origin-device-alias-id", originDeviceAliasId);
        }

        // Key layout is images/original/<userID>/<new_file_path>; user u1 with new name x.jpg
        // gives images/original/u1/x.jpg.
        String originalPath = "images/original/" + userID + "/" + newFilePath;

        // Returns at once while the transfer runs inside TransferUtility. Keeping the observer
        // under the loop index lets cancelAllUploads cancel it, and a retry overwrites the same
        // slot.
        TransferObserver observer = transferUtility.upload("ihub-prd-content", originalPath, file, metadata);
        observers.put(index, observer);

        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED finishes the item here; failures arrive through onError.
                if (state == TransferState.COMPLETED) {
                    file.delete();
                    uploadedCount++;
                    deleteUploadFile(item);

                    if (uploadedCount == totalCount) {
                        cancelNotification();
                        finishUploadService();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // 필요하면 진행상황 출력
            }

            @Override
            public void onError(int id, Exception ex) {
                // 재시도 처리
                AppLogger.error("CCAutoUploadService", "Upload Observer error: " + ex.getMessage());
                retryUpload();
            }

            // The attempt count lives in the queue row's retry_count column, so it survives
            // service restarts. A stored value below 30 is raised and the same file and metadata
            // are sent again; starting from 0 that allows 30 retries after the first attempt. At
            // 30 or more the item is given up. A missing row or column gives -1, and the method
            // returns without counting or deleting the item.
            public final void retryUpload() {
                int retryCount = getRetryCount(retryId);

                // 재시도 횟수 가져오기에 실패하면 바로 종료
                if (retryCount < 0) {
                    AppLogger.error("CCAutoUploadService", "Retry Failed");

                    return;
                }

                if (retryCount < 30) {  // 최대 30회까지 재시도
                    retryCount++;
                    updateRetryCount(retryId, retryCount);

                    AppLogger.warn("CCAutoUploadService", "Retrying upload (" + retryCount + "/30): " + originalPath);

                    // Retry 시도.
                    TransferObserver retryObserver = transferUtility.upload("ihub-prd-content", originalPath, file, metadata);
                    // Reuses this listener, so the retry shares the file, metadata and give-up
                    // logic of the first attempt.
                    retryObserver.setTransferListener(this);
                    observers.put(index, retryObserver);
                } else {
                    AppLogger.error("CCAutoUploadService", "Upload failed after 30 attempts: " + originalPath);
                    file.delete();

                    // While uploadStatus holds a stop reason, the given-up item is not counted.
                    if (uploadStatus == null) {
                        uploadedCount++;
                    }

                    deleteUploadFile(item);

                    if (uploadedCount == totalCount) {
                        cancelNotification();
                        finishUploadService();
                    }
                }
            }

            // Reads retry_count from the queue row with this _id; returns -1 when the row or the
            // column is missing.
            public final int getRetryCount(String uploadId) {
                Uri uri = ProviderUris.UPLOAD_FILES_URI;
                String[] projection = new String[]{"retry_count"};
                String[] selectionArgs = new String[]{uploadId};

                Cursor cursor = getContentResolver().query(uri, projection, "_id = ?", selectionArgs, null);
                int retryCount = -1;

                // 값을 찾지 못하면 -1 반환.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("retry_count");
                    if (columnIndex != -1) {
                        retryCount = cursor.getInt(columnIndex);
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }

                return retryCount;
            }

            // Writes the new count to the queue row with this _id; if no row matches, nothing is
            // written.
            public final void updateRetryCount(String uploadId, Integer retryCount) {
                Uri uri = ProviderUris.UPLOAD_FILES_URI;
                String[] selectionArgs = new String[]{uploadId};

                ContentValues values = new ContentValues();
                values.put("retry_count", retryCount);

                getContentResolver().update(uri, values, "_id = ?", selectionArgs);
                values.clear();
            }
        });
    }

    /**
     * Cancels every transfer recorded for the current run, including retries that replaced earlier
     * observers, then removes the notification and stops the service.
     */
    public void cancelAllUploads() {
        // 업로드 중단
        for (TransferObserver observer : observers.values()) {
            transferUtility.cancel(observer.getId());
        }

        observers.clear();

        cancelNotification();
        finishUploadService();
    }

    /**
     * Pushes the counts to the web view only while a run has items and the count has not passed
     * the total; the debug log is written either way.
     */
    public void updateProgress() {
        if (totalCount > 0 && uploadedCount <= totalCount) {
            webViewInterface.setCCUploadProgress(uploadedCount, totalCount);
        }

        AppLogger.debug("CCAutoUploadService", "uploaded_count: " + uploadedCount + ", total_count: " + totalCount);
    }

    /**
     * Queries the media store row for the URI and returns fileName and fileSize, or an empty
     * object when no row is found; a failing query is thrown to the caller. Video column constants
     * are used for both projections because they resolve to the same MediaColumns names as the
     * image ones.
     */
    public final JSONObject getFileInfo(Uri uri) {
        JSONObject item = new JSONObject();

        List<String> pathSegments = uri.getPathSegments();
        String[] projection;

        // Any path segment exactly equal to "video" selects the video projection, as in a path
        // like external/video/media/42.
        if (pathSegments != null && pathSegments.contains("video")) {
            // 경로에 video 가 포함된 uri 종류
            projection = new String[] {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        } else {
            // 그 외의 uri 종류
            projection = new String[] {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        }

        Cursor cursor = getApplicationContext().getContentResolver()
                .query(uri, projection, null, null,
                        null);


        try {
            if (cursor != null && cursor.moveToFirst()) {
                int displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

                String fileName = cursor.getString(displayNameIndex);
                long fileSize = cursor.getLong(sizeIndex);

                try {
                    item.put("fileSize", fileSize);
                    item.put("fileName", fileName);
                } catch (Exception ex) {
                    AppLogger.error("CCAutoUploadService", "JSON Exception: " + ex.getMessage());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    // Upload Files 목록 정리
    public final JSONArray beginUpload(String accessToken, JSONArray uploadItems) {
        // Announces the batch to the server: sends the display names of the items the media store
        // still knows, their total size in bytes and a storage period of 30, and returns the
        // server's Items array of name and newName pairs. A non-200 status or any failure returns
        // an empty array, which leaves buildUploadItem without a rename.
        JSONArray renamedFiles = new JSONArray();

        try {
            URL url = new URL("https://api.photo-cloud.example/beginUpload");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("userid", accessToken);
            conn.setRequestProperty("ihubclient", "CC_ANDROID_");

            // JSON 변환 작업 진행
            JSONArray items = new JSONArray();
            // Only files found in the media store count: files of 1,000 and 2,500 bytes plus a
            // deleted one give a total of 3500 and two names.
            long totalFileSize = 0;

            for (int i = 0; i < uploadItems.length(); i++) {
                try {
                    JSONObject item = uploadItems.getJSONObject(i);

                    String filePath = item.getString("file_path");
                    Uri uri = Uri.parse(filePath);
                    JSONObject fileInfo = getFileInfo(uri);

                    if (fileInfo.length() > 0) {
                        totalFileSize += fileInfo.optLong("fileSize");
                        items.put(fileInfo.optString("fileName"));
                    }
                } catch (Exception ex) {
                    AppLogger.error("CCAutoUploadService", "uploadFileList: " + uploadItems + ", loop_count: " + i + ", " + ex.getMessage());
                }
            }

        JSONObject requestBody = new JSONObject();
        requestBody.put("totalSize", totalFileSize);
        requestBody.put("Items", items);
        requestBody.put("storage",  30);

            // 생성한 JSON을 서버에 보내기 위한 전송. write 전용 사용.
        try (OutputStream os = conn.getOutputStream()) {
            OutputStreamWriter writer = new OutputStreamWriter(os);
            writer.write(requestBody.toString());
            writer.flush();
        }

        if (conn.getResponseCode() == 200) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            reader.close();
            JSONObject jsonResponse = new JSONObject(response.toString());

            // A response without an Items array throws here, and the catch below leads to the
            // empty array being returned.
            renamedFiles = jsonResponse.getJSONArray("Items");
            AppLogger.debug("CCAutoUploadService", "BeginUpload Items: " + renamedFiles);
            return renamedFiles;
        }
        } catch (Exception ex) {
            AppLogger.error("CCAutoUploadService", ex.getMessage());
        }

        return renamedFiles;
    }

    /**
     * Removes the queue row matching both id and file_path, which also ends its retry tracking. An
     * item missing either key is logged and left alone, such as the empty objects built for rows
     * without those columns.
     */
    public final void deleteUploadFile(JSONObject item) {
        Uri uri = ProviderUris.UPLOAD_FILES_URI;
        String[] selectionArgs = null;
        String id = null;
        String filePath = null;

        try {
            id = item.getString("id");
            filePath = item.getString("file_path");
            selectionArgs = new String[]{id, filePath};
        } catch (JSONException ex) {
            AppLogger.error("CCAutoUploadService", "JSON get failed: " + ex.getMessage());
            return;
        }

        int rowsDeleted = getContentResolver().delete(uri,
                "_id = ? AND file_path = ?",
                selectionArgs);

        if (rowsDeleted > 0) {
            AppLogger.debug("CCAutoUploadService", "cc_upload_file delete completed id:" + id + ", file_path:" + filePath);
        } else {
            AppLogger.error("CCAutoUploadService", "Not found entry id:" + id + ", file_path:" + filePath);
        }
    }

    // 포그라운드 서비스 종료.
    public final void finishUploadService() {
        // Removes the foreground notification and asks the system to stop the service; onDestroy
        // then clears instance. It is called from the start path, the upload thread and the
        // transfer listener.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Cancels notification id 1, the one posted by startForeground.
     */
    public final void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    /**
     * Copies the content into a new file in the app cache directory. uploadItem deletes that file
     * once the item is done.
     */
    public final File copyUriToTempFile(Context context, Uri uri) throws IOException {
        // A provider that returns a null stream is reported as IOException, which uploadItem
        // treats as an unreadable file.
        ContentResolver resolver = context.getContentResolver();
        try (InputStream inputStream = resolver.openInputStream(uri)) {
            if (inputStream == null) {
                throw new IOException("Cannot open InputStream for " + uri);
            }

            // createTempFile adds a unique part to the name, so items uploaded at the same time
            // never share a copy.
            File tempFile = File.createTempFile("upload_", ".tmp", context.getCacheDir());

            // FileOutputStream을 try-with-resources로 관리
            try (OutputStream outputStream = new FileOutputStream(tempFile)) {
                // Each read takes at most 8192 bytes; a 20,000-byte file may arrive as 8192, 8192
                // and 3616 bytes before read returns -1.
                byte[] buffer = new byte[8192];  // 8KB 버퍼
                int bytesRead;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            return tempFile;
        }
    }
}
