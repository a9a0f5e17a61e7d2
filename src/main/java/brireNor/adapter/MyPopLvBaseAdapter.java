/*
 * Lists devices found by automatic search in a popup list, showing each name in an online or
 * offline color. setDevList stores the caller's list by reference, not as a copy, and each row
 * view is tagged with its IPDevice.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import java.util.ArrayList;

import util.Util;

/** 
*@description  设备自动搜索PopuWindow Lv
*/
public class MyPopLvBaseAdapter extends BaseAdapter {

	/**
	 * Null until setDevList is called; getCount and getItem treat null like an empty list.
	 */
	private ArrayList<IPDevice> ipDeviceList;
	Context myContext;
	int layout;

	public void setDevList(ArrayList<IPDevice> devlist) {
		this.ipDeviceList = devlist;
		notifyDataSetChanged();
	}
	
	public MyPopLvBaseAdapter(Context context,int layout){
		this.myContext = context;
		this.layout = layout;
	}
	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		if(ipDeviceList == null)
			return 0;
		if(ipDeviceList.size() == 0)
			return 0;
		return ipDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		if(ipDeviceList == null)
			return null;
		if(ipDeviceList.size() == 0)
			return null;
		return ipDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IPDevice ipdev = ipDeviceList.get(position);
		if (convertView == null) {
			// convertView is reused when offered; a new one is inflated without a parent.
			convertView = LayoutInflater.from(myContext).inflate(layout, null);
		}
		convertView.setTag(ipdev);
		TextView tv = (TextView)convertView.findViewById(R.id.itemText);
		tv.setText(ipdev.getName());

		// 线路状态 2 表示在线
		if(Util.StringToIntDefault(ipdev.getLineState(), 1) == 2){
			tv.setTextColor(myContext.getResources()
					.getColor(R.color.pop_lv_text_color_on_line));
		}else{
			tv.setTextColor(myContext.getResources()
					.getColor(R.color.pop_lv_text_color_off_line));
		}

		return convertView;
	}

}
