/*
 * A focusable drop-down PopupWindow that lists the given items, each shown through its toString in
 * a platform spinner row, and passes item taps straight to the caller's OnItemClickListener. The
 * adapter reads the caller's list object directly on each call rather than keeping a copy.
 */
package brireNor.subView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.List;

public class SpinerPopWindow<T> extends PopupWindow {
	private LayoutInflater inflater;
	private List<T> list;
	private MyAdapter mAdapter;
	private Context mContext;
	private ListView mListView;

	public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.mContext = context;
		init(clickListener);
	}

	private void init(AdapterView.OnItemClickListener clickListener) {
		View view = inflater.inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A fully transparent background, so only the inflated layout's own drawing shows.
		ColorDrawable dw = new ColorDrawable(0x0000000);
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(clickListener);
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count and items come from the caller's list at the moment the ListView asks.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A row view is inflated only when convertView is null; recycled rows reuse the TextView
		 * stored in their tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
				// Minimum row height is 150 px, whatever the text size.
				convertView.setMinimumHeight(150);
				holder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
				holder.tvName.setTextSize(16);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(getItem(position).toString());
			holder.tvName.setTextColor(0xff000000);
			// The colour is set on every bind, so recycled rows always carry the same background.
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.pop_lv_bg));
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView tvName;
	}
}
