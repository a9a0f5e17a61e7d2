package brireNor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.protocalCommom.lbrGpsAppLocationRequest;

import util.Util;

/**
 * The single page of the location view (fragment type 4): every device of the group with its
 * location. The device popup of MyFragment picks a row through selectItem.
 */
public class LocationTabFragment extends Fragment {

	private ListView location_lv;
	private TextView mDeviceNotFoud;
	private ArrayList<IPDevice> groupDevList = new ArrayList<IPDevice>();
	private LocationListAdapter locationListAdapter;
	private int selectIndex = 0;

	/**
	 * Stores a shallow copy; the IPDevice objects are still shared with the caller.
	 */
	public void setGroupDevList(ArrayList<IPDevice> list) {
		// The caller's later adds and removals are not seen here, but setLocation on a shared
		// device is.
		groupDevList = (ArrayList<IPDevice>) list.clone();
	}

	/**
	 * Checks the device at this index of the group list and scrolls to it. Before the view exists
	 * the index is only kept, and onResume applies it.
	 */
	public void selectItem(int position) {
		selectIndex = position;
		// An index past the end, or any index before the view exists, is only kept; onResume
		// applies it once the list holds that many devices.
		if (location_lv != null && position < groupDevList.size()) {
			location_lv.setItemChecked(position, true);
			location_lv.setSelection(position);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_location_tab, container, false);
		location_lv = (ListView) v.findViewById(R.id.location_lv);
		mDeviceNotFoud = (TextView) v.findViewById(R.id.location_not_found_tv);
		locationListAdapter = new LocationListAdapter();
		location_lv.setAdapter(locationListAdapter);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, so a location set while stopped is missed and the row
		// keeps the older text until a new list is given.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (groupDevList.size() == 0) {
			mDeviceNotFoud.setVisibility(View.VISIBLE);
		} else {
			mDeviceNotFoud.setVisibility(View.GONE);
		}
		locationListAdapter.notifyDataSetChanged();
		selectItem(selectIndex);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The location is kept as "province,city,address"; the parts are shown separated by spaces.
	 */
	private String getLocationText(IPDevice dev) {
		String devLocation = dev.getLocation();
		if (devLocation == null || devLocation.trim().length() == 0) {
			return "未设置位置";
		}
		StringBuilder sb = new StringBuilder();
		// Empty parts are dropped: "A,,B " gives "A B". A value made only of commas, such as ",,",
		// passes the check above and gives an empty string.
		for (String part : devLocation.split(",")) {
			if (part.trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(part.trim());
			}
		}
		return sb.toString();
	}

	class LocationListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groupDevList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupDevList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IPDevice dev = groupDevList.get(position);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.location_tab_item, parent, false);
			TextView dev_name_tv = (TextView) view.findViewById(R.id.location_dev_name_tv);
			TextView dev_location_tv = (TextView) view.findViewById(R.id.location_address_tv);
			dev_name_tv.setText(dev.getName());
			// line state 2 means the device is online
			if (Util.StringToIntDefault(dev.getLineState(), 0) == 2) {
				dev_name_tv.setTextColor(getResources().getColor(R.color.pop_lv_text_color_on_line));
			} else {
				// Any line state other than 2 is shown in the disabled colour.
				dev_name_tv.setTextColor(getResources().getColor(R.color.button_general_text_disable_color));
			}
			dev_location_tv.setText(getLocationText(dev));
			return view;
		}
	}

	/**
	 * A location set for one of the group's devices replaces the shown one at once.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceGpsLocation(lbrGpsAppLocationRequest obj) {
		for (IPDevice dev : groupDevList) {
			// There is no break, so every entry with this did is updated, duplicates included.
			if (dev.getDid().equals(obj.getDid())) {
				dev.setLocation(obj.getLocation());
			}
		}
		// Refreshes even when no device matched the did.
		locationListAdapter.notifyDataSetChanged();
	}
}
