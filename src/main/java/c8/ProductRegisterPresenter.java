/*
 * Posts each request through RequestConfig with the screen's context and sends every failure to
 * showError. Successful replies are parsed with Gson into beans or just signalled.
 * buildLoginParams reads the device id and the Firebase token from the "encrypted" store to build
 * the body that login sends.
 */
package c8;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;

import java.util.HashMap;
import java.util.Map;

import json.SortationRuleRequest;

import n8.RequestConfig;

import S2.EncryptedPreferences;
import s8.ProductRegisterView;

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

    public void requestBucketInfo(SortationRuleRequest request) {
        // The reply JSON is parsed into GetBucketInfo.
        RequestConfig.getInstance().post(context, "/getBucketInfo", request,
                reply -> view.onBucketInfo(new Gson().fromJson(reply, GetBucketInfo.class)), view::showError);
    }

    public SortationRuleRequest buildLoginParams() {
        EncryptedPreferences preferences = new EncryptedPreferences(context, "encrypted");
        Map<String, String> params = new HashMap<>();
        // A value missing from the store is sent as an empty string rather than being left out.
        params.put("deviceId", preferences.getString("deviceId", ""));
        params.put("fireBaseToken", preferences.getString("fireBaseToken", ""));
        // The release is appended with no separator, for example "android" plus "13" gives
        // "android13".
        params.put("platform", "android" + Build.VERSION.RELEASE);
        return new SortationRuleRequest(params);
    }

    /**
     * Links this device to the user.
     */
    public void login(SortationRuleRequest params) {
        // The reply body is not read; onLoggedIn only signals success.
        RequestConfig.getInstance().post(context, "/linkDevice", params, reply -> view.onLoggedIn(), view::showError);
    }

    public void openMainMenu() {
        // Sends an empty body; despite the method's name, it only fetches the file list and hands
        // the parsed GetFileList to the view.
        RequestConfig.getInstance().post(context, "/getFileList", new SortationRuleRequest(),
                reply -> view.onFileList(new Gson().fromJson(reply, GetFileList.class)), view::showError);
    }
}
