package z8;

import androidx.annotation.NonNull;

import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetSubjectCategoryList;
import image.canon.bean.respbean.SortationRule;

/**
 * What the rule presenter (i8.SetAllRulePresenter) reports to a rule screen: the subject categories, the
 * camera filter, a rule added or updated, or an error key.
 */
public interface SetAllRuleListener {

    void onCategoriesReceived(@NonNull GetSubjectCategoryList categories);

    void onFilterReceived(@NonNull GetFilter filter);

    void onRuleCreateResult(@NonNull SortationRule newRule);

    void onRuleUpdateResult(@NonNull SortationRule rule);

    void onErrorResult(@NonNull String errMessage);
}
