/*
 * A WebView that forwards each scroll change, with new and old offsets, to one optional listener
 * set through setOnCustomScrollChangeListener.
 */
package image.canon.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class TermsWebView extends WebView {

    public ScrollChangeListener scrollListener;

    public TermsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own handling runs first, then the listener, if one is set, gets the same
        // values.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScrollChangeListener (ScrollChangeListener listener) {
        scrollListener = listener;
    }

    public interface ScrollChangeListener {
        void onScrolled(int horizontalOrigin, int verticalOrigin, int oldl, int oldt);
    }
}
