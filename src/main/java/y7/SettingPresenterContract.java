package y7;

/**
 * What the settings screen asks of its presenter.
 */
public interface SettingPresenterContract {
    void start();

    void saveCookieAgreed(boolean isCookieAgreed);

    void syncCookieAgreed(boolean isCookieAgreed);

    void withdraw();
}
