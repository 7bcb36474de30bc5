/*
 * Check-list part for cameras. It starts from the edited rule's camera list; its options are
 * supplied later through setOptions, which SortationRuleUtils.setFilterOptions calls once the
 * camera filter loads.
 */
package p7;

import android.app.Activity;

import androidx.annotation.Nullable;

import image.canon.R;
import image.canon.bean.respbean.GetSortationRuleList;

import java.util.ArrayList;

/**
 * The cameras the rule sorts by, one checkbox per camera of the loaded camera filter.
 */
public class CameraListItem extends CheckListItem {

    public CameraListItem(Activity activity, @Nullable GetSortationRuleList.Item target, boolean expandable) {
        super(activity, target, R.id.sortation_camera_setting, R.id.sortation_camera_title, expandable);
        // A new rule (null target) or one with no camera list starts with nothing checked.
        if (target != null && target.getCameraList() != null) {
            checked.addAll(target.getCameraList());
        }
        // Sets the title mark from the seeded values before any options exist.
        refresh();
    }

    @Override
    public String getName() {
        return "camera";
    }

    @Override
    public void fill(GetSortationRuleList.Item item) {
        // Copied into a new list in checking order, so the rule does not share the live set.
        item.setCameraList(new ArrayList<>(checked));
    }
}
