package i8;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.bean.respbean.SortationRule;

import java.util.function.Consumer;

import json.SortationRuleRequest;

import logging.AppLogger;

import n8.RequestConfig;

import org.json.JSONException;

import w7.DownloadCallback;

import z8.SortationRuleListener;

/**
 * Saves an "all conditions" rule for the confirmation screen: /addSortationRule when no rule id was
 * given, else /updateSortationRule. Also holds the request helpers the other rule presenters share.
 */
public class SortationRulePresenter {

    /** Error key when no answer arrived. */
    public static final String NETWORK_ERROR = "user_network_error";

    public final SortationRuleListener listener;
    public final Context context;
    @Nullable
    public final String ruleId;

    public SortationRulePresenter(SortationRuleListener listener, Context context, @Nullable String ruleId) {
        this.listener = listener;
        this.context = context;
        this.ruleId = ruleId;
    }

    @Nullable
    public String getRuleId() {
        return ruleId;
    }

    public SortationRuleRequest buildRequest(GetSortationRuleList.Item rule) {
        return ruleRequest(rule, ruleId);
    }

    public void create(SortationRuleRequest request) {
        post(context, "/addSortationRule", request, SortationRule.class, listener::onRuleCreateSuccess, listener::onError);
    }

    public void update(SortationRuleRequest request) {
        post(context, "/updateSortationRule", request, SortationRule.class, listener::onRuleUpdateSuccess, listener::onError);
    }

    /** The rule as JSON (unset fields left out), with the id of the rule it replaces, if any. */
    public static SortationRuleRequest ruleRequest(GetSortationRuleList.Item rule, @Nullable String ruleId) {
        try {
            SortationRuleRequest request = new SortationRuleRequest(new Gson().toJson(rule));
            request.putOpt("sortationRuleId", ruleId);
            return request;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts body to path. A reply with status 0 goes to onReply as type; else onError gets the reply's
     * message (or its status), "user_network_error" when no answer came, or the HTTP code.
     */
    public static <T> void post(Context context, String path, SortationRuleRequest body, Class<T> type,
                                Consumer<T> onReply, Consumer<String> onError) {
        RequestConfig.getInstance().post(context, path, body, new AbsCallback<T>() {
            @Override
            public T convertResponse(okhttp3.Response response) throws Throwable {
                JsonObject reply = JsonParser.parseReader(response.body().charStream()).getAsJsonObject();
                if (reply.has("status") && reply.get("status").getAsInt() != 0) {
                    throw new StatusException(reply.has("message")
                            ? reply.get("message").getAsString() : reply.get("status").getAsString());
                }
                return new Gson().fromJson(reply, type);
            }

            @Override
            public void onSuccess(Response<T> response) {
                onReply.accept(response.body());
            }

            @Override
            public void onError(Response<T> response) {
                onError.accept(response.getException() instanceof StatusException
                        ? response.getException().getMessage()
                        : response.code() < 0 ? NETWORK_ERROR : String.valueOf(response.code()));
            }
        }, new DownloadCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String message) {
                AppLogger.debug("SortationRulePresenter", path + " failed: " + message);
            }
        });
    }

    /** A reply whose status is not 0; the message is its error key. */
    public static class StatusException extends Exception {
        public StatusException(String message) {
            super(message);
        }
    }
}
