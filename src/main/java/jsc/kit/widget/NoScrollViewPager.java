/*
 * A ViewPager whose swipe paging can be switched off. While the flag is set, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches and they go to its children.
 * Clearing the flag restores ViewPager's normal handling.
 */
package jsc.kit.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    /**
     * Defaults to true, so swiping is off until setNoScroll(false) is called.
     */
    private boolean mNoScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll){
        this.mNoScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mNoScroll){
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mNoScroll){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
