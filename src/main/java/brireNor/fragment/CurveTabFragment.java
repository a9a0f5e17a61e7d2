/*
 * Tab showing one history-curve page for each device that DeviceManager lists with the "history"
 * ability. The constructor builds the pages and chooses a CurvePageFragment subclass by cid;
 * onCreateView puts them in a ViewPager, or shows a not-found message when the list is empty. The
 * current page is shared through the static CurveTabActivity.currentPage: onResume reads it, the
 * page listener writes it, and an "IPDEVICE" did in the activity's intent overrides it. Selecting
 * a page points its UART object at that device and sets its arrow visibility.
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

import device.DeviceGeneral.CurvePageGeneralFragment;
import device.DeviceSwichBox.CurvePageSwitchBoxFragment;

import java.util.ArrayList;

import util.Util;

import brireNor.activity.CurveTabActivity;
import brireNor.adapter.MyPagerAdapterV4;
import brireNor.subView.TitleCustomClass;

public class CurveTabFragment extends Fragment {

	public ArrayList<Fragment> pagelist;
	private TitleCustomClass titleBar;
	private ViewPager mViewPager;
	private ArrayList<IPDevice> ipDeviceList = new ArrayList<IPDevice>();
	public int currentPage = 0;
	private TextView mDeviceNotFoud;

	public CurveTabFragment() {
		// pagelist and ipDeviceList are filled in step, so page i shows device i.
		ipDeviceList = DeviceManager.getInstance().getIpDeviceListWithAbility("history");
		pagelist = new ArrayList<Fragment>();
		for (int i = 0; i < ipDeviceList.size(); i++) {
			IPDevice device = ipDeviceList.get(i);
			CurvePageFragment curvePageFragment = creatCurvePageFragment(device.getCid());
			curvePageFragment.setMyDevice(device);
			pagelist.add(curvePageFragment);
		}
	}

	private CurvePageFragment creatCurvePageFragment(String cid) {
		CurvePageFragment curvePageFragment=null;
		// Only cids 8001, 8002 and 8020 to 8023 get the switch-box page; 8000, 8101 and any other
		// value get the general page.
		switch (Util.StringToInt(cid)) {
		case 8001:
		case 8002:
		case 8020:
		case 8021:
		case 8022:
		case 8023:
			curvePageFragment = new CurvePageSwitchBoxFragment();
			break;
		case 8000:
			curvePageFragment = new CurvePageGeneralFragment();
			break;
		case 8101:
			curvePageFragment = new CurvePageGeneralFragment();
			break;
		default:
			curvePageFragment = new CurvePageGeneralFragment();
			break;
		}
		return curvePageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_curve_tab, container, false);
		// With no devices, the pager is never set up and mViewPager stays null, which onResume
		// checks.
		if (ipDeviceList.size() == 0) {
			mDeviceNotFoud = (TextView) view.findViewById(R.id.devicenotfound);
			mDeviceNotFoud.setVisibility(View.VISIBLE);
			return view;
		}

		mViewPager = (ViewPager) view.findViewById(R.id.curveViewPager);
		MyPagerAdapterV4 devMyPagerAdapter = new MyPagerAdapterV4(getChildFragmentManager(), pagelist);
		mViewPager.setAdapter(devMyPagerAdapter);
		mViewPager.setCurrentItem(currentPage);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		((CurvePageFragment) pagelist.get(currentPage)).refreshUartObjDid();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mViewPager == null) {
			return;
		}
		// Reads the page that MyOnPageChangeListener last recorded in the static
		// CurveTabActivity.currentPage.
		currentPage = CurveTabActivity.currentPage;
		mViewPager.setCurrentItem(currentPage);
		Bundle args = getActivity().getIntent().getExtras();
		if (args != null) {
			String did = args.getString("IPDEVICE");
			// A did from the intent overrides that; an unknown did falls back to page 0 through
			// getCurrentPageByDid.
			if (did != null) {
				currentPage = getCurrentPageByDid(did);
				mViewPager.setCurrentItem(currentPage);
			}
		}

	}

	private int getCurrentPageByDid(String did) {
		for (int i = 0; i < pagelist.size(); i++) {
			if (did.compareTo(((CurvePageFragment) pagelist.get(i)).myDevcie.getDid()) == 0) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentActivity activity = getActivity();
		titleBar = new TitleCustomClass(activity);
		titleBar.setTitle(R.string.historydata);
		Drawable drawLeft = getResources().getDrawable(R.drawable.view_arrowleft);
		titleBar.showLeftNaviImage(drawLeft, true);
		// The back arrow closes the whole activity.
		titleBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// pagelist was built from ipDeviceList, so this check rejects positions past the last
			// page.
			if (position >= ipDeviceList.size()) {
				return;
			}
			CurvePageFragment curvePageFragment = (CurvePageFragment) pagelist.get(position);
			curvePageFragment.refreshUartObjDid();
			currentPage = position;
			CurveTabActivity.currentPage = currentPage;
			// Pages whose arrows are still null skip the arrow update; the UART ids and
			// currentPage are already set by this point.
			if (curvePageFragment.leftArrow == null || curvePageFragment.rightArrow == null) {
				return;
			}
			// Example with three pages: position 0 hides the left arrow, position 2 hides the
			// right one, and position 1 shows both.
			if (position == 0) {
				curvePageFragment.leftArrow.setVisibility(View.INVISIBLE);
				curvePageFragment.rightArrow.setVisibility(View.VISIBLE);
			} else if (pagelist.size() - 1 == position) {
				curvePageFragment.leftArrow.setVisibility(View.VISIBLE);
				curvePageFragment.rightArrow.setVisibility(View.INVISIBLE);
			} else {
				curvePageFragment.leftArrow.setVisibility(View.VISIBLE);
				curvePageFragment.rightArrow.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
