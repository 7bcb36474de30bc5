/*
 * A ScrollView that counts how many scroll changes in a row leave it at the very bottom of its
 * single child, resetting the count to 0 anywhere else.
 */
package image.canon.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollBottomScrollView extends ScrollView {
    public int bottomHitCount;

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        View view = this.getChildAt(0);

        // Bottom means visible height plus scroll offset equals the child's height, for example
        // 800 + 1200 for a 2000-pixel child.
        if (this.getHeight() + this.getScrollY() == view.getHeight()) {
            bottomHitCount++;
        } else {
            bottomHitCount = 0;
        }
    }
}
