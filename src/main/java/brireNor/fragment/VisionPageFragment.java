/*
 * Lists one device's switch cabinets and redraws that list when EventBus delivers a position-list,
 * detect-item-list or vision-data event carrying the same device id. Registration happens in
 * onCreate and ends in onDestroy, and the handlers run on the main thread so they can update the
 * adapter directly. Every refresh re-reads the device's cabinet list instead of using the event
 * payload; the events only signal when to redraw. setGroupDevList returns early without a device,
 * so setMyDevice has to be called first.
 */
package brireNor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DeviceSwichBox.SwitchCabinet;

import java.util.ArrayList;

import lbr.protocalReceive.lbrReceGetDetectItemListAck;
import lbr.protocalReceive.lbrReceGetPositionListAck;
import lbr.protocalReceive.lbrVisionItemDataReport;

import brireNor.adapter.VisionDataCabinetAdapter;

public class VisionPageFragment extends Fragment {

	private ListView cab_lv;
	/**
	 * Public so that a pager listener can toggle the arrows' visibility.
	 */
	public ImageView leftArrow;
	public ImageView rightArrow;
	
	private MyFragment myFragment;

	private VisionDataCabinetAdapter mAdapter;
	private IPDevice myDevcie;
	private ArrayList<IPDevice> groupDevList = new ArrayList<IPDevice>();
	/**
	 * Position of myDevcie within groupDevList, matched by device id; it keeps its previous value
	 * when no entry matches.
	 */
	private int devIndex = 0;

	public void setMyFragment(MyFragment f){
		myFragment = f;
	}
	public void setMyDevice(IPDevice mdev){
		myDevcie = mdev;
		if(myDevcie == null)
			return;
		
		int idx =0;
		// If this runs before setGroupDevList, the list is empty and devIndex is left unchanged.
		for(idx=0;idx<groupDevList.size();idx++){
			if(myDevcie.getDid().equals(groupDevList.get(idx).getDid())){
				devIndex = idx;
				break;
			}
		}
	}
	public void setGroupDevList(ArrayList<IPDevice> groupList){
		if(myDevcie == null || groupList == null)
			return;
		groupDevList.clear();
		// ArrayList.clone is shallow, so later additions or removals on groupList do not affect
		// this copy, but the IPDevice objects are shared.
		groupDevList = (ArrayList<IPDevice>) groupList.clone();
		int idx =0;
		for(idx=0;idx<groupDevList.size();idx++){
			if(myDevcie.getDid().equals(groupDevList.get(idx).getDid())){
				devIndex = idx;
				break;
			}
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
		EventBus.getDefault().unregister(this);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration happens in onCreate and the matching unregister in onDestroy, so events are
		// delivered for the whole fragment lifetime.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_page_vision, container, false);
		leftArrow = (ImageView)v.findViewById(R.id.left_arrow_icon);
		rightArrow = (ImageView)v.findViewById(R.id.right_arrow_icon);
		
		cab_lv = (ListView)v.findViewById(R.id.cab_lv);
		mAdapter = new VisionDataCabinetAdapter(getContext());
		cab_lv.setAdapter(mAdapter);
				
		return v;
	}
		
	@Override
	public void onResume() {
		super.onResume();
		// myDevcie must be set before the fragment resumes, because its cabinet list is read here.
		ArrayList<SwitchCabinet> allDefCabList = myDevcie.getDevCabinetList();
		mAdapter.setmList(allDefCabList);
	}

	/*获取柜门回路信息列表*/
	@Subscribe(threadMode = ThreadMode.MainThread)
	 public void eventPositionListReceived(lbrReceGetPositionListAck event){
		// Events for other devices are ignored; an empty cabinet list leaves the adapter showing
		// what it had.
		if(event.getDid().equals(myDevcie.getDid())){
			ArrayList<SwitchCabinet> allDefCabList = myDevcie.getDevCabinetList();
			if (allDefCabList.size() > 0) {	
				// Logs the calling frame's class, method and line, then both device ids and the
				// cabinet count.
				Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" "+
						Thread.currentThread().getStackTrace()[2].getMethodName()+" "+
    		   			Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+
    		   			myDevcie.getDid()+" "+event.getDid()+" "+allDefCabList.size());
				mAdapter.setmList(allDefCabList);
			} 
		}
	 }
	
	/*获取检测项目列表*/
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceGetDetectItemListAck(lbrReceGetDetectItemListAck event){
		// Same refresh rule as the position-list handler: the device id must match and the cabinet
		// list must be non-empty.
		if(event.getDid().equals(myDevcie.getDid())){
			ArrayList<SwitchCabinet> allDefCabList = myDevcie.getDevCabinetList();
			if (allDefCabList.size() > 0) {	
				mAdapter.setmList(allDefCabList);
			}
		}
	}

	/*检测项目数据上报*/
	@Subscribe(threadMode = ThreadMode.MainThread)
	 public void eventReceNoticeToApp(lbrVisionItemDataReport event){
	
		// The logged sn, idx and data are only printed; the list is still rebuilt from the
		// device's cabinets.
		if(event.getDid().equals(myDevcie.getDid())){
    		   Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" "+
					   Thread.currentThread().getStackTrace()[2].getMethodName()+" "+
					   Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+
					   event.getDid()+" "+event.getSn()+" "+event.getIdx()+" "+event.getData());
    		   
    		   ArrayList<SwitchCabinet> allDefCabList = myDevcie.getDevCabinetList();
				if (allDefCabList.size() > 0) {	
					mAdapter.setmList(allDefCabList);
				}  
		}
	 }
	
}
