/*
 * Builds a swipeable pager with one ReplayFragment per device that has the "storage" ability, or
 * shows a not-found label when there are none. The page whose device id matches EventManager's
 * currentDid is selected after the adapter is attached. A page-change listener then tracks
 * currentPage and sets the edge arrows on the newly selected fragment.
 */
package brireNor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.Event;
import quavaVia.IPDevice;

import dataManager.DeviceManager;
import dataManager.EventManager;

import java.util.ArrayList;

import brireNor.adapter.MyPagerAdapterV4;
import brireNor.subView.TitleCustomClass;

public class ReplayTabFragment extends Fragment {

	
	public int currentPage = 0;
	public ArrayList<Fragment> pagelist;
	private TitleCustomClass titleBar;
	private ViewPager mViewPager;
	private ArrayList<IPDevice> ipDeviceList;
	private TextView mDeviceNotFoud;
	private Event event;
	public ReplayTabFragment()
	{
		// The device list is read once, when the fragment is constructed, so a later onCreateView
		// reuses the same list.
		ipDeviceList=DeviceManager.getInstance().getIpDeviceListWithAbility("storage");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_replay_tab, container,false);
		// This early return leaves mViewPager and pagelist unset, and no page listener is
		// registered.
		if(ipDeviceList.size()==0)
		{
			mDeviceNotFoud=(TextView)view.findViewById(R.id.devicenotfound);
			mDeviceNotFoud.setVisibility(View.VISIBLE);
			return view;
		}
		mViewPager=(ViewPager)view.findViewById(R.id.videoViewPager);
		pagelist = new ArrayList<Fragment>();
		String entId=EventManager.getInstance().currentDid;
		for (int i = 0; i < ipDeviceList.size(); i++) {
			IPDevice device = ipDeviceList.get(i);
			ReplayFragment fragment = new ReplayFragment();
			fragment.setMyDevice(device);
			pagelist.add(fragment);
			// If several devices match, the last one wins; if none match, currentPage keeps its
			// earlier value, which is 0 initially. For example, with devices [A, B, C] and
			// currentDid B, currentPage becomes 1.
			if(entId!=null && entId.compareTo(device.getDid())==0)
			{
				currentPage=i;
			}
		}
		// The chosen page is copied into a final local so that the anonymous Runnable can read it.
		final int index=currentPage;
		MyPagerAdapterV4 adapter = new MyPagerAdapterV4(getChildFragmentManager(), pagelist);
        mViewPager.setAdapter(adapter);
        
        // Select the current device's page once the adapter has been attached
        new Handler().post(new Runnable() {
            public void run() {
            	currentPage=index;
                mViewPager.setCurrentItem(currentPage);
            }
        });
        
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			ReplayFragment fragment = (ReplayFragment) pagelist
					.get(currentPage);
			// The arrows are checked for null first, since the selected fragment may not have
			// created its views yet.
			if (fragment.leftArrow != null && fragment.rightArrow != null) {
				// The first page hides the left arrow and the last page hides the right arrow.
				// With a single page, position 0 takes this first branch.
				if (currentPage == 0)
				{
					fragment.leftArrow.setVisibility(View.INVISIBLE);
					fragment.rightArrow.setVisibility(View.VISIBLE);
				}
				else if (pagelist.size() - 1 == currentPage)
				{
					fragment.leftArrow.setVisibility(View.VISIBLE);
					fragment.rightArrow.setVisibility(View.INVISIBLE);
				}
				else
				{
					fragment.leftArrow.setVisibility(View.VISIBLE);
					fragment.rightArrow.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}
	/**
	 * Searches the pages in order by device id and returns the first match, or 0 when there is
	 * none.
	 */
	private int getCurrentPageByDid(String did)
	{
		for(int i=0;i<pagelist.size();i++)
		{
			ReplayFragment fragment=(ReplayFragment) pagelist.get(i);
			IPDevice device=fragment.getMyDevice();
			if(did.compareTo(device.getDid())==0)
			{
				return i;
			}
		}
		return 0;
	}

}
