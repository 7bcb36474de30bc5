/*
 * Holds app-wide mutable state as public static fields that any code may read or overwrite. This
 * covers network timeouts, region and language, token and credential expiry, the S3 client with
 * its bucket and key-base names, login, menu and selection state, and upload progress. Values live
 * for the whole process until some code assigns new ones.
 */
package image.canon.constant;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;

import image.canon.bean.MainMenuSecondBean;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Constants {

    /**
     * Milliseconds: 30*1000 is 30 seconds; MyApplication.initHttpClient reads all three when it
     * builds the HTTP client.
     */
    public static long connectTimeout = 30*1000;
    public static long readTimeout = 30*1000;
    public static long writeTimeout = 30*1000;

    public static String region = "";
    public static  String language = "en";
    public static String defaultPolicyLanguage = "en-GB";

    public static long tokenExpiration = 0;
    public static long credentialExpiration = 0;

    public static AmazonS3Client s3Client;
    public static AWSSessionCredentials credentials;

    public static String originalBucket;
    public static String originalKeybase;
    public static String expandOriginalBucket;
    public static String expandOriginalKeybase;
    public static String exifBucket;
    public static String exifKeybase;
    public static String expandExifBucket;
    public static String expandExifKeybase;
    public static String extraLargeBucket;
    public static String extraLargeKeybase;
    public static String middleBucket;
    public static String middleKeybase;

    public static int loginMode;
    public static boolean loginCheckEnabled = false;
    public static String loginError = "";
    public static String logoutFlag;
    /**
     * Both start at -1, a value outside any list index.
     */
    public static int selectedIndex = -1;
    public static int userIndex = -1;
    public static List<String> userRoles = new ArrayList<>();

    public static int currentPage = 1;
    public static int parentMenuIndex;
    public static int selectedMenuIndex;
    public static List<GetFilter.ItemsBean> serviceFilters = new ArrayList<>();
    public static Map<String, GetServiceInfo.InfoBean> serviceInfoMap = new HashMap<>();
    public static Map<String, GetServiceInfo.Target> serviceTargets = new HashMap<>();

    public static int selectMode;
    public static int selectedCount;
    public static long selectedTotalSize;
    public static List<String> selectedItems = new ArrayList<>();
    public static List<MainMenuSecondBean> selectedItemInfo = new ArrayList<>();
    public static List<String> selectedItemExtra = new ArrayList<>();
    public static List<String> sendAppItems = new ArrayList<>();
    public static String albumName = "";
    public static int batchSize = 100;
    /**
     * 200 MiB, 200*1024*1024 = 209715200 bytes.
     */
    public static final long MAX_IMAGE_SIZE = 200L * 1024 * 1024;
    /**
     * 1 GiB, 1073741824 bytes.
     */
    public static final long MAX_VIDEO_SIZE = 1024L * 1024 * 1024;

    public static String NOTIFICATION_TITLE = "Uploading";
    public static String NOTIFICATION_TEXT = "Uploading images from the camera";

    public static int uploadState = -1;
    public static String uploadStopFlagKey = "isCCUploadStop";
    public static String uploadingStatus = "Uploading";
    public static String uploadStatusText = "Uploading";
    @NonNull
    public static List<String> uploadTargets = new ArrayList<>();
    public static List<Integer> uploadCodes = new ArrayList<>();
    @NonNull
    public static List<Boolean> uploadResults = new ArrayList<>();
    public static boolean uploadCancelled = false;

    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    public static List<String> selectedNames = new ArrayList<>();
    /**
     * The anonymous subclass fills the map in an instance initializer, and LinkedHashMap keeps
     * that insertion order, so the services map to ids 0 to 5 in the order listed. The reference
     * is final, but the map itself can still be changed.
     */
    public static final LinkedHashMap<String, Integer> serviceIds =
            new LinkedHashMap<String, Integer>() {
        {
            put("Googlephotos", 0);
            put("Googledrive", 1);
            put("YouTube", 2);
            put("Lightroom", 3);
            put("Frameio", 4);
            put("Flickr", 5);
        }
    };
    /**
     * Copied once when the class initializes, in serviceIds order, so index i holds the name whose
     * id is i; later changes to serviceIds do not show up here.
     */
    public static String[] serviceModels = Constants.serviceIds.keySet().
            toArray(new String[0]);

}
