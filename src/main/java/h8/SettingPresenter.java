/*
 * Implements the settings contract. start loads the agreement, saveCookieAgreed stores the cookie
 * consent on the server, syncCookieAgreed applies it to analytics locally without a request, and
 * withdraw asks the server to withdraw the user's data and shows its reply message. Every request
 * goes through the private post helper, with the context as the request's owner.
 */
package h8;

import android.content.Context;

import com.google.gson.Gson;

import image.canon.bean.respbean.GetAgreement;
import image.canon.util.FirebaseAnalyticsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import json.SortationRuleRequest;

import n8.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;


import y7.SettingPresenterContract;
import y8.SettingView;

/**
 * Presenter of the settings screen: the cookie consent kept on the server and the data
 * withdrawal.
 */
public class SettingPresenter implements SettingPresenterContract {

    public Context context;
    public SettingView view;

    public SettingPresenter(Context context, SettingView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {
        // Sends an empty body; the reply is parsed into GetAgreement.
        post("/getAgreement", new SortationRuleRequest(), reply -> view.onAgreementLoaded(new Gson().fromJson(reply, GetAgreement.class)), view::onError);
    }

    @Override
    public void saveCookieAgreed(boolean isCookieAgreed) {
        Map<String, Boolean> params = new HashMap<>();
        // The value stays a boolean, so the body carries, for example, {"cookieAgreed": true}
        // rather than a string.
        params.put("cookieAgreed", isCookieAgreed);
        // A failure here reaches onSetCookieFailed, not onError, so the screen can tell a failed
        // save from other errors.
        post("/setCookieAgreement", new SortationRuleRequest(params), reply -> view.onSaveCookieAgreement(), view::onSetCookieFailed);
    }

    /**
     * Applies the consent to the analytics collection.
     */
    @Override
    public void syncCookieAgreed(boolean isCookieAgreed) {
        // This only changes collection on the device; the server learns of the choice only through
        // saveCookieAgreed.
        FirebaseAnalyticsHelper.getInstance().setTrackingEnabled(context, isCookieAgreed);
    }

    @Override
    public void withdraw() {
        post("/withdrawData", new SortationRuleRequest(), reply -> {
            try {
                // The reply must be JSON with a string "message". If it is not, the
                // JSONException's message goes to onError and onDataCleared is not called.
                view.onDataCleared(new JSONObject(reply).getString("message"));
            } catch (JSONException e) {
                view.onError(e.getMessage());
            }
        }, view::onError);
    }

    /**
     * A reply with status 0 reaches onReply; otherwise its message, or that of the failed
     * request, reaches onFailure.
     */
    private void post(String path, JSONObject body, Consumer<String> onReply, Consumer<String> onFailure) {
        // All calls share this helper, so the screen's context is always the request tag.
        RequestConfig.getInstance().post(context, path, body, onReply, onFailure);
    }
}
