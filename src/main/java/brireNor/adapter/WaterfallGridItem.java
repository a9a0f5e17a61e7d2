package brireNor.adapter;

/**
 * Plain holder for one home tile; mId tells HomeWaterFallGridActivity which screen to open.
 */
public class WaterfallGridItem {

    public int mId;
    public int mTitleResId;
    public int mIconResId;
    public int mBackgroundResId;


    /**
     * Title is a string resource, icon and background are drawables, and WaterFallAdapter binds
     * all three directly.
     */
    public WaterfallGridItem(final int id, final int titleResId, final int iconResId, final int backgroundResId) {
        mId = id;
        mTitleResId = titleResId;
        mIconResId = iconResId;
        mBackgroundResId = backgroundResId;
    }

}
