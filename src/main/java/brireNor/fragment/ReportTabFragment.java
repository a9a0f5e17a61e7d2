/*
 * Builds a paged data-report screen with one ReportFragment page for each device that has the
 * "data" ability and also has a current or voltage position or a dehumidifier sensor. The
 * constructor filters the devices and creates the pages once. onCreateView then either shows a
 * not-found text or binds the pages to a ViewPager. The selected index is written to
 * CurveTabActivity.currentPage on every page change and read back in onResume, so returning to the
 * tab restores the last page.
 */
package brireNor.fragment;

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

import device.DeviceSwichBox.CellConst;
import device.DeviceSwichBox.Position;
import device.DeviceSwichBox.SwitchCabinet;

import java.util.ArrayList;

import sensor.Sensor;

import brireNor.activity.CurveTabActivity;
import brireNor.adapter.MyPagerAdapterV4;
import brireNor.subView.TitleCustomClass;

public class ReportTabFragment extends Fragment {

	/**
	 * Stays null when no device matched, because the pager is only looked up in the non-empty
	 * branch; onResume checks for this.
	 */
	private ViewPager mViewPager;
	private ArrayList<IPDevice> ipDeviceList = new ArrayList<IPDevice>();
	private TitleCustomClass titleBar;
	public  int currentPage = 0;	//current page
	
	/**
	 * Page k is built from ipDeviceList entry k, so both lists share the same order and size.
	 */
	public ArrayList<Fragment> pagelist;
	private TextView mDeviceNotFoud;
	
	public  class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			CurveTabActivity.currentPage = currentPage;
			// The cast holds because the constructor only ever adds ReportFragment pages.
			ReportFragment fragment = (ReportFragment)pagelist.get(currentPage);
			
			if(fragment.leftArrow != null && fragment.rightArrow != null){
				// Example with three pages: position 0 hides the left arrow, 2 hides the right,
				// and 1 shows both; with a single page, position 0 takes the first branch and the
				// right arrow stays visible.
				if(currentPage == 0){
					fragment.leftArrow.setVisibility(View.INVISIBLE);
					fragment.rightArrow.setVisibility(View.VISIBLE);
				}else if((pagelist.size() - 1) == currentPage){
					fragment.leftArrow.setVisibility(View.VISIBLE);
					fragment.rightArrow.setVisibility(View.INVISIBLE);
				}else{
					fragment.leftArrow.setVisibility(View.VISIBLE);
					fragment.rightArrow.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	public ReportTabFragment() {
		super();

		int j = 0;
		
		// Filtering runs once at construction, so the page set is fixed for this instance's
		// lifetime.
		ArrayList<IPDevice> matchList = DeviceManager.getInstance().getIpDeviceListWithAbility("data");		//获取拥有能力为"data"的设备列表
		for(j=0; j<matchList.size(); j++){
			IPDevice device = matchList.get(j);
			
			// 仅保留含电流/电压回路或除湿器传感器的设备
			boolean exist = false;
			// The cabinet scan stops at the first current or voltage position, and the check at
			// the top of the loop skips the remaining cabinets once one has matched.
			for(SwitchCabinet cab : device.getDevCabinetList()){
				if(exist){
					break;
				}
				for(Position position : cab.getPositionList()){
					if(position.getType().equals(CellConst.TYPE_CURRENT) || position.getType().equals(CellConst.TYPE_VOLT)){
						exist = true;
						break;
					}
				}
			}
			// This loop can only set exist to true, so running it after a cabinet match does not
			// change the result.
			for(Sensor sensor : device.getSensorList()){
				if(sensor.getType().equals("TYPE_DEHUMIDIFIER")){
					exist = true;
					break;
				}
			}
			
			if(exist){
				ipDeviceList.add(device);
			}
		}

		pagelist = new ArrayList<Fragment>();
		
		for(j=0; j<ipDeviceList.size(); j++){
			IPDevice device = ipDeviceList.get(j);
			ReportFragment dataFragment = new ReportFragment();
			dataFragment.setMyDevice(device);
			// Gives each page a reference back to this tab fragment.
			dataFragment.reportTabFragment = this;
			pagelist.add(dataFragment);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_report_tab, container, false);
		if(ipDeviceList.size() == 0){
			mDeviceNotFoud = (TextView)v.findViewById(R.id.devicenotfound);
			mDeviceNotFoud.setVisibility(View.VISIBLE);
		}else{
			mViewPager = (ViewPager)v.findViewById(R.id.videoViewPager);
	        // The child fragment manager is used because the pages are nested inside this
	        // fragment.
	        MyPagerAdapterV4 pageAdapter = new MyPagerAdapterV4(this.getChildFragmentManager(), pagelist);
			mViewPager.setAdapter(pageAdapter);
			// The restore happens before the listener is attached, so it does not reach
			// onPageSelected or update the arrows.
			mViewPager.setCurrentItem(currentPage);
	        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        FragmentActivity fa = getActivity();  
        
        titleBar = new TitleCustomClass(fa);  
        titleBar.setTitle(R.string.datareport);  

        Drawable drawRight=getResources().getDrawable(R.drawable.view_arrowleft);
        titleBar.showLeftNaviImage(drawRight, true);
        
        titleBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The back arrow closes the whole host activity, not just this tab.
				getActivity().finish();
			}
        });
    }

	@Override
	public void onResume() {
		super.onResume();
		// The activity's static index takes precedence over this fragment's own field.
		currentPage = CurveTabActivity.currentPage;

		if(mViewPager != null){
			mViewPager.setCurrentItem(currentPage);
		}
	}
	
	/**
	 * Linear search by device id that falls back to page 0 when nothing matches; did must be
	 * non-null because compareTo is called on it.
	 */
	private int getCurrentPageByDid(String did){
		int k = 0;
		for(k=0; k<pagelist.size(); k++){
			ReportFragment df = (ReportFragment)pagelist.get(k);
			if(did.compareTo(df.getMyDevice().getDid()) == 0){
				return k;
			}
		}
		return 0;
	}
}
