package z8;

import androidx.annotation.NonNull;

import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetSubjectCategoryList;
import image.canon.bean.respbean.SortationRule;

/**
 * What i8.SortationRulePresenter2 reports to the subject-category rule screen: a rule added (saved) or
 * updated (applied), the subject categories, the camera filter, or an error key.
 */
public interface SortationRuleCallback {

    void onSortationRuleSaved(@NonNull SortationRule sortationRule);

    void onSortationRuleApplied(@NonNull SortationRule sortationRule);

    void onError(@NonNull String errorCode);

    void onSubjectCategoryListLoaded(@NonNull GetSubjectCategoryList list);

    void onFilterLoaded(@NonNull GetFilter filter);
}
