package display;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the current screen.
 */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
