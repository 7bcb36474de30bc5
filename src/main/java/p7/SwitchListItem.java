/*
 * Check-list part for subject categories. Stored category ids are seeded before the categories
 * load. SortationRuleUtils.setCategoryOptions supplies the id-to-name options later, and the
 * view's toggles flow back through changed().
 */
package p7;

import android.app.Activity;

import androidx.annotation.Nullable;

import image.canon.R;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.view.customview.SortationCategorySettingView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * The subject categories the rule sorts by, one checkbox each once the categories are loaded.
 */
public class SwitchListItem extends SortationListItem {

    /**
     * Checked category ids, in checking order; ids stored in the rule stay checked even before any
     * options are shown.
     */
    public final LinkedHashSet<String> checked = new LinkedHashSet<>();

    public SwitchListItem(Activity activity, @Nullable GetSortationRuleList.Item target, boolean expandable) {
        super(activity, target, R.id.sortation_category_setting, R.id.sortation_category_title, expandable);
        // A null target or a null id list starts empty.
        if (target != null && target.getSubjectCategoryIdList() != null) {
            checked.addAll(target.getSubjectCategoryIdList());
        }
        // Marks the title from the stored ids at once, without waiting for the options.
        refresh();
    }

    /** Category id -> name. */
    public void setOptions(LinkedHashMap<String, String> options) {
        ((SortationCategorySettingView) content).populate(options, checked, (id, on) -> changed());
    }

    @Override
    public String getName() {
        // Reports the subject-category type constant as its name, so listeners see the rule type
        // rather than a field name.
        return GetSortationRuleList.TYPE_SUBJECT_CATEGORY;
    }

    @Override
    public boolean hasValue() {
        // True as soon as one category id is checked.
        return !checked.isEmpty();
    }

    @Override
    public void fill(GetSortationRuleList.Item item) {
        // Writes a copy of the checked ids, so later toggles do not change the built rule.
        item.setSubjectCategoryIdList(new ArrayList<>(checked));
    }
}
