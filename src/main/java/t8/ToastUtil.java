package t8;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import image.canon.app.MyApplication;

/**
 * Shows a short toast with the application context, from any thread.
 */
public class ToastUtil {

    public static void show(String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(MyApplication.getSharedContext(), message, Toast.LENGTH_SHORT).show());
    }
}
