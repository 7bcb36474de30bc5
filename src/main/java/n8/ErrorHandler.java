package n8;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.function.Consumer;

/**
 * Shows the message of an error key: a key with a string resource of that name is told in a dialog
 * (and is then handled); any other key is left to the caller.
 */
public class ErrorHandler {

    public static boolean handle(Activity activity, String code) {
        return handle(activity, code, null);
    }

    /** onClosed (if any) is given the key when the dialog closes. */
    public static boolean handle(Activity activity, String code, Consumer<String> onClosed) {
        int message = code == null ? 0 : activity.getResources().getIdentifier(code, "string", activity.getPackageName());
        if (message == 0) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> {
                    if (onClosed != null) {
                        onClosed.accept(code);
                    }
                })
                .show();
        return true;
    }
}
