package c8;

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

import S2.EncryptedPreferences;
import s8.ProductRegisterView;
import w7.DownloadCallback;

/**
 * Presenter of the product registration screen: bucket info, the login of this device and the
 * file list, each answered through ProductRegisterView.
 */
public class ProductRegisterPresenter {

    public ProductRegisterView view;
    public Context context;

    public ProductRegisterPresenter(ProductRegisterView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void requestSortationRules(SortationRuleRequest request) {
        post("/getBucketInfo", request, reply -> view.onBucketInfo(new Gson().fromJson(reply, GetBucketInfo.class)));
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
        post("/linkDevice", params, reply -> view.onLoggedIn());
    }

    public void openMainMenu() {
        post("/getFileList", new SortationRuleRequest(), reply -> view.onFileList(new Gson().fromJson(reply, GetFileList.class)));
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
