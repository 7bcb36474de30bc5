package x8;

import androidx.annotation.NonNull;

/**
 * What g8.SortationService reports to the auto-sortation screen: the service's rules were set, or an
 * error key.
 */
public interface SortationView {

    void onError(@NonNull String errorCode);

    void onSortationSuccess(int requestId);
}
