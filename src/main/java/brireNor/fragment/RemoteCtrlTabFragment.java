/*
 * Shows one remote-control page per device that DeviceManager lists with the "control" ability, in
 * a ViewPager. The factory always returns a page, so page positions match device positions. The
 * current page is kept in the instance field currentPage. onResume selects the page for the did in
 * the activity intent's "IPDEVICE" extra and leaves the extra in place, so every resume reselects
 * that device. Selecting a page points its UartComm at its device, and only switch-box pages get
 * their arrows updated.
 */
package brireNor.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.DeviceManager;

import device.DeviceGeneral.RemoteCtrlGeneralFragment;
import device.DeviceSwichBox.RemoteCtrlSwitchBoxFragment;

import java.util.ArrayList;

import util.Util;

import brireNor.adapter.MyPagerAdapterV4;
import brireNor.subView.TitleCustomClass;

/**********************************************
 * Remote control tab fragment, one page for each device with control ability
 ***********************************************
 */
public class RemoteCtrlTabFragment extends Fragment {
	
	private ViewPager mViewPager;
	
	public ArrayList<Fragment> pagelist;
	
	private TextView mDeviceNotFoud;
	private ArrayList<IPDevice> ipDeviceList;
	private TitleCustomClass titleBar;		
	
	public int currentPage = 0;
	
	public RemoteCtrlTabFragment(){
		ipDeviceList = DeviceManager.getInstance().getIpDeviceListWithAbility("control");
	}
	
    /**
     * Maps a parsed cid to a page class and never returns null: 8001, 8002 and 8020 to 8023 give
     * the switch-box page, while 8000, 8101 and any other value give the general page.
     */
    private RemoteCtrlPageFragment creatRemoteCtrlFragment(String cid){
		RemoteCtrlPageFragment fragment;
		int mCid = Util.StringToInt(cid);
		switch (mCid)
		{
			case 8000:
			case 8101: 
				fragment = new RemoteCtrlGeneralFragment();
				break;
				
			case 8001:
			case 8002:
			case 8020:
			case 8021:
			case 8022:
			case 8023:
				fragment = new RemoteCtrlSwitchBoxFragment();
				break;
				
			default:
				fragment = new RemoteCtrlGeneralFragment();
				break;
		}
		
		return fragment;
	}
	
	/**********************************************************************************************************************
	 * The main screen of the fragment
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mRootVew = inflater.inflate(R.layout.fragment_remote_ctrl_tab, container, false);
		
		//没有设备的 提示
		if(ipDeviceList.size() == 0){
			mDeviceNotFoud = (TextView)mRootVew.findViewById(R.id.devicenotfound);
			mDeviceNotFoud.setVisibility(View.VISIBLE);
			return mRootVew;
		}
		
		mViewPager = (ViewPager) mRootVew.findViewById(R.id.remoteCtrlViewPager);

		pagelist = new ArrayList<Fragment>();
		//Add the device pages
		for(int i=0; i<ipDeviceList.size(); i++){
			IPDevice ipDevice = ipDeviceList.get(i);
			RemoteCtrlPageFragment fragment = creatRemoteCtrlFragment(ipDevice.getCid());
			// The factory does not attach the device, so it is set here before the page goes into
			// the pager.
			fragment.setMyDevice(ipDevice);	

			pagelist.add(fragment);			
		}
		
		// Active Adapter
		MyPagerAdapterV4 myPagerAdapter = new MyPagerAdapterV4(getChildFragmentManager(), pagelist);
		mViewPager.setAdapter(myPagerAdapter);
		
		//跳转到
		mViewPager.setCurrentItem(currentPage);
		
		// Display page change listening
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		RemoteCtrlPageFragment fragment = (RemoteCtrlPageFragment) pagelist.get(currentPage);
		//刷新
		fragment.refreshUartObjDid();
		
		return mRootVew;
	}
	
	/*************************************************************************************
	 * Switch to the page of the device passed in the intent
	 */
	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getActivity().getIntent();
		Bundle data = intent.getExtras();
		if(data != null){
			String did = data.getString("IPDEVICE");
			// pagelist is non-null only when onCreateView got past the empty-device check, which
			// also means mViewPager is set. An unknown did selects page 0.
			if(did != null && pagelist != null){
				int index = getCurrentPageByDid(did);
				currentPage = index;
				mViewPager.setCurrentItem(currentPage);
			}
		}						
	}
	
	
	/**
	 * Linear search by did; 0 is returned both for a match on the first page and for no match.
	 */
	private int getCurrentPageByDid(String did){
		for(int i=0; i<pagelist.size(); i++){
			RemoteCtrlPageFragment fragment = (RemoteCtrlPageFragment) pagelist.get(i);
			if(did.compareTo(fragment.myDevcie.getDid()) == 0){
				return i;
			}
		}
		
		return 0;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		  FragmentActivity parentActivity = getActivity();
		  // The custom title bar is set up in every orientation, and its left arrow finishes the
		  // host activity.
		  titleBar=new TitleCustomClass(parentActivity);
		  titleBar.setTitle(R.string.remote_control);
		  Drawable DrawableRight=getResources().getDrawable(R.drawable.view_arrowleft);
		  titleBar.showLeftNaviImage(DrawableRight,true); 
		  titleBar.setLeftOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {

				  getActivity().finish();
					
			  }
		  }); 
	}
	
	/*********************************************************************************************
	 * 页面监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			if(position >= ipDeviceList.size())
				return;
			
			RemoteCtrlPageFragment mFragment = (RemoteCtrlPageFragment) pagelist.get(position);
			mFragment.refreshUartObjDid();
			currentPage = position;
			
			// Other page types stop after the UartComm refresh; the arrow update below applies
			// only to RemoteCtrlSwitchBoxFragment pages.
			if(!(mFragment instanceof RemoteCtrlSwitchBoxFragment))
				return;
			
			RemoteCtrlSwitchBoxFragment switchFragment = (RemoteCtrlSwitchBoxFragment) pagelist.get(currentPage);
			
			//刷新箭头 left right
			if(switchFragment.leftArrow != null && switchFragment.rightArrow != null){
				// The first page hides the left arrow, the last hides the right, and middle pages
				// show both; with one page, only the left is hidden.
				if(currentPage == 0){
					switchFragment.leftArrow.setVisibility(View.INVISIBLE);
					switchFragment.rightArrow.setVisibility(View.VISIBLE);
				}
				else if(pagelist.size() - 1 == currentPage){
					switchFragment.leftArrow.setVisibility(View.VISIBLE);
					switchFragment.rightArrow.setVisibility(View.INVISIBLE);
				}
				else{
					switchFragment.leftArrow.setVisibility(View.VISIBLE);
					switchFragment.rightArrow.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
}
