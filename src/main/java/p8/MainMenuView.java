/*
 * Callbacks through which a presenter hands the main menu screen its loaded filter, the rule list,
 * rule states and saved rules. It also reports device registration, the index of a deleted,
 * updated or submitted entry, and message or error keys.
 */
package p8;

import androidx.annotation.NonNull;

import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.bean.respbean.GetSortationRuleState;
import image.canon.bean.respbean.SortationRule;

import java.util.function.Consumer;

/**
 * What MainMenuPresenter reports back to the main menu screen.
 */
public interface MainMenuView {

    void onFilterLoaded(GetFilter filter);

    /**
     * The three rule callbacks each receive a non-null Consumer<String> alongside the non-null
     * parsed reply.
     */
    void onSortationRuleList(@NonNull GetSortationRuleList info, @NonNull Consumer<String> callback);

    void onSortationRuleState(@NonNull GetSortationRuleState response, @NonNull Consumer<String> callback);

    void onSortationRuleSaved(@NonNull SortationRule item, @NonNull Consumer<String> callback);

    void onDeviceRegistered();

    void onDeleteSuccess(int index);

    void onUpdateSuccess(int itemIndex);

    void onSubmitSuccess(int index);

    /**
     * Both this and onError carry a key string rather than display text.
     */
    void showMessage(String errorKey);

    void onError(String errorKey);
}
