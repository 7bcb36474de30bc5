/*
 * One callback per outcome of the settings presenter: data cleared, cookie agreement saved,
 * agreements loaded, failures and request finished.
 */
package y8;

import image.canon.bean.respbean.GetAgreement;

/**
 * Callbacks of the settings screen's presenter.
 */
public interface SettingView {
    void onDataCleared(String message);

    void onSaveCookieAgreement();

    void onAgreementLoaded(GetAgreement agreements);

    void onSetCookieFailed(String message);

    void onError(String error);

    void onRequestFinished();
}
