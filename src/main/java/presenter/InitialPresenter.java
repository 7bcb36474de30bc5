package presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import contract.InitialView;

import image.canon.bean.respbean.GetAgreement;
import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetTokenCode;
import image.canon.bean.respbean.GetUserProfile;
import image.canon.util.FirebaseAnalyticsHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import json.SortationRuleRequest;

import n8.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

import S2.EncryptedPreferences;

/**
 * Presenter of the login chain that follows the browser login: token code, user profile, device
 * link, agreement, bucket info, filter and file list, each answered through InitialView.
 */
public class InitialPresenter {

    public Context context;
    public InitialView view;
    /**
     * The token code reply as sent; its "operation" is the view (login or register) the login page
     * was opened with.
     */
    public String tokenCodeReply;

    public InitialPresenter(Context context, InitialView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Applies the cookie consent to the analytics collection.
     */
    public void setCookieAgreed(boolean cookieAgreed) {
        FirebaseAnalyticsHelper.getInstance().setTrackingEnabled(context, cookieAgreed);
    }

    /**
     * Later requests carry the new id token as their userid header.
     */
    public void setIdToken(String idToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("userid", idToken);
        OkGo.getInstance().addCommonHeaders(headers);
    }

    /**
     * Resolves the login and backend host names ahead of use; runs off the main thread.
     */
    public void prefetch() {
        for (String host : new String[]{"prd-fe-api.photoportal.example", Uri.parse(RequestConfig.BASE_URL).getHost()}) {
            try {
                InetAddress.getAllByName(host);
            } catch (UnknownHostException ignored) {
            }
        }
    }

    public void requestTokenCode(SortationRuleRequest body) {
        post("/getTokenCode", body, reply -> {
            tokenCodeReply = reply;
            view.onTokenCode(new Gson().fromJson(reply, GetTokenCode.class));
        });
    }

    /**
     * 0 for an unknown operation, 1 for a login, 2 for a registration.
     */
    public int getOperationType() throws JSONException {
        String operation = new SortationRuleRequest(tokenCodeReply).getString("operation");
        return "login".equals(operation) ? 1 : "register".equals(operation) ? 2 : 0;
    }

    public void requestUserProfile() {
        post("/getUserProfile", new SortationRuleRequest(), reply -> view.onUserProfile(new Gson().fromJson(reply, GetUserProfile.class)));
    }

    public SortationRuleRequest getLinkDeviceParams() {
        EncryptedPreferences preferences = new EncryptedPreferences(context, "encrypted");
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", preferences.getString("deviceId", ""));
        params.put("fireBaseToken", preferences.getString("fireBaseToken", ""));
        params.put("platform", "android" + Build.VERSION.RELEASE);
        return new SortationRuleRequest(params);
    }

    public void linkDevice(SortationRuleRequest params) {
        post("/linkDevice", params, reply -> view.onDeviceLinked());
    }

    public void requestAgreement() {
        post("/getAgreement", new SortationRuleRequest(), reply -> view.onAgreement(new Gson().fromJson(reply, GetAgreement.class)));
    }

    public void requestBucketInfo() {
        post("/getBucketInfo", new SortationRuleRequest(), reply -> view.onBucketInfo(new Gson().fromJson(reply, GetBucketInfo.class)));
    }

    /**
     * The cameras of the user.
     */
    public SortationRuleRequest getFilterParams() {
        Map<String, String> params = new HashMap<>();
        params.put("filterName1", "camera");
        return new SortationRuleRequest(params);
    }

    public void requestFilter(SortationRuleRequest params) {
        post("/getFilter", params, reply -> view.onFilter(new Gson().fromJson(reply, GetFilter.class)));
    }

    public void requestFileList(SortationRuleRequest params) {
        post("/getFileList", params, reply -> view.onFileList(new Gson().fromJson(reply, GetFileList.class)));
    }

    /**
     * A reply with status 0 reaches onReply; any other status, or a failed request, reaches
     * view.onError.
     */
    private void post(String path, JSONObject body, Consumer<String> onReply) {
        RequestConfig.getInstance().post(context, path, body, onReply, view::onError);
    }
}
