package presenter;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import S2.EncryptedPreferences;
import image.canon.constant.Constants;
import json.SortationRuleRequest;
import logging.AppLogger;
import n8.RequestConfig;
import w7.DownloadCallback;

/**
 * Presenter of the web shell: registers the device for push messages with the backend and reports
 * the auto upload state. Answers reach the view: deliver(text), and onDeviceRegistered() once the device is
 * registered.
 */
public class UploadPresenter {
    public app.callback.StringCallback view;
    public Context context;
    public boolean started = false;

    public UploadPresenter(app.callback.StringCallback view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void start(boolean started) {
        this.started = started;
    }

    /**
     * Reports the upload state (the stop flag, or uploading when none is set) to the view.
     */
    public void checkStatus() {
        if (!started) {
            return;
        }
        String stopFlag = EncryptedPreferences.get(Constants.uploadStopFlagKey, null);
        view.deliver(stopFlag == null ? Constants.uploadingStatus : stopFlag);
    }

    public SortationRuleRequest buildRequest(String deviceId, String fireBaseToken, String platform) {
        SortationRuleRequest request = new SortationRuleRequest();
        try {
            request.put("deviceId", deviceId);
            request.put("fireBaseToken", fireBaseToken);
            request.put("platform", platform);
        } catch (JSONException e) {
            AppLogger.error("UploadPresenter", "buildRequest: " + e.getMessage());
        }
        return request;
    }

    /**
     * Posts the device registration as the user who logged in last (userid header = id token).
     */
    public void submit(JSONObject request) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("userid", EncryptedPreferences.get("idToken", ""));
        OkGo.getInstance().addCommonHeaders(headers);
        RequestConfig.getInstance().post(context, "/registerDevice", request, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // the backend answers {"status":0} when the device was registered
                    if (new JSONObject(response.body()).optInt("status", -1) == 0) {
                        view.onDeviceRegistered();
                    }
                } catch (JSONException e) {
                    AppLogger.error("UploadPresenter", "registerDevice reply: " + e.getMessage());
                }
                view.deliver(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                view.deliver("registerDevice failed: " + response.code());
            }
        }, new DownloadCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String message) {
                AppLogger.error("UploadPresenter", "registerDevice: " + message);
            }
        });
    }
}
