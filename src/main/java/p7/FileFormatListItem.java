/*
 * Check-list part for file formats with a fixed option list. Stored formats are checked first;
 * then the three options are built and handed to the view, so its boxes start in the rule's state.
 */
package p7;

import android.app.Activity;

import androidx.annotation.Nullable;

import image.canon.R;
import image.canon.bean.respbean.GetSortationRuleList;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The file formats (JPEG, HEIF, RAW) the rule sorts by.
 */
public class FileFormatListItem extends CheckListItem {

    public FileFormatListItem(Activity activity, @Nullable GetSortationRuleList.Item target, boolean expandable) {
        super(activity, target, R.id.sortation_file_format_setting, R.id.sortation_file_format_title, expandable);
        // A null target or a null format list leaves every box unchecked.
        if (target != null && target.getFileFormatList() != null) {
            checked.addAll(target.getFileFormatList());
        }
        // LinkedHashMap keeps the display order JPEG, HEIF, RAW; keys are the type constants
        // written to the rule, values are the shown labels.
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(GetSortationRuleList.IMAGE_TYPE_JPEG, activity.getString(R.string.filter_005_f5));
        options.put(GetSortationRuleList.IMAGE_TYPE_HEIF, activity.getString(R.string.filter_005_f9));
        options.put(GetSortationRuleList.IMAGE_TYPE_RAW, activity.getString(R.string.filter_005_f13));
        // Must come after seeding checked, because populate receives the set as it stands.
        setOptions(options);
        refresh();
    }

    @Override
    public String getName() {
        return "fileFormat";
    }

    @Override
    public void fill(GetSortationRuleList.Item item) {
        // Writes the checked type constants as a new list in checking order.
        item.setFileFormatList(new ArrayList<>(checked));
    }
}
