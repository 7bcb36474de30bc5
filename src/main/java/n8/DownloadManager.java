package n8;

import android.content.Context;

import S2.EncryptedPreferences;
import auth.TokenAuthenticator;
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
        TokenAuthenticator.authenticate(context, new EncryptedPreferences(context, "encrypted").getString("idToken", ""), callback);
    }
}
