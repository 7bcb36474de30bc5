package j8;

import a9.UploadView;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import image.canon.bean.respbean.BeginUpload;
import image.canon.constant.Constants;
import image.canon.util.media.ImageFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import S2.EncryptedPreferences;

import json.SortationRuleRequest;

import n8.RequestConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import w7.DownloadCallback;

/**
 * The manual upload's steps before the files go to S3: the paths shown, the 2 GB limit per file, the total size,
 * /beginUpload (which names each file) and the S3 keys built from the names it gave.
 */
public class UploadHelper {
    public static final long MAX_FILE_SIZE = 2L * 1024 * 1024 * 1024;
    /** days a manually uploaded file is kept, as the camera upload asks */
    public static final int STORAGE_DAYS = 30;

    public final Context context;
    public final UploadView view;

    public UploadHelper(Context context, UploadView view) {
        this.context = context;
        this.view = view;
    }

    public void prepare(List<String> selectedPaths, List<ImageFile> imageFiles) {
        for (ImageFile file : imageFiles) {
            selectedPaths.add(file.getPath());
        }
    }

    public boolean isWithinSizeLimit(List<ImageFile> imageFiles) {
        for (ImageFile file : imageFiles) {
            if (file.getSize() > MAX_FILE_SIZE) {
                return false;
            }
        }
        return true;
    }

    /** Adds each file's name to uploadItems and returns totalSize plus their sizes. */
    public long calculateTotalSize(List<String> uploadItems, long totalSize, List<ImageFile> imageFiles) {
        for (ImageFile file : imageFiles) {
            uploadItems.add(file.getName());
            totalSize += file.getSize();
        }
        return totalSize;
    }

    /** The /beginUpload request; a temporal upload is kept STORAGE_DAYS days. */
    public JSONObject buildRequest(long totalSize, List<String> uploadItems, boolean temporal) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("totalSize", totalSize);
        params.put("Items", new JSONArray(uploadItems));
        if (temporal) {
            params.put("storage", STORAGE_DAYS);
        }
        return new SortationRuleRequest(params);
    }

    /** Posts /beginUpload; the view hears the reply, or the status code / failure message. */
    public void sendRequest(JSONObject request) {
        RequestConfig.getInstance().post(context, "/beginUpload", request, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BeginUpload reply;
                try {
                    reply = new Gson().fromJson(response.body(), BeginUpload.class);
                } catch (RuntimeException e) {
                    view.onUploadError(e.getMessage());
                    return;
                }
                if (reply.getStatus() != 0) {
                    view.onUploadError(String.valueOf(reply.getStatus()));
                } else {
                    view.onBeginUpload(reply);
                }
            }
        }, new DownloadCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String message) {
                view.onUploadError(message);
            }
        });
    }

    /** The S3 key of each file the reply named: images/original/user id/new name, as the camera upload builds it. */
    public void fillUploadKeys(List<String> uploadKeys, BeginUpload beginUpload) {
        String userId = new EncryptedPreferences(context, "encrypted").getString("userid", "");
        uploadKeys.clear();
        for (BeginUpload.ItemsBean item : beginUpload.getItems()) {
            uploadKeys.add("images/original/" + userId + "/" + item.getNewName());
        }
    }

    /**
     * Whether the S3 credentials are still good for the upload; if not, the caller renews them first.
     */
    public boolean isUploadAllowed(long totalSize) {
        return Constants.s3Client != null && System.currentTimeMillis() < Constants.credentialExpiration;
    }
}
