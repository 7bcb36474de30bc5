package image.canon.constant;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Constants {

    public static long connectTimeout = 30*1000;
    public static long readTimeout = 30*1000;
    public static long writeTimeout = 30*1000;

    public static String defaultRegion = "";
    public static  String languageCode = "en";

    public static long uploadedBytes = 0;
    public static long totalBytes = 0;

    public static AmazonS3Client s3Client;
    public static AWSSessionCredentials sessionCredentials;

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
    public static final java.util.LinkedHashMap<String, Integer> serviceIds =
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
    public static String[] serviceNames = Constants.serviceIds.keySet().
            toArray(new String[0]);

}
