package p7;

import android.app.Activity;

import image.canon.bean.respbean.GetSortationRuleList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

import t8.ToastUtil;

/**
 * What a rule screen does with its items as a whole. A rule is complete when it has a name and at least
 * one condition; it is valid when no item refuses its value (the refusal is shown as a toast).
 */
public class SortationRuleUtils {

    public static void bindRuleChanges(List<SortationListItem> items, Consumer<String> listener) {
        for (SortationListItem item : items) {
            item.listener = listener;
        }
    }

    public static boolean isComplete(List<SortationListItem> items) {
        boolean condition = false;
        for (SortationListItem item : items) {
            if (item instanceof RuleNameListItem) {
                if (!item.hasValue()) {
                    return false;
                }
            } else {
                condition |= item.hasValue();
            }
        }
        return condition;
    }

    public static boolean validateAll(List<SortationListItem> items, Activity activity) {
        for (SortationListItem item : items) {
            int message = item.check();
            if (message != 0) {
                ToastUtil.show(activity.getString(message));
                return false;
            }
        }
        return true;
    }

    /** The rule of that type made of the items' values. */
    public static GetSortationRuleList.Item buildItem(List<SortationListItem> items, String ruleType) {
        GetSortationRuleList.Item rule = new GetSortationRuleList.Item();
        rule.setRuleType(ruleType);
        for (SortationListItem item : items) {
            item.fill(rule);
        }
        return rule;
    }

    /** The subject categories (id -> name) loaded; expand opens their part. */
    public static void setCategoryOptions(List<SortationListItem> items, LinkedHashMap<String, String> options, boolean expand) {
        for (SortationListItem item : items) {
            if (item instanceof SwitchListItem) {
                ((SwitchListItem) item).setOptions(options);
                if (expand) {
                    item.expand();
                }
            }
        }
    }

    /** The cameras (value -> name) loaded; expand opens their part. */
    public static void setFilterOptions(List<SortationListItem> items, LinkedHashMap<String, String> options, boolean expand) {
        for (SortationListItem item : items) {
            if (item instanceof CameraListItem) {
                ((CameraListItem) item).setOptions(options);
                if (expand) {
                    item.expand();
                }
            }
        }
    }
}
