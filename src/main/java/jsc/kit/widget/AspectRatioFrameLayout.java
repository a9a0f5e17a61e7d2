/*
 * A FrameLayout that sizes one side from the other using an integer ratio read from XML
 * attributes. The constructor reads base_what, x_aspect and y_aspect, and replaces non-positive
 * ratio terms with 1. onMeasure first takes the parent's size for both sides. It then swaps in an
 * exact spec for the derived side before FrameLayout measures the children. Each setter stores its
 * value and requests a new layout pass.
 */
package jsc.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jsc.kit.R;

public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * 0 derives the height from the width, and 1 derives the width from the height; any other
     * value leaves both specs as the parent gave them.
     */
    private int baseWhat;
    private int xAspect;
    private int yAspect;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, defStyleAttr, 0);
        baseWhat = typedArray.getInt(R.styleable.AspectRatioFrameLayout_base_what, 0);
        xAspect = typedArray.getInteger(R.styleable.AspectRatioFrameLayout_x_aspect, 1);
        yAspect = typedArray.getInteger(R.styleable.AspectRatioFrameLayout_y_aspect, 1);
        typedArray.recycle();

        // The clamping keeps the divisions in onMeasure away from zero or negative divisors for
        // values that come from XML.
        if (xAspect <= 0) {
            xAspect = 1;
        }

        if (yAspect <= 0) {
            yAspect = 1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize yields the spec size for AT_MOST and EXACTLY and 0
        // for UNSPECIFIED, so getMeasuredWidth and getMeasuredHeight below read the parent's
        // offer.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        switch (baseWhat) {
            case 0://0为宽固定
                // Example: width 300 with x_aspect 4 and y_aspect 3 gives a height of 300 * 3 / 4
                // = 225; integer division truncates any fraction.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        getMeasuredWidth() * yAspect / xAspect, MeasureSpec.EXACTLY);
                break;
            case 1://1为高固定
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        getMeasuredHeight() * xAspect / yAspect, MeasureSpec.EXACTLY);
                break;
        }

        // FrameLayout measures the children against the rewritten spec and sets the final
        // dimensions, replacing the provisional ones set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getBaseWhat() {
        return baseWhat;
    }

    public void setBaseWhat(int baseWhat) {
        this.baseWhat = baseWhat;
        requestLayout();
    }

    public int getxAspect() {
        return xAspect;
    }

    /**
     * x_aspect
     * @param xAspect
     */
    public void setxAspect(int xAspect) {
        this.xAspect = xAspect;
        requestLayout();
    }

    public int getyAspect() {
        return yAspect;
    }

    /**
     * y_aspect
     * @param yAspect
     */
    public void setyAspect(int yAspect) {
        this.yAspect = yAspect;
        requestLayout();
    }
}
