package O2;

/**
 * Answer of the web identity credential exchange.
 */
public interface AuthCallback {
    void onSuccess(String value);

    void onFailure(String value);
}
