/*
 * Feeds a spinner with plain strings, one text row per entry, hiding the icon that the shared
 * dropdown row layout contains. setTypes replaces the contents with a shallow copy and notifies
 * the spinner. BaseAdapter's default dropdown view calls getView, so the closed view and the open
 * list look the same.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.ArrayList;

/**
 *	@description	开门方式下拉列表adapter
 */
public class MyOpenLockTypeSpinnerAdapter extends BaseAdapter {
	
	private ArrayList<String> types = new ArrayList<String>();
	Context context;
	
	public MyOpenLockTypeSpinnerAdapter(Context context) {
		this.context=context;
	}
	
	/**
	 * Clones the argument, so later edits by the caller do not show until the next call; a null
	 * argument throws.
	 */
	public void setTypes(ArrayList<String> types){
		this.types.clear();
		this.types=(ArrayList<String>) types.clone();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with no parent, so the XML root's layout parameters are not applied; a new row
		// is built on each call.
		convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item, null);
		TextView tv = (TextView) convertView
				.findViewById(R.id.spinner_dropdown_tv);
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.spinner_dropdown_iv);
		iv.setVisibility(View.GONE);
		tv.setText(types.get(position));
		// Removes the text view's background so the row's own background shows.
		tv.setBackground(null);
		return convertView;
	}

}
