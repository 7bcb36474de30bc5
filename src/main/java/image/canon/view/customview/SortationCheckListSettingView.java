/*
 * Shows a subtitle, a vertical list of CheckBoxes built from an ordered map of ids to labels, and
 * an empty-state message, all configured from XML attributes. populate clears the list, adds one
 * full-width row for each entry with a non-empty id and label, and hides the empty message once
 * any row exists. Each toggle updates the caller's checkedIds set before the optional listener is
 * called.
 */
package image.canon.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import image.canon.R;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

import styleable.SortationStyleables;

public class SortationCheckListSettingView extends LinearLayout {

    public TextView subtitleView;
    public LinearLayout listContainer;
    public TextView emptyView;
    public Drawable itemIcon;


    public SortationCheckListSettingView(Context context, @Nullable AttributeSet attrs) {
        // Uses LayoutSortationSettingStyle, the same style as the category view.
        super(context, attrs, 0, R.style.LayoutSortationSettingStyle);
        initView(attrs);
    }

    public final void initView(@Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);

        final View customView = LayoutInflater.from(getContext()).inflate(R.layout.sortation_custom_check_list_setting, this, true);
        subtitleView = customView.findViewById(R.id.tv_sortation_check_list_subtitle);
        listContainer = customView.findViewById(R.id.ll_sortation_check_list);
        emptyView = customView.findViewById(R.id.tv_sortation_check_list_empty);

        String subtitle = "";
        String emptyMessage = "";

        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = getContext().obtainStyledAttributes(attrs, SortationStyleables.CHECK_LIST_SETTING);
                // In CHECK_LIST_SETTING, index 2 is the subtitle, 1 the per-row icon and 0 the
                // empty message; a missing attribute gives null.
                subtitle = typedArray.getString(2);
                // itemIcon stays null without the attribute, and rows then show text only.
                itemIcon = typedArray.getDrawable(1);
                emptyMessage = typedArray.getString(0);
            } finally {
                if (typedArray != null) typedArray.recycle();
            }
        }

        setSubtitle(subtitle);
        setEmptyMessage(emptyMessage);
    }

    public void setSubtitle(@Nullable String subtitle) {
        if (subtitle != null && !subtitle.isEmpty()) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(GONE);
        }
    }

    public void setEmptyMessage(@Nullable String message) {
        if (message != null && !message.isEmpty()) {
            emptyView.setText(message);
        } else {
            // Null and empty both clear the text rather than hiding the view; visibility is left
            // to populate.
            emptyView.setText("");
        }
    }

    public void populate(@NonNull LinkedHashMap<String, String> options,
                         @NonNull HashSet<String> checkedIds,
                         @Nullable BiConsumer<String, Boolean> itemCheckedListener) {
        final int height = (int) getResources().getDimension(R.dimen.dp_44);

        // Cleared first, as in the category view, so a reload replaces the rows instead of appending.
        listContainer.removeAllViews();
        for (Map.Entry<String, String> option : options.entrySet()) {
            if (!Objects.isNull(option)) {
                final String checkId = option.getKey();
                final String labelText = option.getValue();
                if (!"".equals(checkId) && !"".equals(labelText)) {
                    final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);

                    final CheckBox checkBox = new CheckBox(getContext(), null, 0, R.style.CheckBoxSortationStyle);
                    checkBox.setLayoutParams(rowParams);
                    // The same Drawable instance is set as the left-side icon of every row.
                    if (itemIcon != null) {
                        checkBox.setCompoundDrawablesWithIntrinsicBounds(itemIcon, null, null, null);
                    }
                    checkBox.setText(labelText);
                    // The checked state comes from checkedIds and is set before the listener is
                    // attached, so building rows fires no callbacks.
                    checkBox.setChecked(checkedIds.contains(checkId));
                    checkBox.setOnCheckedChangeListener((v, isChecked) -> onItemChecked(checkedIds, checkId, itemCheckedListener, checkBox, v, isChecked));

                    listContainer.addView(checkBox);
                }
            }
        }

        // populate only ever hides the empty message; when no row is added, its visibility stays
        // as it was.
        if (listContainer.getChildCount() > 0) {
            emptyView.setVisibility(GONE);
        }

    }

    /**
     * Works like the category view: the set changes before the listener runs, so the listener sees
     * the new state in checkedIds.
     */
    public static void onItemChecked(HashSet checkedIds, String checkId, BiConsumer itemCheckedListener, CheckBox checkBox, CompoundButton v, boolean isChecked) {
        if (isChecked) {
            checkedIds.add(checkId);
        } else {
            checkedIds.remove(checkId);
        }
        if (itemCheckedListener != null) {
            itemCheckedListener.accept(checkId, isChecked);
        }
        checkBox.invalidate();
    }
}
