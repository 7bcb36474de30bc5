package n8;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import w7.DownloadCallback;

/**
 * The app's backend requests: a JSON body POSTed to BASE_URL + path through OkGo, tagged with
 * the calling context. The backend base URL is the setting "imagecanon.api".
 */
public class RequestConfig {

    public static final String BASE_URL = System.getProperty("imagecanon.api", "https://api.photo-cloud.example");

    private static final RequestConfig INSTANCE = new RequestConfig();

    public static RequestConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Posts body to path. The reply reaches callback; a failure's message also reaches listener.
     */
    public <T> void post(Context context, String path, JSONObject body, AbsCallback<T> callback, DownloadCallback listener) {
        OkGo.<T>post(BASE_URL + path).tag(context).upJson(String.valueOf(body)).execute(new AbsCallback<T>() {
            @Override
            public T convertResponse(okhttp3.Response response) throws Throwable {
                return callback.convertResponse(response);
            }

            @Override
            public void onSuccess(Response<T> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Response<T> response) {
                listener.onFailure(response.getException().getMessage());
                callback.onError(response);
            }
        });
    }

    /**
     * Posts body to path. A reply with status 0 reaches onReply; otherwise its message, or that of
     * the failed request, reaches onError.
     */
    public void post(Context context, String path, JSONObject body, Consumer<String> onReply, Consumer<String> onError) {
        post(context, path, body, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject reply = new JSONObject(response.body());
                    if (reply.optInt("status", -1) != 0) {
                        onError.accept(reply.optString("message"));
                        return;
                    }
                } catch (JSONException e) {
                    onError.accept(e.getMessage());
                    return;
                }
                onReply.accept(response.body());
            }
        }, new DownloadCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String message) {
                onError.accept(message);
            }
        });
    }

    /**
     * Posts body to path. A reply with status 0 reaches onReply; else its status, the HTTP code,
     * or "-1" when no answer came, reaches onError.
     */
    public void postForStatus(Context context, String path, JSONObject body, Consumer<String> onReply, Consumer<String> onError) {
        post(context, path, body, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    int status = new JSONObject(response.body()).optInt("status", -1);
                    if (status != 0) {
                        onError.accept(String.valueOf(status));
                        return;
                    }
                } catch (JSONException e) {
                    onError.accept(String.valueOf(e.getMessage()));
                    return;
                }
                onReply.accept(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                onError.accept(String.valueOf(response.code()));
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
