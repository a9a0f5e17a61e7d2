/*
 * Fills a staggered grid of group cells from GroupWaterfallGridItem entries, each showing an icon,
 * a title and a background on a button whose height is derived from the grid's height. The
 * constructor captures screen width and height once. getView scales the icon size and title gap
 * from those values by fractional dimension resources, and takes the cell height from
 * getPositionHeight, which reads the height given to setGridViewHeight. setGridViewHeight should
 * therefore be called before rows are bound. Clicks are forwarded, with position and item, to the
 * listener set through setOnGridItemClickListener.
 */
package brireNor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightButton;
import com.zaldavia.control.R;

import util.Utility;

public class GroupWaterFallAdapter extends ArrayAdapter<GroupWaterfallGridItem> {

    /**
     * Callback for a tapped cell, receiving the adapter position and the item bound at that
     * position.
     */
    public interface OnGridItemClickListener {

        public void onGridItemClicked(final int position, final GroupWaterfallGridItem groupWaterfallGridItem);
    }


    /**
     * Screen height in pixels, captured at construction; scales the title's top margin.
     */
    private int mHeight;
    /**
     * Screen width in pixels, captured at construction; scales the icon's width and height.
     */
    private int mWidth;
    /**
     * Grid height from setGridViewHeight; it is 0 until set, and every cell height is derived from
     * it.
     */
    private int mGridViewHeight;
    private final LayoutInflater mLayoutInflater;

    private final Context mCtx;
    private OnGridItemClickListener mOnGridItemClickListener;

    public GroupWaterFallAdapter(final Context context, final int itemLayoutId) {
        super(context, itemLayoutId);
        mCtx = context;
        mLayoutInflater = LayoutInflater.from(mCtx);

        // Display metrics are read once here and are not refreshed anywhere in this class.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        mHeight = dm.heightPixels;
        mWidth = dm.widthPixels;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means a new row: inflate it, look up its children once and keep them
        // in a ViewHolder tag; recycled rows reuse that holder instead of searching again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.waterfall_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.frameLayout = (FrameLayout)convertView.findViewById(R.id.panel_content);
            viewHolder.gridItemLayout = (DynamicHeightButton) convertView.findViewById(R.id.grid_item_layout);
            viewHolder.gridItemIcon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
            viewHolder.gridItemTitle = (TextView) convertView.findViewById(R.id.grid_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GroupWaterfallGridItem groupWaterfallGridItem = getItem(position);
        viewHolder.gridItemIcon.setImageResource(groupWaterfallGridItem.mIconResId);
        viewHolder.gridItemTitle.setText(groupWaterfallGridItem.mTitle);
        viewHolder.gridItemLayout.setHeight(getPositionHeight(position));
        viewHolder.gridItemLayout.setBackgroundResource(groupWaterfallGridItem.mBackgroundResId);

        // The listener field is read at click time, so a listener set after binding still gets
        // clicks, and a null listener makes the tap do nothing. Position and item are those
        // captured when this row was bound.
        viewHolder.gridItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnGridItemClickListener != null) {
                    mOnGridItemClickListener.onGridItemClicked(position, groupWaterfallGridItem);
                }
            }
        });

        // Icon side is a fraction of screen width, e.g. width 1080 and fraction 0.2 give a 216 px
        // square; the title's top margin is likewise a fraction of screen height.
        int iconSize = (int) (mWidth * (Utility.getFloatValue(mCtx, R.dimen.gridview_icon_size)));
        viewHolder.gridItemIcon.getLayoutParams().width = viewHolder.gridItemIcon.getLayoutParams().height = iconSize;
        ((ViewGroup.MarginLayoutParams) viewHolder.gridItemTitle.getLayoutParams()).topMargin =
                (int) (mHeight * (Utility.getFloatValue(mCtx, R.dimen.gridview_icon_gap)));

        // Spacing is split by column index (position % column count). With 3 columns, positions 0
        // and 3 get no left padding, positions 2 and 5 get no right padding, and the rest get half
        // on each side, so adjacent cells end up a full spacing apart. Every cell gets full
        // spacing on top.
        int cellSpacing = (int) mCtx.getResources().getDimension(R.dimen.waterfall_cell_spacing);
        int column_count = mCtx.getResources().getInteger(R.integer.grid_column_count);

        if(position%column_count == 0){
            //左
            viewHolder.frameLayout.setPadding(0, cellSpacing, cellSpacing/2, 0);
        }else if(position%column_count == column_count-1){
            //右
            viewHolder.frameLayout.setPadding(cellSpacing/2, cellSpacing, 0, 0);
        }else{
            //中间
            viewHolder.frameLayout.setPadding(cellSpacing/2, cellSpacing, cellSpacing/2, 0);
        }
        return convertView;
    }


    /**
     * Divides the grid height into equal rows after removing one spacing per row, e.g. height
     * 1000, spacing 20 and count 4 give (1000 - 80) / 4 = 230; integer division drops the
     * remainder. The count comes from a different integer resource than the column count used for
     * padding.
     */
    public int getPositionHeight(final int position) {

        int column_count = mCtx.getResources().getInteger(R.integer.group_grid_columnLine_count);
        int cellSpacing = (int) mCtx.getResources().getDimension(R.dimen.waterfall_cell_spacing);
        int position_height = (mGridViewHeight - cellSpacing* column_count)/column_count;

        return position_height;
    }

    public void setGridViewHeight(int mGridViewHeight){
        this.mGridViewHeight = mGridViewHeight;
    }

    public void setOnGridItemClickListener(OnGridItemClickListener onGridItemClickListener) {
        mOnGridItemClickListener = onGridItemClickListener;
    }

    /**
     * Caches a row's child views so getView does not have to look them up again.
     */
    static class ViewHolder {
        FrameLayout frameLayout;
        DynamicHeightButton gridItemLayout;
        ImageView gridItemIcon;
        TextView gridItemTitle;

    }
}
