/*
 * Builds the rows of a device list from a list of IPDevice entries and wires up each row's taps.
 * getView inflates a fresh row for each position and picks an online or offline icon from the
 * device's cid and line state. When the device has sensors, it also attaches a nested
 * SensorListAdapter and stores that adapter on the device. The click listeners read the tapped
 * view's id back as an index into ipDeviceList, so getView must set each clickable view's id to
 * its position. Taps pass the device's did under the "IPDEVICE" extra to the video or
 * configuration screens, and the plus icon expands or collapses the nested sensor list.
 */
package brireNor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import device.DeviceRasIpcam.RasIpcamConfigActivity;

import java.util.ArrayList;

import util.Util;

import brireNor.activity.DeviceConfigActivity;
import brireNor.activity.RealDataTabActivity;
import brireNor.activity.VideoTabActivity;

public class DeviceListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mLayoutInflater;   
	/**
	 * Shared by getView and every listener; a position stored in a view id points at the right
	 * device only while this list is unchanged.
	 */
	private ArrayList<IPDevice> ipDeviceList;

	
	/**
	 * 初始化适配器
	 * @param context
	 * @param mLayoutInflater
	 * @param ipDeviceList
	 */
	public DeviceListAdapter(Context context, LayoutInflater mLayoutInflater,
			ArrayList<IPDevice> ipDeviceList) {
		this.context = context;
		this.mLayoutInflater = mLayoutInflater;
		this.ipDeviceList = ipDeviceList;
	}
	
	/**
	 * 更新适配器数据
	 * @param ipDeviceList
	 */
	public void refrashListData(ArrayList<IPDevice> ipDeviceList) {
		// Only swaps the reference; the caller still has to call notifyDataSetChanged for the list
		// to redraw.
		this.ipDeviceList = ipDeviceList;
	}
	
	
	@Override
	public int getCount() {
		return this.ipDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IPDevice device = this.ipDeviceList.get(position);
		// convertView is not reused, so every call builds a new row.
		View view = mLayoutInflater.inflate(R.layout.devicelistviewitem, parent,
				false);
		ListView sensorListView = (ListView) view.findViewById(R.id.listView_sensor);
		ImageView listImagePlus = (ImageView)view.findViewById(R.id.imageView_plus);
		// A device with no sensors gets a hidden plus icon and no click handler.
		if (device.getSensorList().size() > 0) {
			// When expanded, the nested adapter gets the full sensor list; when collapsed, it gets
			// an empty list. Storing it on the device lets listImagePlusListener refresh it later
			// without rebuilding the row.
			if (device.isExpandSensor) {
				listImagePlus.setImageDrawable(context.getResources().getDrawable(R.drawable.minus));
				SensorListAdapter expandSensorListAdapter = new SensorListAdapter(context, mLayoutInflater, device.getSensorList(), device.getDid());
				sensorListView.setAdapter(expandSensorListAdapter);
				device.sensorListAdapter = expandSensorListAdapter;
			} else {
				listImagePlus.setImageDrawable(context.getResources().getDrawable(R.drawable.plus2));
				SensorListAdapter shrinkSensorListAdapter = new SensorListAdapter(context, mLayoutInflater, new ArrayList<>(), device.getDid());
				sensorListView.setAdapter(shrinkSensorListAdapter);
				device.sensorListAdapter = shrinkSensorListAdapter;
			}
			// The position replaces the layout id so the listener can find the device by index.
			listImagePlus.setId(position);
			listImagePlus.setVisibility(View.VISIBLE);
			listImagePlus.setOnClickListener(new listImagePlusListener());
		} else {
			listImagePlus.setVisibility(View.INVISIBLE);
		}
		
		ImageView cellImageView = (ImageView) view.findViewById(R.id.imageView_cell);
		// cid must be a decimal integer string; anything else makes parseInt throw, here and in
		// the listeners.
		int typeInt = Integer.parseInt(device.getCid());
		// A missing or unparsable line state falls back to 1, so only an explicit 2 picks the
		// online icons. For example, state "2" with cid "8021" shows surveillance_camera, while
		// the same cid with state "0" shows surveillance_camera_offline.
		if(Util.StringToIntDefault(device.getLineState(), 1) == 2){
			if( typeInt == 8020){
				cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.surveillance_data_gateway));
			}else if( typeInt == 8021){
				cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.surveillance_camera));
			}else if( typeInt == 8023){
				cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.surveillance_data_gateway));
			}else if( typeInt == 8022){
				cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.data_gateway));
			}else{
				cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.device_ipcam));
			}
		}else{
			if( typeInt == 8020){
				cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.surveillance_data_gateway_offline));
			}else if( typeInt == 8021){
				cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.surveillance_camera_offline));
			}else if( typeInt == 8023){
				cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.surveillance_data_gateway_offline));
			}else if( typeInt == 8022){
				cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.data_gateway_offine));
			}else{
				cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.device_sound_ipcam_offline));
			}
		}
		cellImageView.setId(position);
		cellImageView.setOnClickListener(new listImageListener());
		
		TextView cePhoneTextView = (TextView) view.findViewById(R.id.textView_cell);
		cePhoneTextView.setText(device.getName());
		cePhoneTextView.setId(position);
		
		TextView configerTextView = (TextView) view.findViewById(R.id.configer_cell);
		configerTextView.setId(position);
		configerTextView.setOnClickListener(new listConfigListener());
		
		return view;
	}

	/**
	 * Opens RealDataTabActivity only for cids 8001, 8002, 8020, 8022 and 8023; for any other cid
	 * the intent stays null and the tap does nothing.
	 */
	class listTextViewListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			IPDevice device = ipDeviceList.get(v.getId());
			Intent intent = null;
			int typeInt = Integer.parseInt(device.getCid());
			if (typeInt == 8001 || typeInt == 8002 || typeInt == 8020 || typeInt == 8022 || typeInt == 8023){
				intent = new Intent(context, RealDataTabActivity.class);
			}
			if (intent != null) {
				intent.putExtra("IPDEVICE", device.getDid());
				context.startActivity(intent);
			}
		}
	}


	/**
	 * A tap on the device icon opens VideoTabActivity whatever the device's cid.
	 */
	class listImageListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			IPDevice device = ipDeviceList.get(v.getId());
			Intent intent = new Intent(context, VideoTabActivity.class);
			intent.putExtra("IPDEVICE", device.getDid());
			context.startActivity(intent);

		}
		
	}
	
	class listConfigListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			IPDevice device = ipDeviceList.get(v.getId());
			Intent intent = null;
			int typeInt = Integer.parseInt(device.getCid());
			// Only cid 8021 goes to RasIpcamConfigActivity; every other value, listed or not,
			// opens DeviceConfigActivity, so the intent is never null after the switch.
			switch (typeInt) {
			case 8000:
			case 8101:
				intent = new Intent(context, DeviceConfigActivity.class);
				break;
			case 8001:
			case 8002:
			case 8020:
			case 8022:
			case 8023:
				intent = new Intent(context, DeviceConfigActivity.class);
				break;
			case 8021:
				intent =  new Intent(context, RasIpcamConfigActivity.class);
				break;
			default:
				intent = new Intent(context, DeviceConfigActivity.class);
				break;
			}
			if (intent != null) {
				intent.putExtra("IPDEVICE", device.getDid());
				context.startActivity(intent);
			}
				
		}
		
	}

	/**
	 * Toggles isExpandSensor and feeds the stored nested adapter either an empty list or the
	 * device's sensor list, then swaps the icon between plus2 and minus. It relies on getView
	 * having set device.sensorListAdapter, which happens only for devices with sensors, and those
	 * are the only devices given this listener.
	 */
	class listImagePlusListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			IPDevice device = ipDeviceList.get(v.getId());
			if (device.isExpandSensor) {	//如果展开子传感器设备，则收起
				device.isExpandSensor = false;
				device.sensorListAdapter.refreshListData(new ArrayList<>());
				device.sensorListAdapter.notifyDataSetChanged();
				((ImageView)v).setImageDrawable(context.getResources()
			       		.getDrawable(R.drawable.plus2));
			} else { //如果收起子传感器设备，则展开
				device.isExpandSensor = true;
				device.sensorListAdapter.refreshListData(device.getSensorList());
				device.sensorListAdapter.notifyDataSetChanged();
				((ImageView)v).setImageDrawable(context.getResources()
			       		.getDrawable(R.drawable.minus));
			}
		}
	}

}
