/*
 * Posts the service name to "/getServiceInfo" through the given RequestConfig. It parses the reply
 * with Gson, caches the reply's info under the service name, and only then hands the raw reply
 * text to the caller's callback.
 */
package n8;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import image.canon.bean.respbean.GetServiceInfo;
import image.canon.constant.Constants;

import json.SortationRuleRequest;

import java.util.Collections;

import w7.DownloadCallback;

/**
 * Fetches one service's info from the backend into Constants.serviceInfoMap, then reports the
 * reply text.
 */
public class FileDownloader {

    public static void fetchServiceInfo(String serviceName, Context context, RequestConfig config, DownloadCallback callback) {
        // The body is the single pair {"serviceName": serviceName}.
        SortationRuleRequest body = new SortationRuleRequest(Collections.singletonMap("serviceName", serviceName));
        // Only onSuccess is overridden here; a failed request reaches callback.onFailure through
        // the listener argument RequestConfig.post is given.
        config.post(context, "/getServiceInfo", body, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                GetServiceInfo serviceInfo = new Gson().fromJson(response.body(), GetServiceInfo.class);
                // The entry is keyed by service name, so fetching the same service again replaces
                // its earlier info.
                Constants.serviceInfoMap.put(serviceName, serviceInfo.getInfo());
                // Runs after the map update, so code run from the callback already sees the new
                // entry.
                callback.onSuccess(response.body());
            }
        }, callback);
    }
}
