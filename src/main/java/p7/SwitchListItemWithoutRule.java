/*
 * Two-switch part for excluding blurred or wrongly exposed images. The switches are set from the
 * edited rule's flags, either switch marks the part as holding a value, and fill writes both flags
 * back.
 */
package p7;

import android.app.Activity;

import androidx.annotation.Nullable;

import image.canon.R;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.view.customview.SortationFailureExclusionSettingView;

/**
 * The two failure exclusions (blurred, wrongly exposed images), switches that need no loaded options.
 */
public class SwitchListItemWithoutRule extends SortationListItem {

    /**
     * Exposes blurSwitch and exposureSwitch, which hasValue and fill read directly.
     */
    public final SortationFailureExclusionSettingView view;

    public SwitchListItemWithoutRule(Activity activity, @Nullable GetSortationRuleList.Item target, boolean expandable) {
        super(activity, target, R.id.sortation_failure_exclusion_setting, R.id.sortation_failure_exclusion_title, expandable);
        view = (SortationFailureExclusionSettingView) content;
        // Boolean.TRUE.equals makes a null flag, like a null target, leave the switch off.
        view.setBlur(target != null && Boolean.TRUE.equals(target.getExcludeBlur()));
        view.setExposure(target != null && Boolean.TRUE.equals(target.getExcludeWrongExposure()));
        // Set after the initial values, so seeding the switches does not count as a change.
        view.setListener((blur, exposure) -> changed());
        // Marks the title when the stored rule already turns either exclusion on.
        refresh();
    }

    @Override
    public String getName() {
        // Reports the failure-exclusion type constant as its name.
        return GetSortationRuleList.TYPE_FAILURE_EXCLUSION;
    }

    @Override
    public boolean hasValue() {
        // Either switch alone counts as a condition for isComplete.
        return view.blurSwitch.isChecked() || view.exposureSwitch.isChecked();
    }

    @Override
    public void fill(GetSortationRuleList.Item item) {
        item.setExcludeBlur(view.blurSwitch.isChecked());
        // Both flags are always written, with false for a switch that is off, never left null.
        item.setExcludeWrongExposure(view.exposureSwitch.isChecked());
    }
}
