package contract;

/**
 * What the unregister screen asks of its presenter.
 */
public interface UnregisterPresenterContract {
    void getResources();

    void startUnregister();
}
