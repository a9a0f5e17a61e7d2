/*
 * Shows the devices of one group in a list backed by DeviceListAdapter and groupDevList. Callers
 * set the group id, an initial device list and the title visibility before the view is built, and
 * the list is copied. While started, the fragment is registered on the default EventBus.
 * Device-list acks, remove and rename messages, sensor-list acks and "dev_status" notices all
 * reload the group's devices from LockManagerAreas through refreshDevs and redraw the list. An
 * empty-list label shows when the group has no devices.
 */
package brireNor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.protocalCommom.lbrRemoveDevice;
import lbr.protocalCommom.lbrRenameDevice;
import lbr.protocalReceive.lbrReceGetSensorListAck;
import lbr.protocalReceive.lbrReceNoticeToApp;
import lbr.protocalReceive.lbrReceSyscDeviceListAck;

import brireNor.adapter.DeviceListAdapter;
import brireNor.bean.LockManagerAreas;
import brireNor.subView.TitleCustomClass;

public class DeviceListTabFragment extends Fragment {

	ListView myList; 
	private LinearLayout my_title_layout;
	private TitleCustomClass titleBar;
	private ImageView backIv;
	private TextView title_name_tv;
	private String mGroupId;
	private ArrayList<IPDevice> groupDevList = new ArrayList<IPDevice>();
	private DeviceListAdapter deviceListAdapter;
	private TextView mDeviceNotFoud;
	/**
	 * Read only in onCreateView, so setTileLayout must be called before the view is built; a later
	 * call has no effect until the view is created again.
	 */
	private int titleState = View.GONE;
	
	
	public void setTileLayout(int state)
	{
		titleState = state;
	}
	
	public void setmGroupId(String m) {
		mGroupId = m;
	}
	
	public String getmGroupId() {
		return mGroupId;
	}
	
	public void setGroupDevList(ArrayList<IPDevice> list) {
		// ArrayList.clone is a shallow copy: later changes to the caller's list are not seen here,
		// but the IPDevice objects are shared; a null list throws NullPointerException.
		groupDevList = (ArrayList<IPDevice>) list.clone();
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View v = inflater.inflate(R.layout.activity_device_list, container, false);
		my_title_layout = (LinearLayout) v.findViewById(R.id.my_title_layout);
		my_title_layout.setVisibility(titleState);

		backIv = (ImageView) v.findViewById(R.id.back);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
			
		});
		title_name_tv = (TextView) v.findViewById(R.id.title_name_tv);
		title_name_tv.setText("设备管理");
		
		mDeviceNotFoud = (TextView)v.findViewById(R.id.devicenotfound);
		// Only turns the label on; onResume sets it either way once the list is known.
		if (groupDevList.size() == 0)
		{
			mDeviceNotFoud.setVisibility(View.VISIBLE);
		}
		return v;
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Searches the whole activity's view hierarchy, not only this fragment's view, for the
		// list.
		myList = (ListView) getActivity().findViewById(R.id.myList);		        
        LayoutInflater lI = LayoutInflater.from(getActivity());
        // The adapter is handed the same groupDevList object that refreshDevs later refills in
        // place.
        deviceListAdapter = new DeviceListAdapter(this.getContext(),lI, groupDevList); 
        myList.setAdapter(deviceListAdapter);
        deviceListAdapter.notifyDataSetChanged();  
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Paired with the unregister in onStop, so bus events are received only between onStart
		// and onStop; events posted while stopped are missed.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (groupDevList.size() == 0) {
			mDeviceNotFoud.setVisibility(View.VISIBLE);
		}
		else {
			mDeviceNotFoud.setVisibility(View.GONE);
		}
			
		// Shows the list as last set or refreshed; nothing is reloaded from LockManagerAreas here.
		// Depends on the adapter built in onActivityCreated, which runs before onResume.
		deviceListAdapter.refrashListData(groupDevList);
		deviceListAdapter.notifyDataSetChanged();  
	}
	
	@Override
	public void onStop() {
		super.onStop();

		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	 @Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        super.onCreateOptionsMenu(menu, inflater);
	    }
	 
	 
	 /////////////////////////desifgn data Filter method///////////////////////////////////
		private void refreshDevs() {
			LockManagerAreas areas = LockManagerAreas.getInstance();
			// mGroupId must already be set to a decimal number, for example "12" becomes 12; null
			// or non-numeric text makes parseInt throw NumberFormatException.
			ArrayList<IPDevice> list = areas.getDevsByParentGroupId(Integer
					.parseInt(mGroupId), true);
			// Clears and refills in place instead of assigning a new list, so the list object the
			// adapter holds stays the same one.
			groupDevList.clear();
			for (IPDevice ip : list) {
				groupDevList.add(ip);
			}	
			deviceListAdapter.refrashListData(groupDevList);
			deviceListAdapter.notifyDataSetChanged();  
		}
		///////////////////////////listen method//////////////////////////////////////////////
		/**
		     * 设备列表获取成功获取失败
		     */
		    @Subscribe(threadMode = ThreadMode.MainThread)
		    public void eventDeviceListReceived(lbrReceSyscDeviceListAck obj) {
		    	refreshDevs();
		    }
		    
		    @Subscribe(threadMode = ThreadMode.MainThread)
		    public void eventReceDeviceConfig(lbrRemoveDevice obj) {
		    	refreshDevs();
		    }
		    
		    @Subscribe(threadMode = ThreadMode.MainThread)
		    public void eventReceDeviceConfig(lbrRenameDevice obj) {
		    	refreshDevs();
		    }
		    
		    @Subscribe(threadMode = ThreadMode.MainThread)
		    public void eventReceNoticeToApp(lbrReceNoticeToApp obj) {
		    	
		    	String action = obj.getAction();
		    	// Only the "dev_status" action triggers a reload; other notices are ignored, and a
		    	// null action would throw.
		    	if (action.compareTo("dev_status") == 0){
		    		refreshDevs();
		    	}
		    }
		    @Subscribe(threadMode = ThreadMode.MainThread)
		    public void eventReceGetSensorListAck(lbrReceGetSensorListAck obj) {
		    	refreshDevs();
		    }

	 
	 
	 
}
