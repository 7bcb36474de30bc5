/*
 * A clickable title row that tracks an expanded flag, swaps its arrow icon to match, and can show
 * a modified marker. Clicks pass through ClickDebouncer.debounce to toggleExpand, which flips the
 * flag and then tells the optional listener the new state. setExpand alone changes the flag and
 * the icon without notifying anyone.
 */
package image.canon.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import n8.ClickDebouncer;

import image.canon.R;

import java.util.Objects;
import java.util.function.Consumer;

import styleable.SortationStyleables;

public class SortationExpandableTitleView extends LinearLayout {

    public View modifiedIndicator;
    public ImageView arrowView;
    @Nullable
    public Consumer<Boolean> expandListener;
    public boolean expanded = false;

    public SortationExpandableTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, R.style.CustomSortationExpandableTitleViewStyle);
        initView(attrs);
    }

    public final void initView(@Nullable AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        final View customView = LayoutInflater.from(getContext()).inflate(R.layout.sortation_custom_expandable_title, this, true);
        TextView labelView = customView.findViewById(R.id.tv_sortation_title_label);
        modifiedIndicator = customView.findViewById(R.id.iv_sortation_title_modified);
        arrowView = customView.findViewById(R.id.iv_sortation_title_arrow);

        String text = "";
        boolean expand = false;

        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = getContext().obtainStyledAttributes(attrs, SortationStyleables.EXPANDABLE_TITLE);
                // In EXPANDABLE_TITLE, index 1 is the label text and index 0 the initial expanded
                // state, which is false when absent.
                text = typedArray.getString(1);
                expand = typedArray.getBoolean(0, false);
            } finally {
                if (typedArray != null) typedArray.recycle();
            }
        }

        // set title text
        if (text != null && !text.isEmpty()) {
            // Without text, the label keeps whatever the inflated layout gives it.
            labelView.setText(text);
        }

        // The row starts unmodified, and setExpand draws the initial arrow without notifying, so
        // the XML state produces no callback.
        setModified(false);
        setExpand(expand);

        setOnClickListener(ClickDebouncer.debounce(this::toggleExpand));
    }

    public final void toggleExpand(View v) {
        setExpand(!expanded);
        if (expandListener != null) {
            expandListener.accept(expanded);
        }
    }

    public void setExpand(boolean expand) {
        expanded = expand;

        // The icon is reloaded on every call, even when the flag did not change.
        final int arrowIconResId = expanded ? R.drawable.list_area_close : R.drawable.list_area_open;
        arrowView.setImageDrawable(AppCompatResources.getDrawable(getContext(), arrowIconResId));
    }

    public void setModified(boolean modified) {
        // GONE rather than INVISIBLE, so a hidden marker takes no space in the row.
        modifiedIndicator.setVisibility(modified ? VISIBLE : GONE);
    }

    public void setListener(@Nullable Consumer<Boolean> expandListener) {
        this.expandListener = expandListener;
    }
}
