/*
 * Shows one real-data page per device that DeviceManager lists with the "data" ability, in a
 * ViewPager. Each device's cid picks the page class, and cid 8021 gets no page. The page to open
 * comes from the did in the activity intent's "IPDEVICE" extra and is kept in the static
 * selectedIndex, which outlives any single instance. onResume re-applies that extra and then
 * removes it. Selecting a page points its UartComm at its device and updates its arrows.
 */
package brireNor.fragment;

import android.content.Intent;
import android.content.res.Configuration;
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

import device.DeviceGeneral.RealDataPageGeneralFragment;
import device.DeviceHwGprs.RealDataPageHwFragment;
import device.DeviceSwichBox.RealDataPageSwitchBoxExFragment;
import device.DeviceSwichBox.RealDataPageSwitchBoxFragment;

import java.util.ArrayList;

import lbr.JConstants;

import util.Util;

import brireNor.adapter.MyPagerAdapterV4;
import brireNor.subView.TitleCustomClass;

/**********************************************
 * Realtime data tab fragment, one page for each device with data ability
 ***********************************************/
public class RealDataTabFragment extends Fragment {
	
	private ViewPager mViewPager;
	public ArrayList<Fragment> pagelist;
	private ArrayList<IPDevice> ipDeviceList;
	
	public static int selectedIndex = 0;
	private TextView mDeviceNotFoud;

	//创建 UI数据的fragment
	private RealDataPageFragment creatRealDataFragment(IPDevice ipDevice){	
		// Maps a parsed cid to a page class and returns null for 8021; for example, cid 8022 gives
		// the switch-box Ex page unless JConstants.ISDEBUG is set. Only a page that was created is
		// given its device.
		RealDataPageFragment fragment = null;
		int cid = Util.StringToInt(ipDevice.getCid());
		switch (cid)
		{
			case 8000:
			case 8001:
			case 8002:			
				fragment = new RealDataPageGeneralFragment();
				break;
				
			case 8020:
			case 8022:
			case 8023:
				if(JConstants.ISDEBUG){
					fragment = new RealDataPageSwitchBoxFragment();					
				}
				else{
					fragment = new RealDataPageSwitchBoxExFragment();
				}
				break;
				
			case 8101:
				fragment = new RealDataPageHwFragment();	
				break;				
				
			case 8021:
				// 该类型没有实时数据页面
				break;
				
			default:
				fragment = new RealDataPageGeneralFragment();
				break;
		}
		
		//返回给Fragment数据
		if(fragment != null)
			fragment.setMyDevice(ipDevice);
		return fragment;
	}
	
	/**
	 * The device list is read once, at construction, and fixes how many pages onCreateView can
	 * build.
	 */
	public RealDataTabFragment(){
		ipDeviceList = DeviceManager.getInstance().getIpDeviceListWithAbility("data");
	}
	
