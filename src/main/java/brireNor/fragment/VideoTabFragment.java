/*
 * Shows live video pages, one VideoPageFragment for each device with the "video" ability, in a
 * ViewPager, or a not-found text when there are none. Page state lives in static fields, so it
 * outlives any single instance. onCreateView rebuilds the pages on every view creation and clamps
 * the saved page. onResume may then jump to a page chosen by the launching intent: a device id
 * under "IPDEVICE", or a "fragid" whose second colon-separated part is "start_media", paired with
 * a JSON "message" that carries "did".
 */
package brireNor.fragment;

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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import brireNor.adapter.MyPagerAdapterV4;
import brireNor.subView.TitleCustomClass;

public class VideoTabFragment extends Fragment {

	private ViewPager mViewPager;
	/**
	 * The field initializer runs when the fragment is instantiated, so the device list is fixed
	 * for that instance.
	 */
	private ArrayList<IPDevice> ipDeviceList = DeviceManager.getInstance().getIpDeviceListWithAbility("video");		//获取拥有能力为"video"的设备列表
	private TitleCustomClass titleBar;
	/**
	 * This index is static, so it survives view and fragment recreation; onCreateView clamps it to
	 * the current page count.
	 */
	public static int currentPage = 0;	//current page
	/**
	 * Holds the page's own mPageIndex, copied on selection, which is separate from the pager
	 * position.
	 */
	public static int currentPage2 = 0;	//真实视频索引
	public ArrayList<Fragment> pagelist;
	public static int cameraIndex = 1;

	public  class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			((VideoPageFragment)pagelist.get(currentPage)).clearVideoInfo();
		}

		@Override
		public void onPageSelected(int position) {
			((VideoPageFragment)pagelist.get(currentPage)).onVideoCloseClick();
			currentPage = position;
			VideoPageFragment fragment = (VideoPageFragment)pagelist.get(currentPage);
			
			currentPage2 = fragment.mPageIndex;		//更新真实视频索引
			fragment.setCurPageIndex(fragment.mPageIndex);
			
			if(fragment.leftArrow != null && fragment.rightArrow != null){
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
	
	private TextView mDeviceNotFoud;

	public static boolean isPlaying = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_video_tab, container, false);
		if(ipDeviceList.size() == 0){
			mDeviceNotFoud = (TextView)v.findViewById(R.id.devicenotfound);
			mDeviceNotFoud.setVisibility(View.VISIBLE);
		}else{
			mViewPager = (ViewPager)v.findViewById(R.id.videoViewPager);

			// New page instances are created every time the view is built.
			pagelist = new ArrayList<Fragment>();
			int j=0;
			for(j=0; j<ipDeviceList.size(); j++){
				IPDevice device = ipDeviceList.get(j);
				VideoPageFragment videoFragment = new VideoPageFragment();
				videoFragment.setMyDevice(device);
				pagelist.add(videoFragment);
			}
			
	        MyPagerAdapterV4 pageAdapter = new MyPagerAdapterV4(this.getChildFragmentManager(), pagelist);
			mViewPager.setAdapter(pageAdapter);
			// Example: a saved index of 4 with only three devices clamps to 2; the list is
			// non-empty in this branch, so the result is at least 0.
			if(currentPage >= pagelist.size()){
				currentPage = pagelist.size() - 1;
			}
			// Selection happens before the listener is attached, so onPageSelected is not called
			// for this restore.
			mViewPager.setCurrentItem(currentPage);
	        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        
		Configuration cf = this.getResources().getConfiguration();
		
		int ori = cf.orientation;
		
		// The action bar is hidden in landscape and the custom title bar is built in portrait; any
		// other orientation gets neither.
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			this.getActivity().getActionBar().hide();
		}else if(ori == Configuration.ORIENTATION_PORTRAIT){
			FragmentActivity fa = getActivity();  
	        titleBar = new TitleCustomClass(fa);  
	        titleBar.setTitle(R.string.insta_video);  
	        Drawable drawRight=getResources().getDrawable(R.drawable.view_arrowleft);
	        titleBar.showLeftNaviImage(drawRight, true);
	        titleBar.setLeftOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					getActivity().finish();
				}
	        });
		}
    }

	@Override
	public void onResume() {
		super.onResume();
		
		if(this.getActivity().getIntent() == null){
			return;
		}
		// pagelist is only built when devices exist, and mViewPager is set in the same branch, so
		// this guard also covers the pager.
		if(pagelist == null){
			return;
		}
		Bundle bundle = this.getActivity().getIntent().getExtras();
		if(bundle != null){
			String did = bundle.getString("IPDEVICE");
			// A device id under "IPDEVICE" takes precedence, and the return skips the fragid path.
			if(did != null){
				mViewPager.setCurrentItem(getCurrentPageByDid(did));
				return;
			}
			
			String fragid = bundle.getString("fragid");
			String message = bundle.getString("message");
			
			if(fragid == null){
				return;
			}
			// Example: "x:start_media" gives strs[1] equal to "start_media" and matches;
			// "start_media" alone splits to one part, so the compared value is null and nothing
			// happens.
			String[] strs = fragid.split(":");
			if("start_media".equals(strs.length > 1 ? strs[1]:null)){
				if(message != null){
					try {
						JSONObject json = new JSONObject(message);
						// If "did" is missing, getString throws JSONException; it is caught and
						// the page is left unchanged.
						String startDid = json.getString("did");
						
						mViewPager.setCurrentItem(getCurrentPageByDid(startDid));
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first page whose device id equals did, or 0 when none does.
	 */
	public int getCurrentPageByDid(String did){
		int k = 0;
		for(k=0; k<pagelist.size(); k++){
			VideoPageFragment df = (VideoPageFragment)pagelist.get(k);
			if(did.compareTo(df.getMyDevice().getDid()) == 0){
				return k;
			}
		}
		return 0;
	}
}
