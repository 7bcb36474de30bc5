package p7;

import android.app.Activity;

import androidx.annotation.Nullable;

import image.canon.R;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.view.customview.SortationNameSettingView;

import java.util.List;

/**
 * The rule's name and whether it is embedded; a new rule starts with initialName. The name must not be
 * empty nor the name of another rule (ruleNames, the names of the rules there are).
 */
public class RuleNameListItem extends SortationListItem {

    public final SortationNameSettingView view;
    @Nullable
    public final List<String> ruleNames;

    public RuleNameListItem(Activity activity, @Nullable GetSortationRuleList.Item target,
                            @Nullable List<String> ruleNames, String initialName) {
        super(activity, target, R.id.sortation_name_setting, 0, false);
        this.ruleNames = ruleNames;
        view = (SortationNameSettingView) content;
        view.setText(target != null ? target.getRuleName() : initialName);
        view.setEmbedded(target != null && Boolean.TRUE.equals(target.getEmbeddedFlag()));
        view.setListener((name, embedded) -> changed());
    }

    @Override
    public String getName() {
        return "ruleName";
    }

    @Override
    public boolean hasValue() {
        return !view.getText().trim().isEmpty();
    }

    @Override
    public int check() {
        String name = view.getText().trim();
        if (name.isEmpty()) {
            return R.string.sortation_name_empty;
        }
        boolean own = target != null && name.equals(target.getRuleName());
        return ruleNames != null && ruleNames.contains(name) && !own ? R.string.sortation_name_used : 0;
    }

    @Override
    public void fill(GetSortationRuleList.Item item) {
        item.setRuleName(view.getText().trim());
        item.setEmbeddedFlag(view.isEmbedded());
    }
}
