/*
 * Hosts a ViewPager with one EventListPageFragment for each device that DeviceManager reports with
 * the "alarm" ability. Pages are built once in the constructor, and the view shows either the
 * pager or an empty-state label. onResume jumps to the page whose device matches the "IPDEVICE"
 * extra of the activity's intent. On each page change, MyOnPageChangeListener records the device
 * id in EventManager.currentDid and sets that page's arrow icons.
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
import dataManager.EventManager;

import java.util.ArrayList;

import brireNor.adapter.MyPagerAdapterV4;
import brireNor.subView.TitleCustomClass;

public class EventTabFragment extends Fragment {
	
	private ViewPager mViewPager;
	
	public ArrayList<Fragment> pagelist;
	public int currentPage = 0;
	private ArrayList<IPDevice> ipDeviceList;
	private TitleCustomClass titleBar;
	private TextView mDeviceNotFoud;
	
	public EventTabFragment() {
		// The device list is captured once when the fragment is constructed; devices added later
		// appear only in a new instance.
		ipDeviceList = DeviceManager.getInstance().getIpDeviceListWithAbility("alarm");
		pagelist = new ArrayList<Fragment>();
		for(int i = 0; i < ipDeviceList.size(); i ++)
        {
			IPDevice d = ipDeviceList.get(i);
			EventListPageFragment fragment = new EventListPageFragment();
			// Pages receive only their device, with no group list or MyFragment, so their own
			// arrow logic in onResume is skipped and the arrows are set by onPageSelected here.
			fragment.setMyDevice(d);
			pagelist.add(fragment);
        }

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_event_tab, container, false);	
		// With no devices, mViewPager stays null, which makes onResume return early.
		if (ipDeviceList.size() == 0) {
			mDeviceNotFoud = (TextView)v.findViewById(R.id.devicenotfound);
			mDeviceNotFoud.setVisibility(View.VISIBLE);
		}
		else {
			mViewPager=(ViewPager)v.findViewById(R.id.eventListViewPager);
			MyPagerAdapterV4 adapter=new MyPagerAdapterV4(getChildFragmentManager(), pagelist);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(currentPage);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
		return v;
	};
	
	@Override
	public void onResume() {
		super.onResume();
		
		//切换不同要点pagefragment
		if (mViewPager == null)
			return;
		Intent intent  =  getActivity().getIntent();
        Bundle bundle  =  intent.getExtras();
		if (bundle != null){
			String did = bundle.getString("IPDEVICE");
			if (did != null) {
				// A did that matches no page gives page 0.
				currentPage = getCurrentPageByDid(did);
				mViewPager.setCurrentItem(currentPage);
			}
		}
	}
	private int getCurrentPageByDid(String did) {
		for (int i = 0; i < pagelist.size(); i++) {
			EventListPageFragment f = (EventListPageFragment) pagelist.get(i);
			// The cast holds because the constructor fills pagelist only with
			// EventListPageFragment instances.
			if (did.compareTo(f.getMyDevcie().getDid()) == 0)
				return i;
		}
		return 0;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		FragmentActivity activity = getActivity();
		
		//set title layout
		titleBar = new TitleCustomClass(activity);
		titleBar.setTitle(R.string.eventrecord);
		
		Drawable arrowleftImage = getResources().getDrawable(
				R.drawable.view_arrowleft);
		titleBar.showLeftNaviImage(arrowleftImage, true);
		titleBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// ipDeviceList and pagelist were filled in the same loop, so the same position refers
			// to the same device in both.
			IPDevice mydevcie  =ipDeviceList.get(position);
			EventManager.getInstance().currentDid = mydevcie.getDid();
			currentPage = position;
			
			EventListPageFragment curPage = (EventListPageFragment) pagelist.get(currentPage);
			// The arrow views exist only after the page's onCreateView has run; before that the
			// page keeps its default arrows.
			if (curPage.leftArrow == null || curPage.rightArrow == null)
				return;
			
			// Same rule as in EventListPageFragment.onResume: hide the left arrow on the first
			// page and the right arrow on the last.
			if (position == 0) {
				curPage.leftArrow.setVisibility(View.INVISIBLE);
				curPage.rightArrow.setVisibility(View.VISIBLE);
			}
			else if ((pagelist.size() - 1) == position){
				curPage.leftArrow.setVisibility(View.VISIBLE);
				curPage.rightArrow.setVisibility(View.INVISIBLE);
			}
			else {
				curPage.leftArrow.setVisibility(View.VISIBLE);
				curPage.rightArrow.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	
}
