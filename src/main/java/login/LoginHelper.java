package login;

import android.content.Context;

import auth.TokenAuthenticator;
import w7.DownloadCallback;

/**
 * Logs in with an id token: its temporary AWS credentials are fetched and stored.
 */
public class LoginHelper {
    public static void login(Context context, String idToken, DownloadCallback callback) {
        TokenAuthenticator.authenticate(context, idToken, callback);
    }
}
