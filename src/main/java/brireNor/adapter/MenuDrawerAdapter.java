/*
 * Backs a navigation drawer list that mixes category headers (MenuDrawerCategory) and menu entries
 * (MenuDrawerItem) in one List<Object>. Only entries are enabled for clicks. getItemViewType
 * splits rows into two kinds, so the list only hands getView a recycled view of the same kind, and
 * the casts of convertView depend on that. A shared Paint measures badge text when sizing badge
 * views.
 */
package brireNor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.List;

import brireNor.subView.MenuDrawerCategory;
import brireNor.subView.MenuDrawerItem;

public class MenuDrawerAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied.
     */
    private List<Object> mItems;
    private Context mContext;
    /**
     * Reused Paint, so badge measurement does not allocate a new one each time.
     */
    private Paint mPaint;

    public MenuDrawerAdapter(Context context, List<Object> items) {
        mContext = context;
        mItems = items;
        mPaint = new Paint();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * False tells the list that some rows are disabled, so it asks isEnabled for each position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) instanceof MenuDrawerItem;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 for normal items, 1 for categories
        return 2;
    }

    /**
     * 0 for entries and 1 for anything else, matching the two types declared above.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof MenuDrawerItem ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);

        // The category layout's root is itself a TextView, which is why convertView is cast to
        // TextView directly.
        if (item instanceof MenuDrawerCategory) {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_row_category, parent, false);

            ((TextView) convertView).setText(((MenuDrawerCategory) item).mTitle);
        } else {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_row_item, parent, false);

            ImageView iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            iconView.setImageResource(((MenuDrawerItem) item).mIconRes);

            TextView textView = (TextView) convertView.findViewById(R.id.item_text);
            textView.setText(((MenuDrawerItem) item).mTitle);

            TextView counterView = (TextView) convertView.findViewById(R.id.item_badge);
            // The badge is hidden on every entry row.
            counterView.setVisibility(View.GONE);

            View separatorView = convertView.findViewById(R.id.separator);
            // The separator is shown only for entries flagged isSeparator.
            if(((MenuDrawerItem) item).isSeparator){
                separatorView.setVisibility(View.VISIBLE);
            }else{
                separatorView.setVisibility(View.GONE);
            }

            // Only the first and last positions get padding set here: 50 px on top for the first
            // and 50 px at the bottom for the last.
            LinearLayout menuLayout = (LinearLayout)convertView.findViewById(R.id.menu_layout);
            if (position == 0)
                menuLayout.setPadding(0, 50, 0, 0);
            else if(position == mItems.size()-1)
                menuLayout.setPadding(0, 0, 0, 50);
        }

        return convertView;
    }

    /**
     * Sizes a badge as a square whose side is the larger of text width and text height plus twice
     * the left padding, e.g. 20 px wide and 14 px high text with 6 px padding gives 32 px. The
     * cast requires the badge to sit in a TableRow.
     */
    private void updateBadgeBounds(TextView badgeView) {
        mPaint.setTextSize(badgeView.getTextSize());

        String s = badgeView.getText().toString();
        int textWidth = (int) mPaint.measureText(s);

        Rect bounds = new Rect();
        mPaint.getTextBounds(s, 0, s.length(), bounds);
        int textHeight = bounds.height();

        int size = Math.max(textWidth, textHeight) + badgeView.getPaddingLeft() * 2;

        TableRow.LayoutParams params = (TableRow.LayoutParams) badgeView.getLayoutParams();
        params.width = size;
        params.height = size;
        

    }
}
