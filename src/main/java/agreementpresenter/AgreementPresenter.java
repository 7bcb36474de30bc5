/*
 * Posts the agreement body to /submitAgreement through RequestConfig. JsonCallback parses the
 * reply into UserInfo and hands it to onLogin, and failures reported to the second callback reach
 * onError.
 */
package agreementpresenter;

import android.content.Context;

import agreementview.AgreementView;

import callback.JsonCallback;

import com.lzy.okgo.model.Response;

import image.canon.bean.respbean.UserInfo;

import json.SortationRuleRequest;

import n8.RequestConfig;

import w7.DownloadCallback;

/**
 * Presenter of the agreement screen: submits the terms and privacy agreement, which answers with
 * a login.
 */
public class AgreementPresenter {

    public Context context;
    public AgreementView view;

    public AgreementPresenter(Context context, AgreementView view) {
        this.context = context;
        this.view = view;
    }

    public void submitAgreement(SortationRuleRequest body) {
        // The anonymous subclass records UserInfo as its generic superclass argument, which
        // JsonCallback.convertResponse reads by reflection to pick the Gson target type.
        RequestConfig.getInstance().post(context, "/submitAgreement", body, new JsonCallback<UserInfo>() {
            @Override
            public void onSuccess(Response<UserInfo> response) {
                view.onLogin(response.body());
            }
        }, new DownloadCallback() {
            // Left empty because the reply is handled by the JsonCallback above; only failures are
            // forwarded from this callback.
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String message) {
                view.onError(message);
            }
        });
    }
}
