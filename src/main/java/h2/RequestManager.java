package h2;

import android.content.Context;

import com.lzy.okgo.OkGo;

/**
 * Backend requests are tagged with the screen that made them (n8.RequestConfig); a screen that
 * goes away cancels its own.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void cancelRequests(Context context) {
        OkGo.getInstance().cancelTag(context);
    }
}
