/*
 * Card view whose height always matches its measured width, so it lays out as a square.
 */
package image.canon.view.upload.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {
    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing the width spec as both specs ignores the parent's height spec; for example, an exact
     * width of 120 px gives a height of 120 px.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // widthMeasureSpec(가로) 값으로 height도 같은 크기처리
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
