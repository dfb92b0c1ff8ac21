/*
 * A NestedScrollView whose scrolling can be switched off at run time. While the flag is false it
 * neither intercepts nor handles touch events, so drags never scroll it.
 */
package com.renrolin.utils;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomScrollView extends NestedScrollView {

    private boolean enableScrolling = true;

    public CustomScrollView(Context context) {
        super(context);

    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Returning false leaves the gesture with the child views instead of starting a scroll.
        if (isEnableScrolling()){
            return super.onInterceptTouchEvent(ev);

        }else {
            return false;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reporting false means this view does not consume the event, so its scroll offset stays
        // unchanged.
        if (isEnableScrolling()){
            return super.onTouchEvent(ev);

        }else {
            return false;

        }
    }

}
