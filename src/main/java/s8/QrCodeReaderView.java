package s8;

import image.canon.bean.respbean.QrCodeConnectDeviceInfo;

/**
 * Callbacks of the QR code connection: the connect request, the polling of its state and the
 * request that completes it.
 */
public interface QrCodeReaderView {
    void startPolling();

    void onPollError(String errorMessage);

    void onError(String message);

    void onDeviceInfo(QrCodeConnectDeviceInfo deviceInfo);

    void onConnected();

    void onConnectError(String errorCode);
}
