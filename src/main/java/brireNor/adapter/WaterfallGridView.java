package brireNor.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;

/**
 * Staggered grid of the home tiles; column count and item margin come from the layout
 * (app:column_count, app:item_margin).
 */
public class WaterfallGridView extends StaggeredGridView {

    /**
     * All three constructors are kept so the view can be built in code or inflated from XML, with
     * or without a style.
     */
    public WaterfallGridView(Context context) {
        super(context);
    }

    public WaterfallGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterfallGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
