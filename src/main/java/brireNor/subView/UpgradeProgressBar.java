/*
 * setText stores the label and asks for a redraw. onDraw lets ProgressBar paint the bar first,
 * then draws the label over it, centred by its measured bounds. The shorter constructors chain to
 * the three-argument one, so every path gets the horizontal style and the paint.
 */
package brireNor.subView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar used as the upgrade button: the progress fills behind a status text
 * ("立即更新", "正在更新"...) drawn in the middle.
 */
public class UpgradeProgressBar extends ProgressBar {
    private String mText = "";
    private Paint mPaint;
    private Rect mTextBounds = new Rect();

    public UpgradeProgressBar(Context context) {
        this(context, null);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        // Null becomes empty, so getTextBounds and drawText in onDraw never receive null.
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
        // Subtracting the bounds' centre rather than half the text width corrects for the glyphs'
        // offset from the drawing origin; for example, width 200 with bounds centreX 40 gives x
        // 60, and since centreY is negative above the baseline, y lands below the middle.
        float x = getWidth() / 2f - mTextBounds.centerX();
        float y = getHeight() / 2f - mTextBounds.centerY();
        canvas.drawText(mText, x, y, mPaint);
    }
}
