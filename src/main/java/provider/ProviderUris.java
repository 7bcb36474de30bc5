package provider;

import android.net.Uri;

/**
 * Content URIs of the tables that CCContentProvider serves (authority jp.co.canon.ic.ccimagecanon).
 */
public final class ProviderUris {
    private static final String AUTHORITY = "jp.co.canon.ic.ccimagecanon";

    /** cc_upload_files_share: the file list the camera app hands over */
    public static final Uri UPLOAD_FILES_SHARE_URI = Uri.parse("content://" + AUTHORITY + "/cc_upload_files_share");

    /** cc_settings_share: the settings json the camera app reads */
    public static final Uri SETTINGS_SHARE_URI = Uri.parse("content://" + AUTHORITY + "/cc_settings_share");

    /** cc_upload_files: files waiting for upload */
    public static final Uri UPLOAD_FILES_URI = Uri.parse("content://" + AUTHORITY + "/cc_upload_files");

    /** cc_settings: a user's upload settings */
    public static final Uri SETTINGS_URI = Uri.parse("content://" + AUTHORITY + "/cc_settings");

    /** cc_upload_files_info: files already uploaded */
    public static final Uri UPLOAD_FILES_INFO_URI = Uri.parse("content://" + AUTHORITY + "/cc_upload_files_info");
}
