/*
 * Builds the home tile cells for the staggered grid. The constructor reads the screen size once.
 * getView reuses a ViewHolder, fills icon, title and background from the WaterfallGridItem, sets a
 * square height from getPositionHeight, and scales the icon and title gap from that screen size.
 * Side padding depends on which column a position falls in. Taps are forwarded to the listener set
 * through setOnGridItemClickListener; while it is null, taps are ignored.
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

/**
 * Grid adapter for the home tiles; cells are square, sized from the screen width read once at
 * construction.
 */
public class WaterFallAdapter extends ArrayAdapter<WaterfallGridItem> {

    /**
     * Receives the tapped position and its item; the item's mId, not the position, identifies the
     * tile.
     */
    public interface OnGridItemClickListener {

        public void onGridItemClicked(final int position, final WaterfallGridItem waterfallGridItem);
    }


    /**
     * Full display height and width in pixels, read once in the constructor and used for all later
     * sizing.
     */
    private int mHeight;
    private int mWidth;
    private final LayoutInflater mLayoutInflater;

    private final Context mCtx;
    private OnGridItemClickListener mOnGridItemClickListener;

    /**
     * itemLayoutId is handed to ArrayAdapter only; rows are always inflated from
     * waterfall_grid_item.
     */
    public WaterFallAdapter(final Context context, final int itemLayoutId) {
        super(context, itemLayoutId);
        mCtx = context;
        mLayoutInflater = LayoutInflater.from(mCtx);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        mHeight = dm.heightPixels;
        mWidth = dm.widthPixels;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;

        // The ViewHolder is stored in the tag, so recycled cells skip the four findViewById
        // lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.waterfall_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.panel_content);
            viewHolder.gridItemLayout = (DynamicHeightButton) convertView.findViewById(R.id.grid_item_layout);
            viewHolder.gridItemIcon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
            viewHolder.gridItemTitle = (TextView) convertView.findViewById(R.id.grid_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final WaterfallGridItem waterfallGridItem = getItem(position);
        viewHolder.gridItemIcon.setImageResource(waterfallGridItem.mIconResId);
        viewHolder.gridItemTitle.setText(waterfallGridItem.mTitleResId);
        viewHolder.gridItemLayout.setHeight(getPositionHeight(position));
        viewHolder.gridItemLayout.setBackgroundResource(waterfallGridItem.mBackgroundResId);

        // A new listener is attached on every bind, capturing this position and item, so a
        // recycled cell never reports its previous tile.
        viewHolder.gridItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnGridItemClickListener != null) {
                    mOnGridItemClickListener.onGridItemClicked(position, waterfallGridItem);
                }
            }
        });

        // Same sizing as GroupWaterFallAdapter: the icon is a fraction of the screen width and
        // the gap under it a fraction of the screen height.
        int iconSize = (int) (mWidth * (Utility.getFloatValue(mCtx, R.dimen.gridview_icon_size)));
        // The icon is square. For example, a width of 1080 px with a factor of 0.2 gives a 216 px
        // icon.
        viewHolder.gridItemIcon.getLayoutParams().width = viewHolder.gridItemIcon.getLayoutParams().height = iconSize;
        ((ViewGroup.MarginLayoutParams) viewHolder.gridItemTitle.getLayoutParams()).topMargin =
                (int) (mHeight * (Utility.getFloatValue(mCtx, R.dimen.gridview_icon_gap)));

        int cellSpacing = (int) mCtx.getResources().getDimension(R.dimen.waterfall_cell_spacing);
        int column_count = mCtx.getResources().getInteger(R.integer.grid_column_count);

        // The column is position % column_count. With 3 columns, positions 0, 3 and 6 are left, 2,
        // 5 and 8 are right, and the rest are middle. Inner edges get half the spacing, so
        // neighbouring cells are one full spacing apart. With a single column, every position
        // takes the left branch.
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
     * One column's width less the spacing, so every cell is square; e.g. (1080 - 3*24)/3 = 336 px.
     */
    private int getPositionHeight(final int position) {

        int column_count = mCtx.getResources().getInteger(R.integer.grid_column_count);
        int cellSpacing = (int) mCtx.getResources().getDimension(R.dimen.waterfall_cell_spacing);
        // Integer division drops any leftover pixels, so the cells can come out slightly narrower
        // than the screen.
        int position_height = (mWidth - cellSpacing * column_count) / column_count;

        return position_height;
    }

    /**
     * Passing null stops tap forwarding.
     */
    public void setOnGridItemClickListener(OnGridItemClickListener onGridItemClickListener) {
        mOnGridItemClickListener = onGridItemClickListener;
    }

    static class ViewHolder {
        FrameLayout frameLayout;
        DynamicHeightButton gridItemLayout;
        ImageView gridItemIcon;
        TextView gridItemTitle;

    }
}
