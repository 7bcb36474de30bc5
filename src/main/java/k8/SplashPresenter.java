package k8;

import android.content.Context;

import c9.WelcomeView;

import com.google.gson.Gson;

import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import json.SortationRuleRequest;

import n8.RequestConfig;

import org.json.JSONObject;


/**
 * Presenter of the splash screen: with a stored login it loads the bucket info and the file list;
 * it also sends the cookie consent.
 */
public class SplashPresenter {

    public Context context;
    public WelcomeView view;
    public boolean cookieAgreed;

    public SplashPresenter(Context context, WelcomeView view) {
        this.context = context;
        this.view = view;
    }

    public void setCookieAgreed(boolean cookieAgreed) {
        this.cookieAgreed = cookieAgreed;
    }

    public void fetchBucketInfo() {
        post("/getBucketInfo", new SortationRuleRequest(), reply -> view.onBucketInfo(new Gson().fromJson(reply, GetBucketInfo.class)));
    }

    public void fetchFileList() {
        post("/getFileList", new SortationRuleRequest(), reply -> view.onFileList(new Gson().fromJson(reply, GetFileList.class)));
    }

    public SortationRuleRequest buildAgreementRequest() {
        Map<String, Boolean> params = new HashMap<>();
        params.put("cookieAgreed", cookieAgreed);
        return new SortationRuleRequest(params);
    }

    public void sendAgreementRequest(SortationRuleRequest request) {
        post("/setCookieAgreement", request, reply -> {
        });
    }

    /**
     * A reply with status 0 reaches onReply; any other status, or a failed request, reaches
     * view.onError.
     */
    private void post(String path, JSONObject body, Consumer<String> onReply) {
        RequestConfig.getInstance().post(context, path, body, onReply, view::onError);
    }
}
