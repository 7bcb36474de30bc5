package n8;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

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
}
