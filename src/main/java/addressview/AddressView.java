package addressview;

/**
 * Callbacks of the address registration.
 */
public interface AddressView {
    void onError(String msg);

    void returnSelectedAddress(int id);
}
