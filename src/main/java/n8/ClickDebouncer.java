package n8;

import android.os.SystemClock;
import android.view.View;

/**
 * Wraps a click listener so that clicks within 500 ms of the last accepted click are dropped.
 */
public class ClickDebouncer {

    public static final long INTERVAL_MS = 500;

    private static long lastClickTime;

    public static View.OnClickListener debounce(View.OnClickListener listener) {
        return v -> {
            long now = SystemClock.elapsedRealtime();
            if (now - lastClickTime >= INTERVAL_MS) {
                lastClickTime = now;
                listener.onClick(v);
            }
        };
    }
}
