/*
 * Sends app usage events to Firebase Analytics, all under the one event name "perform_action",
 * with the action described by bundle parameters. The log methods check their input first and drop
 * an invalid event with only a debug log. setTrackingEnabled turns collection on or off and
 * attaches or clears the user id decrypted from the "userid" preference. One shared helper is
 * built from the application context on the first getInstance call.
 */
package image.canon.util;

import S2.EncryptedPreferences;
import security.CryptoHelper;

import logging.AppLogger;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import image.canon.app.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalyticsHelper {
    public enum ActionSelectionType {
        single,
        multiple
    }

    public enum ImageActionType {
        ViewDetail,
        SendMail,
        Transfer,
        Download,
        SendApp,
        AddToAlbum,
        DeleteFromAlbum,
        Delete
    }

    public enum AlbumActionType {
        DeleteAlbum
    }

    /**
     * Maps an upper-case extension to the value reported, so "JPEG" and "JPG" both go out as
     * "JPG". Lookups are case-sensitive, so "jpg" is not found.
     */
    @NonNull
    public final static Map<String, String> SUPPORTED_EXTENSIONS = new HashMap<String, String>() {
        {
            put("JPG", "JPG");
            put("JPEG", "JPG");
            put("CR3", "CR3");
            put("CR2", "CR2");
            put("HIF", "HIF");
            put("MOV", "MOV");
            put("CRM", "CRM");
            put("MTS", "MTS");
            put("MP4", "MP4");
        }
    };

    @Nullable
    public static FirebaseAnalyticsHelper instance = null;

    @NonNull
    public static synchronized FirebaseAnalyticsHelper getInstance() {
        if (null == instance) {
            instance = new FirebaseAnalyticsHelper(MyApplication.getSharedContext());
        }
        return instance;
    }

    @NonNull
    public final FirebaseAnalytics analytics;

    public FirebaseAnalyticsHelper(@NonNull Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void logImageAction(@NonNull String actionType, int actionCount, @NonNull ActionSelectionType actionSelection) {
        // A zero or negative count sends no event.
        if (actionCount < 1) {
            AppLogger.debug("FirebaseAnalyticsHelper", String.format("Event not send. invalid actionCount:" + actionCount));
            return;
        }
        AppLogger.debug("FirebaseAnalyticsHelper", String.format("Send event: ImageAction(%s, %s, %s)", actionType, actionCount, actionSelection));
        Bundle bundle = new Bundle();
        // Enum values are sent by their names, for example "single" or "multiple".
        bundle.putString("action_type", actionType.toString());
        bundle.putInt("action_count", actionCount);
        bundle.putString("action_selection", actionSelection.toString());
        analytics.logEvent("perform_action", bundle);
    }

    public void logTransferAction(int actionCount, @NonNull ActionSelectionType actionSelection, @NonNull String service) {
        // Besides a count below 1, a missing or empty service name also drops the event.
        if (service == null || service.isEmpty() || actionCount < 1) {
            AppLogger.debug("FirebaseAnalyticsHelper", String.format("Event not send. invalid parameter: %s, %s", service, actionCount));
            return;
        }
        AppLogger.debug("FirebaseAnalyticsHelper", String.format("Send event: ImageAction(%s, %s, %s, %s)", ImageActionType.Transfer.toString(), actionCount, actionSelection, service));
        Bundle bundle = new Bundle();
        bundle.putString("action_type", ImageActionType.Transfer.toString());
        bundle.putInt("action_count", actionCount);
        bundle.putString("action_selection", actionSelection.toString());
        bundle.putString("action_service", service);
        analytics.logEvent("perform_action", bundle);
    }

    public void logSimpleAction(@NonNull String actionType) {
        AppLogger.debug("FirebaseAnalyticsHelper", String.format("Send event: SimpleAction(%s)", actionType));
        Bundle bundle = new Bundle();
        bundle.putString("action_type", actionType);
        analytics.logEvent("perform_action", bundle);
    }

    public void logViewDetail(@NonNull String extension) {
        // Extensions not in the map, lower-case ones included, send nothing.
        if (!SUPPORTED_EXTENSIONS.containsKey(extension)) {
            AppLogger.debug("FirebaseAnalyticsHelper", String.format("Event not send. invalid extension:" + extension));
            return;
        }
        AppLogger.debug("FirebaseAnalyticsHelper", String.format("Send event: ViewDetail(%s)", extension));
        Bundle bundle = new Bundle();
        bundle.putString("action_type", ImageActionType.ViewDetail.toString());
        // The normalized value from the map is sent, not the caller's string.
        bundle.putString("action_extension", SUPPORTED_EXTENSIONS.get(extension));
        analytics.logEvent("perform_action", bundle);
    }

    public void setTrackingEnabled(@NonNull Context context, boolean isAgreed) {
        // On agreement, collection is enabled first. The user id is only set when a stored id
        // exists and decrypts to a non-empty value.
        if (isAgreed) {
            analytics.setAnalyticsCollectionEnabled(true);
            EncryptedPreferences encryptedPreferences = new EncryptedPreferences(context, "encrypted");
            String encryptedUserId = encryptedPreferences.getString("userid", "");
            if (encryptedUserId != null && !encryptedUserId.isEmpty()) {
                String uuid = CryptoHelper.decrypt(encryptedUserId);
                if (uuid != null && !uuid.isEmpty()) {
                    setUserId(uuid);
                }
            }
        } else {
            // The user id is cleared while collection is still on, and collection is turned off
            // afterwards.
            setUserId(null);
            analytics.setAnalyticsCollectionEnabled(false);
        }
    }

    public void setUserId(@Nullable String id) {
        analytics.setUserId(id);
    }
}
