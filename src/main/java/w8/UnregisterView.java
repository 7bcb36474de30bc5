package w8;

import java.util.List;

/**
 * Callbacks of the unregister screen's presenter.
 */
public interface UnregisterView {
    void onCautionItemsLoaded(List<String> cautions);

    void onUnregisterError(String errorMessage);

    void onUnregisterFailed(String errorMessage);

    void showLogoutPrompt();
}
