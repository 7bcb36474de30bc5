package register;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import json.SortationRuleRequest;

import n8.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

import registerview.RegisterView2;
import S2.EncryptedPreferences;
import w7.DownloadCallback;

/**
 * Presenter of the serial number registration: the registration, bucket info, the login of this
 * device and the file list, each answered through RegisterView2.
 */
public class RegisterPresenter {

    public RegisterView2 view;
    public Context context;

    public RegisterPresenter(RegisterView2 view, Context context) {
        this.view = view;
        this.context = context;
    }

    public SortationRuleRequest buildRegisterParams(String productName, String serialNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("productName", productName);
        params.put("serialNumber", serialNumber);
        return new SortationRuleRequest(params);
    }

    public void registerSerialNumber(SortationRuleRequest params) {
        post("/registerProduct", params, reply -> view.navigateToDefault());
    }

    public void setSortationRule(SortationRuleRequest request) {
        post("/getBucketInfo", request, reply -> view.onBucketInfoLoaded(new Gson().fromJson(reply, GetBucketInfo.class)));
    }

    public SortationRuleRequest buildLoginParams() {
        EncryptedPreferences preferences = new EncryptedPreferences(context, "encrypted");
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", preferences.getString("deviceId", ""));
        params.put("fireBaseToken", preferences.getString("fireBaseToken", ""));
        params.put("platform", "android" + Build.VERSION.RELEASE);
        return new SortationRuleRequest(params);
    }

    /**
     * Links this device to the user.
     */
    public void login(SortationRuleRequest params) {
        post("/linkDevice", params, reply -> view.onLoginSuccess());
    }

    public void getFileList() {
        post("/getFileList", new SortationRuleRequest(), reply -> view.onFileListLoaded(new Gson().fromJson(reply, GetFileList.class)));
    }

    /**
     * A reply with status 0 reaches onReply; otherwise its message, or that of the failed
     * request, reaches showError.
     */
    private void post(String path, JSONObject body, Consumer<String> onReply) {
        RequestConfig.getInstance().post(context, path, body, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject reply = new JSONObject(response.body());
                    if (reply.optInt("status", -1) != 0) {
                        view.showError(reply.optString("message"));
                        return;
                    }
                } catch (JSONException e) {
                    view.showError(e.getMessage());
                    return;
                }
                onReply.accept(response.body());
            }
        }, new DownloadCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String message) {
                view.showError(message);
            }
        });
    }
}
