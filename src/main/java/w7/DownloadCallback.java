package w7;

/**
 * Result of a request: the response text on success, a message on failure.
 */
public interface DownloadCallback {
    void onSuccess(String result);

    void onFailure(String message);
}
