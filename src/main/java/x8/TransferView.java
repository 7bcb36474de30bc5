package x8;

import androidx.annotation.NonNull;

import image.canon.bean.respbean.GetServiceAsset;

/**
 * What g8.AssetService reports to the transfer target screen: one level of assets, the target
 * saved (onCancel), or an error code ("-1" when no answer came).
 */
public interface TransferView {

    void onAssetsLoaded(GetServiceAsset response);

    void onError(@NonNull String errorCode);

    void onCancel(int requestId);
}
