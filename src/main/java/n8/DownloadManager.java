package n8;

import android.content.Context;

import O2.AuthCallback;
import S2.EncryptedPreferences;
import aws.session.WebIdentityAuth;
import w7.DownloadCallback;

/**
 * Refreshes the temporary AWS credentials from the stored id token before work that needs them.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void request(Context context, RequestConfig config, DownloadCallback callback) {
        String idToken = new EncryptedPreferences(context, "encrypted").getString("idToken", "");
        WebIdentityAuth.fetchSessionCredentials(context, idToken, new AuthCallback() {
            @Override
            public void onSuccess(String value) {
                callback.onSuccess(value);
            }

            @Override
            public void onFailure(String value) {
                callback.onFailure(value);
            }
        });
    }
}
