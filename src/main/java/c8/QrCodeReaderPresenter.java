package c8;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import image.canon.bean.respbean.QrCodeConnectDeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import json.SortationRuleRequest;

import n8.RequestConfig;

import org.json.JSONObject;

import s8.QrCodeReaderView;

import w7.DownloadCallback;

/**
 * Connects the camera that shows a provisional code: the connect request, the polling of the
 * connection state and the request that completes it, answered through QrCodeReaderView.
 */
public class QrCodeReaderPresenter {

    public QrCodeReaderView view;
    public Context context;

    public QrCodeReaderPresenter(QrCodeReaderView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public SortationRuleRequest buildRequest(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        return new SortationRuleRequest(params);
    }

    /**
     * Asks to connect the camera of the code; polling starts once the server took it.
     */
    public void fetchDeviceInfo(SortationRuleRequest request) {
        post("/connectCamera", request, reply -> view.startPolling(), view::onConnectError);
    }

    /**
     * 304 while the camera has not joined yet, then the camera's alias, model and serial.
     */
    public void pollConnection(SortationRuleRequest request) {
        post("/getConnectionState", request,
                reply -> view.onDeviceInfo(new Gson().fromJson(reply, QrCodeConnectDeviceInfo.class)), view::onPollError);
    }

    public void requestBucketInfo(SortationRuleRequest request) {
        post("/getBucketInfo", request, reply -> view.onConnected(), view::onConnectError);
    }

    /**
     * A 200 reply reaches onReply; any other status reaches onFailure as its code ("-1" when no
     * reply came).
     */
    private void post(String path, JSONObject body, Consumer<String> onReply, Consumer<String> onFailure) {
        RequestConfig.getInstance().post(context, path, body, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() != 200) {
                    onFailure.accept(String.valueOf(response.code()));
                    return;
                }
                onReply.accept(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                onFailure.accept(String.valueOf(response.code()));
            }
        }, new DownloadCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
