package w7;

/**
 * Told when a camera's change was accepted by the server, with the camera's value.
 */
public interface CameraCallback {
    void onSuccess(String camera);
}
