/*
 * Drives the account-removal screen for UnregisterView through two separate request flows on the
 * shared RequestConfig client. startUnregister posts to /startUnregisterUser and, on success, asks
 * the view to show the logout prompt. getResources builds a body from the current language and the
 * ten keys in UNREGISTER_ITEMS, then passes it to requestResources, which posts it to
 * /getResources and hands the non-empty values from the reply to onCautionItemsLoaded in key
 * order. Failures in either flow reach the view as a message string: the HTTP status code, a parse
 * message, or "error" when no response object arrived.
 */
package image.canon.presenter.register;

import android.content.Context;

import androidx.annotation.Nullable;

import callback.JsonCallback;

import n8.RequestConfig;

import contract.UnregisterPresenterContract;

import com.lzy.okgo.callback.StringCallback;

import image.canon.bean.respbean.ComSucResp;
import image.canon.constant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.SortationRuleRequest;

import w7.DownloadCallback;

import com.lzy.okgo.model.Response;

import org.json.JSONException;

import w8.UnregisterView;

public class UnregisterConfirmPresenter implements UnregisterPresenterContract {

    /**
     * Resource keys asked for by getResources. Their order is the order of the URLs passed to
     * onCautionItemsLoaded, minus any key the response leaves empty.
     */
    public static final List<String> UNREGISTER_ITEMS = new ArrayList<String>() {{
        add("reg_unregister_004_a4_01");
        add("reg_unregister_004_a4_02");
        add("reg_unregister_004_a4_03");
        add("reg_unregister_004_a4_04");
        add("reg_unregister_004_a4_05");
        add("reg_unregister_004_a4_06");
        add("reg_unregister_004_a4_07");
        add("reg_unregister_004_a4_08");
        add("reg_unregister_004_a4_09");
        add("reg_unregister_004_a4_10");
    }};

    public UnregisterView view;
    public Context context;
    public RequestConfig requestClient;

    /**
     * The view and context are kept for the presenter's whole life and used from every network
     * callback; requestClient is always the RequestConfig singleton here, because the field starts
     * out null.
     */
    public UnregisterConfirmPresenter(UnregisterView view, Context context) {
        this.view = view;
        this.context = context;
        if (requestClient == null) {
            requestClient = RequestConfig.getInstance();
        }
    }

    @Override
    public void startUnregister() {
        // The body is an empty SortationRuleRequest, and success is judged only by which callback
        // runs, never by the contents of the ComSucResp.
        requestClient.post(context, "/startUnregisterUser", new SortationRuleRequest(), new JsonCallback<ComSucResp>() {
            @Override
            public void onError(Response<ComSucResp> response) {
                // super.onError runs first so the base callback's handling happens before the view
                // hears of it; the view then gets the status code as text, for example "500", or
                // "error" when the response itself is null.
                if (response != null) {
                    super.onError(response);
                    view.onUnregisterError(String.valueOf(response.code()));
                } else {
                    view.onUnregisterError("error");
                }
            }

            @Override
            public void onSuccess(Response<ComSucResp> response) {
                view.showLogoutPrompt();
            }
        }, new DownloadCallback() {
            @Override
            public void onFailure(String err) {
            }

            @Override
            public void onSuccess(String message) {
            }
        });
    }

    /**
     * request body
     *
     * @return SortationRuleRequest
     */
    @Nullable
    public final SortationRuleRequest buildRequestParams() {
        // Stays null if building the JSON throws (a language missing from the table); the view is
        // then told of the failure.
        SortationRuleRequest requestBodyData = null;
        Map<String, Object> requestBody = new HashMap<>();
        try {
            // 语言文件
            requestBody.put("language",
                    new SortationRuleRequest(
                            "{" +
                                    "\"da\": \"da-DK\"," +
                                    "\"de\": \"de-DE\"," +
                                    "\"el\": \"el-GR\"," +
                                    "\"en\": \"en-GB\"," +
                                    "\"es\": \"es-ES\"," +
                                    "\"fr\": \"fr-FR\"," +
                                    "\"it\": \"it-IT\"," +
                                    "\"nl\": \"nl-NL\"," +
                                    "\"no\": \"no-NO\"," +
                                    "\"pt\": \"pt-PT\"," +
                                    "\"ru\": \"ru-RU\"," +
                                    "\"fi\": \"fi-FI\"," +
                                    "\"sv\": \"sv-SE\"," +
                                    "\"vi\": \"vi-VN\"," +
                                    "\"tr\": \"tr-TR\"," +
                                    "\"th\": \"th-TH\"," +
                                    "\"ja\": \"ja-JP\"," +
                                    "\"zh\": \"zh-CN\"," +
                                    "\"tc\": \"zh-TW\"," +
                                    "\"uk\": \"uk-UA\"," +
                                    "\"ko\": \"ko-KR\"" +
                                    "}").get(Constants.language)
            );
            // 要查询的资源键
            requestBody.put("Items", UNREGISTER_ITEMS);

            // The body holds two fields: "language", mapped from the short code in
            // Constants.language (for example "de" becomes "de-DE"), and "Items", the full key
            // list.
            requestBodyData = new SortationRuleRequest(requestBody);
        } catch (JSONException e) {
            view.onUnregisterFailed(e.getMessage());
        }
        return requestBodyData;
    }

    @Override
    public void getResources() {
        // Null when buildRequestParams hit a JSONException, which it has reported.
        final SortationRuleRequest requestBody = buildRequestParams();

        if (requestBody != null) requestResources(requestBody);
    }

    /**
     * 资源查询
     *
     * @param params 请求参数
     */
    public final void requestResources(SortationRuleRequest params) {
        // The reply arrives as raw text and is parsed here into a SortationRuleRequest so that
        // each key can be read by name.
        requestClient.post(context, "/getResources", params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // Reported the same way as in startUnregister, but through onUnregisterFailed: the
                // status code as text, or "error" when the response is null.
                if (response != null) {
                    super.onError(response);
                    view.onUnregisterFailed(String.valueOf(response.code()));
                } else {
                    view.onUnregisterFailed("error");
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // A malformed body ends in onUnregisterFailed with the parse message, not in an
                // empty list.
                try {
                    if (response != null) {
                        final SortationRuleRequest respData = new SortationRuleRequest(response.body());
                        final List<String> cautionItemUrls = new ArrayList<>();
                        // Walks the keys in UNREGISTER_ITEMS order and keeps only non-empty
                        // values, so positions shift: if only keys 01, 02 and 05 have URLs, the
                        // view gets a three-item list whose third entry came from key 05.
                        for (int i = 0; i < getUnregisterItems().size(); i++)  {
                            // getUnregisterItems returns a raw List, hence the cast back to
                            // String.
                            String itemUrl = respData.optString((String) getUnregisterItems().get(i));
                            if (!itemUrl.equals("")) {
                                cautionItemUrls.add(itemUrl);
                            }
                        }
                        // Called even when every key comes back empty, in which case the list is
                        // empty.
                        view.onCautionItemsLoaded(cautionItemUrls);
                    } else {
                        view.onUnregisterFailed("error");
                    }
                } catch (JSONException e) {
                    view.onUnregisterFailed(e.getMessage());
                }
            }
        }, new DownloadCallback() {
            @Override
            public void onFailure(String err) {
            }

            @Override
            public void onSuccess(String message) {
            }
        });
    }

    /**
     * Returns the static list itself, not a copy, typed as a raw List.
     */
    public static List getUnregisterItems() {
        return UNREGISTER_ITEMS;
    }
}
