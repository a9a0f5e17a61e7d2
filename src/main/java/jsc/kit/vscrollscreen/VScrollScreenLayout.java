/*
 * onMeasure sizes the layout from its own spec, then forces every child to exactly that size.
 * onLayout then places the visible children in a column, each one full layout height below the
 * previous.
 */
package jsc.kit.vscrollscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical screen layout: every child is given the full size of this layout and they are stacked
 * one under another, one screen each.
 */
public class VScrollScreenLayout extends ViewGroup {

    public VScrollScreenLayout(Context context) {
        super(context);
    }

    public VScrollScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // EXACTLY specs make every child fill this layout, whatever size its own layout params ask
        // for.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children take no slot, so the next visible child moves up; with height 800 and
            // the second of three children gone, the third is placed at top 800.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.layout(0, top, r - l, top + (b - t));
            top += b - t;
        }
    }
}
