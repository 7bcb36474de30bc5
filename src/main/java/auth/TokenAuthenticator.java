/*
 * Adapts the web identity credential exchange to a DownloadCallback.
 */
package auth;

import android.content.Context;

import O2.AuthCallback;
import aws.session.WebIdentityAuth;
import w7.DownloadCallback;

/**
 * Turns the id token of a login into temporary AWS credentials.
 */
public class TokenAuthenticator {
    public static void authenticate(Context context, String idToken, DownloadCallback callback) {
        // Each AuthCallback result is passed unchanged to the matching DownloadCallback method, so
        // callers written against DownloadCallback can use the exchange.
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
