/*
 * Finds the NumberPicker columns inside a DatePicker once at construction and lets callers set
 * equal horizontal margins on each of them, which changes the gaps between the columns.
 */
package brireNor.bean;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义DatePicker间距，采用动态修改边距的方式改变选择器之间的空隙
 */

public class CustomDatePicker extends DatePicker {

    private List<NumberPicker> mPickers;

    /**
     * Every constructor collects the pickers, so mPickers is filled before setPickerMargin.
     */
    public CustomDatePicker(Context context) {
        super(context);
        findNumberPicker();
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        findNumberPicker();
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findNumberPicker();
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        findNumberPicker();
    }

    private void findNumberPicker() {
        mPickers = new ArrayList<>();
        // The casts assume the platform DatePicker has a LinearLayout as child 0 whose child 0 is
        // a LinearLayout holding only NumberPickers; any other layout makes the casts fail during
        // construction.
        LinearLayout topLayout = (LinearLayout) getChildAt(0);
        //NumberPicker取得方法，通过查看源码得到他内部会用linearlayout来布局。
        LinearLayout mSpinners = (LinearLayout) topLayout.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            final NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            mPickers.add(i, picker);
        }
    }

    /**
     * 设置NumberPicker的间距
     * 通过修改边距
     *
     * @param margin
     */
    public void setPickerMargin(int margin) {
        // Each picker gets margin on both sides, so neighbours end up 2 × margin apart: margin 8
        // px gives a 16 px gap, and top and bottom become 0.
        for (NumberPicker RNP : mPickers) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) RNP.getLayoutParams();
            layoutParams.setMargins(margin,0,margin,0);
            // From API 17, start and end margins are also set, so right-to-left layouts get the
            // same spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(margin);
                layoutParams.setMarginEnd(margin);
            }
            // Reassigning the params makes the picker request a new layout with the changed
            // margins.
            RNP.setLayoutParams(layoutParams);
        }
    }


}
