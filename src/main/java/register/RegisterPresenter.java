/*
 * Builds the request bodies for product registration and device login, and sends them through the
 * shared RequestConfig along with the bucket-info and file-list requests. Each success becomes one
 * RegisterView2 callback, and every failure goes to view.showError. The build methods only
 * assemble SortationRuleRequest maps: buildRegisterParams makes the body that registerSerialNumber
 * sends, and buildLoginParams the one that login sends. Replies to requestBucketInfo and
 * getFileList are parsed with Gson into GetBucketInfo and GetFileList before they reach the view.
 */
package register;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;

import java.util.HashMap;
import java.util.Map;

import json.SortationRuleRequest;

import n8.RequestConfig;

import registerview.RegisterView2;
import S2.EncryptedPreferences;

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
        // The reply body is ignored; success only moves the view on through navigateToDefault.
        RequestConfig.getInstance().post(context, "/registerProduct", params, reply -> view.navigateToDefault(), view::showError);
    }

    public void requestBucketInfo(SortationRuleRequest request) {
        RequestConfig.getInstance().post(context, "/getBucketInfo", request,
                reply -> view.onBucketInfoLoaded(new Gson().fromJson(reply, GetBucketInfo.class)), view::showError);
    }

    public SortationRuleRequest buildLoginParams() {
        // Reads the "encrypted" store; a missing deviceId or fireBaseToken is sent as an empty
        // string.
        EncryptedPreferences preferences = new EncryptedPreferences(context, "encrypted");
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", preferences.getString("deviceId", ""));
        params.put("fireBaseToken", preferences.getString("fireBaseToken", ""));
        // The platform is "android" joined to the OS release with no separator, for example
        // "android13".
        params.put("platform", "android" + Build.VERSION.RELEASE);
        return new SortationRuleRequest(params);
    }

    /**
     * Links this device to the user.
     */
    public void login(SortationRuleRequest params) {
        RequestConfig.getInstance().post(context, "/linkDevice", params, reply -> view.onLoginSuccess(), view::showError);
    }

    public void getFileList() {
        // An empty body: the file list is requested with no parameters.
        RequestConfig.getInstance().post(context, "/getFileList", new SortationRuleRequest(),
                reply -> view.onFileListLoaded(new Gson().fromJson(reply, GetFileList.class)), view::showError);
    }
}
