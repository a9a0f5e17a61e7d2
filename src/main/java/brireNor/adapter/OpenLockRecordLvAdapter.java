/*
 * Shows lock-open records, one row per LockManagerReq, with the device name, title, department and
 * creation time. getItem and getItemId return null and 0, so record data is read only from the
 * adapter's own list.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.ArrayList;

import brireNor.bean.LockManagerReq;

/**
 *	@description	开锁记录adapter
 */
public class OpenLockRecordLvAdapter extends BaseAdapter {
	
	/**
	 * Shallow copy made by setList.
	 */
	ArrayList<LockManagerReq> mList = new ArrayList<LockManagerReq>();
	Context context;
	
	public OpenLockRecordLvAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Clones the argument; later edits to the caller's list show only after another call, and a
	 * null argument throws.
	 */
	public void setList(ArrayList<LockManagerReq> list){
		this.mList.clear();
		this.mList = (ArrayList<LockManagerReq>) list.clone();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LockManagerReq lmr = mList.get(position);
		// A fresh row is inflated on each call.
		convertView = LayoutInflater.from(context).inflate(R.layout.open_lock_record_item, parent, false);
		TextView name_tv = (TextView) convertView
				.findViewById(R.id.dev_name_tv);
		TextView un_tv = (TextView) convertView
				.findViewById(R.id.sponsor_tv);
		TextView dp_tv = (TextView) convertView
				.findViewById(R.id.department_tv);
		TextView time_tv = (TextView) convertView
				.findViewById(R.id.time_tv);
		name_tv.setText(lmr.getName());
		// The record's title fills the view with id sponsor_tv.
		un_tv.setText(lmr.getTitle());
		dp_tv.setText(lmr.getDepartment());
		time_tv.setText(lmr.getCreattime());
		return convertView;
	}

}
