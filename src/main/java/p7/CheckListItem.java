/*
 * Base for parts chosen by checkboxes. Subclasses seed the checked set from the edited rule, then
 * supply options; hasValue, and so the title mark and completeness, depend only on whether
 * anything is checked.
 */
package p7;

import android.app.Activity;

import androidx.annotation.Nullable;

import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.view.customview.SortationCheckListSettingView;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * A condition chosen from a list of options (value -> label), one checkbox each.
 */
public abstract class CheckListItem extends SortationListItem {

    /** The checked values. */
    public final LinkedHashSet<String> checked = new LinkedHashSet<>();

    protected CheckListItem(Activity activity, @Nullable GetSortationRuleList.Item target, int contentId,
                            int titleId, boolean expandable) {
        super(activity, target, contentId, titleId, expandable);
    }

    /**
     * The view is given the live checked set, and every toggle calls changed(), which refreshes
     * the title mark and tells the screen's listener.
     */
    public void setOptions(LinkedHashMap<String, String> options) {
        ((SortationCheckListSettingView) content).populate(options, checked, (value, on) -> changed());
    }

    @Override
    public boolean hasValue() {
        return !checked.isEmpty();
    }
}