	/*****************************************************************************
	 * The main screen of the fragment
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mRootVew = inflater.inflate(R.layout.fragment_realdata_tab,
				container, false);
		
		// With no data devices, only the "not found" text is shown and the pager is left unset,
		// so onResume skips the intent's device id.
		if(ipDeviceList.size() == 0){
			mDeviceNotFoud = (TextView)mRootVew.findViewById(R.id.devicenotfound);
			mDeviceNotFoud.setVisibility(View.VISIBLE);
			return mRootVew;
		}

		mViewPager = (ViewPager) mRootVew.findViewById(R.id.realDataViewPager);
		
		pagelist = new ArrayList<Fragment>();
		for(int i=0; i<ipDeviceList.size(); i++){
			IPDevice ipDevice = ipDeviceList.get(i);
			RealDataPageFragment myFragment = creatRealDataFragment(ipDevice);
			// Devices without a page are skipped, so a page's position in pagelist can be lower
			// than its device's position in ipDeviceList.
			if(myFragment != null)
				pagelist.add(myFragment);
		}
		
		// When there are devices but no pages, the pager is left without an adapter.
		if(pagelist.size() <= 0){
			return mRootVew;
		}
		// Active Adapter
		MyPagerAdapterV4 myPagerAdapter = new MyPagerAdapterV4(getChildFragmentManager(), pagelist);
		mViewPager.setAdapter(myPagerAdapter);
		
		Intent intent = getActivity().getIntent();
		Bundle data = intent.getExtras();
		// Finds the page whose device did matches the intent extra; with no match, selectedIndex
		// keeps its earlier value, possibly set by another instance.
		if(data != null){
			String did = data.getString("IPDEVICE");
			if(did != null){
				for(int i=0; i<pagelist.size(); i++){
					RealDataPageFragment fragment = (RealDataPageFragment) pagelist.get(i);
					if(fragment.myDevcie.getDid().equals(did)){
						selectedIndex = i;
						break;
					}
				}
			}
		}
		
		// Clamps a stale index: if an earlier instance left selectedIndex at 3 and this one has
		// two pages, the pager starts at page 0.
		if(selectedIndex >= pagelist.size())
			selectedIndex = 0;
		//跳转到
		mViewPager.setCurrentItem(selectedIndex);
		// Display page change listening
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// The listener is attached after setCurrentItem, so the first page gets no onPageSelected
		// call; its UartComm is pointed at its device here instead.
		RealDataPageFragment fragment = (RealDataPageFragment) pagelist.get(selectedIndex);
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
			// mViewPager is null when no data device exists. Removing the extra afterwards stops
			// later resumes from jumping back to that device.
			if(did != null && mViewPager != null){
				int index = getCurrentPageByDid(did);
				selectedIndex = index;
				mViewPager.setCurrentItem(selectedIndex);
				getActivity().getIntent().removeExtra("IPDEVICE");
			}
		}						
	}
	
	/*
	 * Clear Data, destroyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(pagelist != null)
			pagelist.clear();
		if(mViewPager != null)
			mViewPager.removeAllViews();		
	}
	
	/********************************************************************************************
	 * 
	 * @param did Device Number
	 * @return page index
	 */
	private int getCurrentPageByDid(String did){
		// Linear scan by did; a did that matches no page yields 0, the same result as a match on
		// the first page.
		for(int i=0; i<pagelist.size(); i++){
			RealDataPageFragment fragment = (RealDataPageFragment) pagelist.get(i);
			if(did.compareTo(fragment.myDevcie.getDid()) == 0){
				return i;
			}
		}
		
		return 0;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Determine whether the current screen
		int orientation = getResources().getConfiguration().orientation;
		// In landscape the action bar is hidden; in portrait a custom title bar is built whose
		// left arrow finishes the activity.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape
			getActivity().getActionBar().hide();
			
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// screen
			
			  FragmentActivity parentActivity = getActivity();
			  TitleCustomClass titleBar=new TitleCustomClass(parentActivity);
			  titleBar.setTitle(R.string.realdata);
			  Drawable DrawableRight=getResources().getDrawable(R.drawable.view_arrowleft);
			  titleBar.showLeftNaviImage(DrawableRight,true); 
			  titleBar.setLeftOnClickListener(new View.OnClickListener() {
				  public void onClick(View v) {

					  getActivity().finish();
						
				  }
			  }); 
		}
	}
	
	//页面监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			
			
			if(position >= ipDeviceList.size())
				return;
			
			// Stored in the static field, so a new tab fragment reopens on the last page viewed
			// unless the intent names a device.
			selectedIndex = position;
		
			RealDataPageFragment mFragment = (RealDataPageFragment) pagelist.get(position);
			mFragment.refreshUartObjDid();
			// Called on every selection; the base implementation is empty.
			mFragment.init();
			
			//刷新箭头 left right
			if(mFragment.leftArrow != null && mFragment.rightArrow != null){
				// The first page hides the left arrow and the last hides the right. With a single
				// page, position 0 matches the first test, so left is hidden and right stays
				// visible.
				if(position == 0){
					mFragment.leftArrow.setVisibility(View.INVISIBLE);
					mFragment.rightArrow.setVisibility(View.VISIBLE);
				}
				else if(pagelist.size() - 1 == position){
					mFragment.leftArrow.setVisibility(View.VISIBLE);
					mFragment.rightArrow.setVisibility(View.INVISIBLE);
				}
				else{
					mFragment.leftArrow.setVisibility(View.VISIBLE);
					mFragment.rightArrow.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}
}
