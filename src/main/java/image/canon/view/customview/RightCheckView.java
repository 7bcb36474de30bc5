/*
 * A row with a label and a checkbox on the right, inflated into this horizontal LinearLayout.
 * Tapping anywhere on the row toggles the checkbox. Every checkbox change, whether from a tap or
 * from setChecked, reports the row's key and new state to the listener. The label, initial state
 * and key come from XML attributes.
 */
package image.canon.view.customview;

import app.res.StyleableIds;

import image.canon.R;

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

import androidx.annotation.Nullable;

import java.util.Objects;

public class RightCheckView extends LinearLayout {

    public interface RightCheckListener {
        void onCheckedChanged(@Nullable String key, boolean checked);
    }

    public TextView textView;
    public CheckBox checkBox;

    @Nullable
    public String key;

    @Nullable
    public RightCheckListener listener;

    public RightCheckView(Context context) {
        this(context, null);
    }

    public RightCheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);
        initView(attrs);
    }

    public final void initView(@Nullable final AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.right_check_bg);

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        Objects.requireNonNull(inflater);
        View view = inflater.inflate(R.layout.view_right_check, this, true);
        Objects.requireNonNull(view);
        textView = view.findViewById(R.id.textView);
        checkBox = view.findViewById(R.id.checkbox);
        String text = "";
        boolean isChecked = false;
        if (attrs != null) {
            TypedArray a = null;
            try {
                Context context = this.getContext();
                Objects.requireNonNull(context);
                // Indices into StyleableIds.rightCheckViewAttrs: 2 is read as the label, 0 as the
                // initial state and 1 as the key. A missing label yields null, which setText turns
                // into an empty label.
                a = context.obtainStyledAttributes(attrs, StyleableIds.rightCheckViewAttrs);
                text = a.getString(2);
                isChecked = a.getBoolean(0, false);
                key = a.getString(1);
            } finally {
                // Recycled in finally, so the TypedArray is returned even if reading throws.
                if (a != null) a.recycle();
            }
        }
        setText(text);
        // Runs before the change listener is attached below, so the initial state is not reported.
        setChecked(isChecked);

        setOnClickListener(this::onViewClicked);

        Objects.requireNonNull(checkBox);
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    /**
     * The listener is told the key and the new state each time the checkbox changes.
     */
    public void setListener(@Nullable RightCheckListener listener
    ) {
        this.listener = listener;
    }

    public boolean isChecked() {
        Objects.requireNonNull(checkBox);
        return checkBox.isChecked();
    }

    public final void onViewClicked(View view) {
        // Goes through setChecked, so the checkbox's own change listener fires and row taps reach
        // the listener too.
        setChecked(!isChecked());
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // With no listener set, changes are silent. The key passed may be null when none was set.
        if (listener != null) listener.onCheckedChanged(key, isChecked);
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(@Nullable String key) {
        this.key = key;
    }

    public void setChecked(boolean checked) {
        Objects.requireNonNull(checkBox);
        checkBox.setChecked(checked);
    }

    public void setText(@Nullable String text) {
        if (text != null && !text.isEmpty()) {
            Objects.requireNonNull(textView);
            textView.setText(text);
        } else {
            Objects.requireNonNull(textView);
            textView.setText("");
        }
    }

    public void setMaxLines(int maxLines) {
        Objects.requireNonNull(textView);
        textView.setMaxLines(maxLines);
    }
}
