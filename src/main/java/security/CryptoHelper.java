package security;

/**
 * Values of the "encrypted" store come back from EncryptedPreferences as they were put; the app
 * puts the user id as the web app hands it over (WebViewAppInterface.setIdToken), so there is
 * nothing left to decrypt and the value is returned as stored.
 */
public class CryptoHelper {
    public static String decrypt(String value) {
        return value;
    }
}
