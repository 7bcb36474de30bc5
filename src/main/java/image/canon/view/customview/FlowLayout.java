/*
 * Places children left to right and wraps to a new row when the next child would pass the
 * available width. onMeasure measures the children and calls computeChildrenSize, which works out
 * each child's rectangle, stores it as that child's tag and returns the total width and height.
 * onLayout only reads those tags back. So a measure pass must come before layout, and the
 * children's tags belong to this layout.
 */
package image.canon.view.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //1、计算当前ViewGroup的宽高
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Right padding comes off the available width here, while left padding becomes the
        // starting x of each row inside computeChildrenSize.
        Map<String, Integer> map = computeChildrenSize(widthSpecSize - getPaddingRight());

        int mwidth = 0;
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            mwidth = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            // With an UNSPECIFIED width, the width stays 0.
            mwidth = map.get("allChildWidth");
        }


        int mheight = 0;
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mheight = heightSpecSize;
        } else {
            // AT_MOST, or UNSPECIFIED as in a scrolling container: the rows' height.
            mheight = map.get("allChildHeight");
        }
        setMeasuredDimension(mwidth, mheight);

    }

    /**
     * Example with no padding or margins, width 300 and children of 120×40, 120×50 and 120×30. The
     * first two fit in row one (x reaches 240, row height 50). The third would reach 360, so it
     * wraps to y 50. The result is width 300 and height 80.
     */
    public final Map<String, Integer> computeChildrenSize(int parentWidthSize) {
        boolean newLine = false;

        int mLayedOutX = getPaddingLeft();
        int mLayedOutY = getPaddingTop();

        int lineHeight = 0;

        int currentRowAllChildWidth = mLayedOutX;

        int childCount = getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            View childView = getChildAt(idx);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // The cast relies on the margin params handed out by generateLayoutParams and
            // generateDefaultLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();

            int childAllWidth = childWidth + lp.leftMargin + lp.rightMargin;
            int childAllHeight = childHeight + lp.topMargin + lp.bottomMargin;
            // A child wider than the row still goes on a row of its own. A first child that
            // overflows starts its row at the top, as the row above it holds nothing.
            if (mLayedOutX + childAllWidth > parentWidthSize) {
                //新起一行
                mLayedOutX = getPaddingLeft();
                mLayedOutY += lineHeight;  //竖直编译累加
                lineHeight = childAllHeight;
                newLine = true;
            }
            // The row height is that of the tallest child in the row, margins included.
            lineHeight = Math.max(lineHeight, childAllHeight);
            mLayedOutX += childAllWidth;
            currentRowAllChildWidth = mLayedOutX;
            // x has already moved past the child, so its slot starts childAllWidth back; margins
            // are then taken off each side.
            Rect childRect = new Rect(mLayedOutX - childAllWidth + lp.leftMargin, lp.topMargin + mLayedOutY, mLayedOutX - lp.rightMargin, mLayedOutY + childAllHeight - lp.bottomMargin);
            childView.setTag(childRect);
        }

        Map<String, Integer> map = new HashMap<String, Integer>();
        int allChildWidth = currentRowAllChildWidth;
        // Once any row has wrapped, the full available width is reported. A single row reports
        // only how far its children reach.
        if (newLine) {
            allChildWidth = parentWidthSize;
        }
        map.put("allChildWidth", allChildWidth);

        // Top of the last row, plus that row's height, plus bottom padding.
        int allChildHeight = mLayedOutY + lineHeight + getPaddingBottom();
        map.put("allChildHeight", allChildHeight);

        return map;
    }

    /** Children declared in XML get margins, which the measure pass reads. */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /** Children added without layout params get margins too. */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            View childView = getChildAt(idx);
            // Uses the rectangle stored during measuring.
            Rect childRect = (Rect) getChildAt(idx).getTag();
            childView.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
        }
    }

}
