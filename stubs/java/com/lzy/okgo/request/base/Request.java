// Stands in for OkGo 3.x (com.lzy.okgo), which no registry serves: a request run through OkHttp.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();
    private final int retryCount;

    public Request(String url) {
        this.url = url;
        OkGo go = OkGo.getInstance();
        retryCount = go.getRetryCount();
        headers.put(go.getCommonHeaders());
        params.put(go.getCommonParams());
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** The method, URL and body of the request; headers and tag are added by getRawCall. */
    protected abstract okhttp3.Request.Builder generateRequest();

    public Call getRawCall() {
        okhttp3.Request.Builder builder = generateRequest().tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /** Runs the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    /**
     * Runs the request on OkHttp's threads. A 404 or 5xx status, a failed call or a failed
     * conversion ends in onError; a time-out is retried up to the retry count first.
     */
    public void execute(Callback<T> callback) {
        // No cache is read or written here; OkGo's own request can first deliver a cached result
        // through onCacheSuccess, depending on its cache mode.
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onStart(this);
            Call call;
            try {
                call = getRawCall();
            } catch (Throwable e) {
                callback.onError(Response.error(null, null, e));
                return;
            }
            enqueue(call, callback, 0);
        });
    }

    private void enqueue(Call call, Callback<T> callback, int retried) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (e instanceof SocketTimeoutException && retried < retryCount && !c.isCanceled()) {
                    enqueue(c.clone(), callback, retried + 1);
                    return;
                }
                deliver(callback, Response.error(c, null, e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                if (raw.code() == 404 || raw.code() >= 500) {
                    raw.close();
                    deliver(callback, Response.error(c, raw,
                            new IOException("network error! http response code is 404 or 5xx!")));
                    return;
                }
                Response<T> response;
                try {
                    response = Response.success(callback.convertResponse(raw), c, raw);
                } catch (Throwable t) {
                    response = Response.error(c, raw, t);
                }
                deliver(callback, response);
            }
        });
    }

    private void deliver(Callback<T> callback, Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
