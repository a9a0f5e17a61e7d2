/*
 * Lists device groups, one row each, showing the group name, how many devices it holds and a fixed
 * suffix label. Each row view is tagged with its DeviceGroup. getItem and getItemId return null
 * and 0, so row data is reached through that tag.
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

import brireNor.bean.DeviceGroup;

/**
 *
 *	@description	显示群组
 */
public class MyListViewAdapter extends BaseAdapter {

	/**
	 * Shallow copy made by setmGroupList; the DeviceGroup objects are shared with the caller.
	 */
	ArrayList<DeviceGroup> mGroupList = new ArrayList<DeviceGroup>();
	Context context;

	public MyListViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Drops the old copy and clones the argument, so later edits to the caller's list show only
	 * after another call. A null argument throws.
	 */
	public void setmGroupList(ArrayList<DeviceGroup> devGroups) {
		mGroupList.clear();
		mGroupList = (ArrayList<DeviceGroup>) devGroups.clone();
		notifyDataSetChanged();

	}
	
	@Override
	public int getCount() {
		return mGroupList.size();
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
		DeviceGroup devGro = mGroupList.get(position);
		// A fresh row is inflated on each call instead of reusing convertView.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.my_listview_iteam, parent, false);
		TextView groupNameTV = (TextView) convertView
				.findViewById(R.id.group_name_tv);
		TextView devicecountTV = (TextView) convertView
				.findViewById(R.id.devices_count_tv);
		TextView groupActionTV = (TextView) convertView
				.findViewById(R.id.group_action_tv);
		// The count sits in its own view, and this fixed label follows it.
		groupActionTV.setText("个设备    >");
		groupNameTV.setText(devGro.getGroupname());
		// The count is the size of the group's device list, converted to a string.
		devicecountTV.setText(Integer.toString((devGro.getDeviceList().size())));

		convertView.setTag(devGro);
		return convertView;
	}

}
