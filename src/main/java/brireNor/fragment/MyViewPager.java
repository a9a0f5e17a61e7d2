package brireNor.fragment;

import android.content.Context;
import android.util.AttributeSet;

import jsc.kit.widget.NoScrollViewPager;

/**
 * Pager of the MyFragment pages and the lock manager tabs; swiping is off until setNoScroll(false).
 */
public class MyViewPager extends NoScrollViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the pager is inflated from a layout.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
