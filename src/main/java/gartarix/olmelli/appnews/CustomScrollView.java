/*
 * A HorizontalScrollView whose touch scrolling can be switched off. When enableScrolling is false
 * it neither intercepts nor consumes touches, so user drags do nothing. Calls to scrollTo and
 * scrollBy from code still move it.
 */
package gartarix.olmelli.appnews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

public class CustomScrollView extends HorizontalScrollView {

    private boolean enableScrolling = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEnableScrolling()) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false leaves the touch with the children instead of starting a drag.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (isEnableScrolling()) {
            return super.onTouchEvent(ev);
        } else {
            // Not consuming the event lets it travel back up to the parent views.
            return false;
        }
    }
}
