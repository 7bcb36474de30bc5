package auth;

import android.content.Context;

import O2.AuthCallback;
import aws.session.WebIdentityAuth;

/**
 * Turns the id token handed over by the web app into temporary AWS credentials.
 */
public class IdTokenManager {
    public static void initialize(Context context, String idToken, AuthCallback callback) {
        WebIdentityAuth.fetchSessionCredentials(context, idToken, callback);
    }
}
