package z8;

import androidx.annotation.NonNull;

import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetSubjectCategoryList;
import image.canon.bean.respbean.SortationRule;

/**
 * What i8.SortationRulePresenter reports to the rule confirmation screen: a rule added or updated, the
 * subject categories, the camera filter, or an error key.
 */
public interface SortationRuleListener {

    void onSubjectCategoryListLoaded(@NonNull GetSubjectCategoryList subjectCategoryList);

    void onFilterLoaded(@NonNull GetFilter filter);

    void onRuleCreateSuccess(@NonNull SortationRule rule);

    void onRuleUpdateSuccess(@NonNull SortationRule rule);

    void onError(@NonNull String errorCode);
}
