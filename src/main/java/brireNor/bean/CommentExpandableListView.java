package brireNor.bean;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Expandable list that measures to its full content height and forwards nested-scroll calls to
 * NestedScrollingChildHelper, so it can sit inside a scrolling parent.
 */
public class CommentExpandableListView extends ExpandableListView implements NestedScrollingChild {

    private NestedScrollingChildHelper mScrollingChildHelper;

    DataChangedListener dataChangedListener;

    public interface DataChangedListener{
        //加载完成
        void onSuccess();
    }

    public CommentExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        // Below LOLLIPOP, nested scrolling stays off unless a caller enables it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setNestedScrollingEnabled(true);
        }
    }

    /**
     * Notifies the listener after the base class has applied the adapter change, so the rows
     * already reflect the new data. This runs on every data change, not just the first load.
     */
    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();

        if (dataChangedListener != null){
            dataChangedListener.onSuccess();
        }

    }

    public void setDataChangedListener(DataChangedListener dataChangedListener){
        this.dataChangedListener = dataChangedListener;
    }


    /**
     * AT_MOST with Integer.MAX_VALUE >> 2 gives the largest size a MeasureSpec can hold. The two
     * top bits carry the mode, so a larger value would corrupt the spec. As a result, scrolling is
     * left to the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so that all items are shown
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }



    // This method enables or disables nested scrolling for this view.
    @Override
    public void setNestedScrollingEnabled(boolean enabled)    {
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    // This method returns whether or not this child supports nested scrolling.
    @Override
    public boolean isNestedScrollingEnabled()    {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }
    // This method initiates a nested scrolling operation.
    @Override
    public boolean startNestedScroll(int axes)    {
        return mScrollingChildHelper.startNestedScroll(axes);
    }
    // This method stops an active nested scrolling operation.
    @Override
    public void stopNestedScroll()  {
        mScrollingChildHelper.stopNestedScroll();
    }
    // This method returns true if this child has a nested scrolling parent view in the hierarchy
    // further up the view tree.
    @Override
    public boolean hasNestedScrollingParent()    {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }
    // This method dispatches nested scroll progress to the nested scrolling parent.
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow){
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    // This method dispatches pre-scroll nested scroll progress to the nested scrolling parent.
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow){
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    // This method dispatches nested fling events to the nested scrolling parent.
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed)  {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    //This method dispatches previous fling events to the nested scrolling parent.
    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY)   {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
