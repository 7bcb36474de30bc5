/*
 * Renders a subtitle and a two-column grid of CheckBoxes from an ordered map of ids to labels.
 * populate rebuilds the grid from scratch, places each valid entry left or right by its running
 * index, and pads a half-filled last row with an empty view. Each toggle writes straight into the
 * caller's checkedIds set and then calls the optional listener, so that set tracks every change
 * the user makes.
 */
package image.canon.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class SortationCategorySettingView extends LinearLayout {

    public TextView subtitleView;
    public LinearLayout categoriesContainer;

    public SortationCategorySettingView(Context context, AttributeSet attrs) {
        // The constructor inflates the layout and reads the subtitle attribute at once, so
        // subtitleView and categoriesContainer are set before any other method runs.
        super(context, attrs, 0, R.style.LayoutSortationSettingStyle);
        initView(attrs);
    }

    public final void initView(@Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);

        final View customView = LayoutInflater.from(getContext()).inflate(R.layout.sortation_custom_category_setting, this, true);
        subtitleView = customView.findViewById(R.id.tv_sortation_category_subtitle);
        categoriesContainer = customView.findViewById(R.id.ll_sortation_categories);

        String subtitle = "";

        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = getContext().obtainStyledAttributes(attrs, SortationStyleables.CATEGORY_SETTING);
                // Index 0 of CATEGORY_SETTING is the subtitle; a missing attribute gives null,
                // which setSubtitle hides the same way as an empty string.
                subtitle = typedArray.getString(0);
            } finally {
                if (typedArray != null) typedArray.recycle();
            }
        }

        setSubtitle(subtitle);
    }

    public void setSubtitle(@Nullable String subtitle) {
        if (subtitle != null && !subtitle.isEmpty()) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(GONE);
        }
    }

    public void populate(@NonNull LinkedHashMap<String, String> options,
                         @NonNull HashSet<String> checkedIds,
                         @Nullable BiConsumer<String, Boolean> itemCheckedListener) {
        // dp_8 serves both as the gap between rows and, split in half across the two columns'
        // facing margins, as the gap between columns.
        final int padding = (int) getResources().getDimension(R.dimen.dp_8);
        final int height = (int) getResources().getDimension(R.dimen.dp_44);

        final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams topRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRowParams.topMargin = padding;

        final LinearLayout.LayoutParams leftColumnParams = new LinearLayout.LayoutParams(0, height);
        leftColumnParams.rightMargin = padding / 2;
        leftColumnParams.weight = 1f;
        leftColumnParams.gravity = Gravity.CENTER_VERTICAL;

        final LinearLayout.LayoutParams rightColumnParams = new LinearLayout.LayoutParams(0, height);
        rightColumnParams.leftMargin = padding / 2;
        rightColumnParams.weight = 1f;
        rightColumnParams.gravity = Gravity.CENTER_VERTICAL;

        // Clearing first keeps getChildAt(rowIndex) below pointing only at rows built in this
        // call.
        categoriesContainer.removeAllViews();

        int index = 0;
        for (Map.Entry<String, String> option : options.entrySet()) {
            if (!Objects.isNull(option)) {
                final String categoryId = option.getKey();
                final String labelText = option.getValue();
                if (!"".equals(categoryId) && !"".equals(labelText)) {
                    // index advances only for entries with a non-empty id and label, so skipped
                    // entries leave no holes: the fifth valid entry, index 4, opens row 2 on the
                    // left.
                    final boolean onLeft = index % 2 == 0;
                    final int rowIndex = index / 2;

                    final LinearLayout rowView;
                    if (onLeft) {
                        rowView = new LinearLayout(getContext());
                        // Only the first row goes without the top margin.
                        rowView.setLayoutParams(rowIndex == 0 ? rowParams : topRowParams);
                        categoriesContainer.addView(rowView);
                    } else {
                        rowView = (LinearLayout) categoriesContainer.getChildAt(rowIndex);
                    }

                    final CheckBox checkBox = new CheckBox(getContext(), null, 0, R.style.CheckBoxSortationCategoryStyle);
                    checkBox.setLayoutParams(onLeft ? leftColumnParams : rightColumnParams);
                    checkBox.setText(labelText);
                    // The initial state is set before the listener is attached, so populating
                    // fires no callbacks.
                    checkBox.setChecked(checkedIds.contains(categoryId));
                    checkBox.setOnCheckedChangeListener((v, isChecked) -> onItemChecked(checkedIds, categoryId, itemCheckedListener, checkBox, v, isChecked));

                    rowView.addView(checkBox);

                    index++;
                }
            }
        }

        final int rowCount = categoriesContainer.getChildCount();
        if (rowCount > 0) {
            final LinearLayout lastRowView = (LinearLayout) categoriesContainer.getChildAt(rowCount - 1);
            // An odd item count leaves one box in the last row; the placeholder takes the right
            // column so that box stays at half width. With 5 items, row 2 gets the placeholder.
            if (lastRowView.getChildCount() == 1) {
                final View placeholderView = new View(getContext());
                placeholderView.setLayoutParams(rightColumnParams);
                lastRowView.addView(placeholderView);
            }
        }
    }

    /**
     * The set is updated before the listener runs, so the listener already sees categoryId added
     * to or removed from checkedIds; invalidate then requests a redraw of the box.
     */
    public static void onItemChecked(HashSet checkedIds, String categoryId, BiConsumer itemCheckedListener, CheckBox checkBox, CompoundButton v, boolean isChecked) {
        if (isChecked) {
            checkedIds.add(categoryId);
        } else {
            checkedIds.remove(categoryId);
        }
        if (itemCheckedListener != null) {
            itemCheckedListener.accept(categoryId, isChecked);
        }
        checkBox.invalidate();
    }
}
