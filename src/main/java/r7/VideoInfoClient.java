/*
 * Posts a body holding the single entry {"key": key} to /getVideoInfo through the shared
 * RequestConfig and passes the raw response text to callback.onSuccess. The same callback is also
 * given to post, next to the StringCallback.
 */
package r7;

import android.content.Context;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import image.canon.app.MyApplication;

import java.util.Collections;

import json.SortationRuleRequest;
import n8.RequestConfig;
import w7.DownloadCallback;

/**
 * Asks the backend for a video's playing information (JSON with playTime in ms); the key is
 * name/datePath/shootingTime.
 */
public class VideoInfoClient {

    private static final VideoInfoClient INSTANCE = new VideoInfoClient();

    public static VideoInfoClient getInstance() {
        return INSTANCE;
    }

    public void fetchVideoInfo(String key, DownloadCallback callback) {
        Context context = MyApplication.getSharedContext();
        RequestConfig.getInstance().post(context, "/getVideoInfo", new SortationRuleRequest(Collections.singletonMap("key", key)), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body reaches the caller as unparsed JSON text.
                callback.onSuccess(response.body());
            }
        }, callback);
    }
}
