/*
 * Shows two tabs of lock-manager areas in a ViewPager: page 0 gets the list from getMyAreas(true)
 * and page 1 the list from getMyAreas(false), each in an FG_LockManagerAreaLv child fragment.
 * Tapping a title TextView changes the pager's current item, and the page-change listener both
 * recolours the titles and slides a half-width indicator bar under them. onCreate must run before
 * onCreateView, because the title click listener it builds is attached there. onResume pushes
 * fresh area lists and rootLl into both child fragments, so setRootLl should be called before the
 * fragment resumes.
 */
package brireNor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.ArrayList;

import brireNor.adapter.MyPagerAdapterV4;
import brireNor.bean.LockManagerAreas;

public class FG_LockManagerArea extends Fragment {
	private View lockManagerView;
	private ImageView scrollbar_im;
	/**
	 * Set to half the screen width in onCreateView, because there are two tabs; each indicator
	 * offset is a multiple of it.
	 */
	private int oneStep;// 滑动条移动一个步长的距离	
	private LinearLayout rootLl;
	private TextView area_other_tv,area_my_tv;
	private View.OnClickListener mTitleListener;
	
	//viewPager相关
	private MyViewPager mViewpager;
	private MyPagerAdapterV4 pagerAdapter;
	/**
	 * Updated on every page selection but not otherwise read in this class.
	 */
	private int pageIndex = 0;
	
	/**
	 * Order fixes page indices: index 0 is the my-areas page and index 1 is the other page,
	 * matching setTile and titleListenerProc.
	 */
	public ArrayList<Fragment>frameList = new ArrayList<Fragment>();
	private FG_LockManagerAreaLv areaMyFg = new FG_LockManagerAreaLv();
	private FG_LockManagerAreaLv areaAllFg = new FG_LockManagerAreaLv();
	
	
	public FG_LockManagerArea() {
		super();	
	}
	
	public void setRootLl(LinearLayout rootLl) {
		this.rootLl = rootLl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, not in onCreateView, so it already exists when the titles get their click
		// handlers.
		mTitleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleListenerProc(v);	
			}
		};			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the child pages get the singleton's current area lists each
		// time the parent comes back to the foreground.
		viewPagerSet();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		lockManagerView = inflater.inflate(R.layout.fragment_lock_manager_area,container, false);
		
		//取控件
		scrollbar_im = (ImageView)lockManagerView.findViewById(R.id.scrollbar_im);
		area_other_tv = (TextView)lockManagerView.findViewById(R.id.area_other_tv);
	    area_my_tv = (TextView) lockManagerView.findViewById(R.id.area_my_tv);
	    
		DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
       
        //设置滑动条参数及位置       
    	oneStep =  screenW/2; 
    	
    	// The indicator is as wide as one tab and 5 pixels high; onPageScrolled only translates it
    	// and never resizes it.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW/2, 5);
    	scrollbar_im.setLayoutParams(params); 
    	
        // One params object is shared by both titles, giving each half the screen width so they
        // line up with the indicator steps.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(oneStep, LinearLayout.LayoutParams.MATCH_PARENT);
		area_other_tv.setLayoutParams(layoutParams);
		area_my_tv.setLayoutParams(layoutParams);
		
		//增加事件处理
		area_other_tv.setOnClickListener(mTitleListener);
		area_my_tv.setOnClickListener(mTitleListener);
		
		//tab变化时候，滑动的距离
        oneStep =  screenW/2;

		//viewpager初始化操作
	    viewPagerInit();
		return lockManagerView;
	}
	
	private void viewPagerInit() {
		mViewpager = (MyViewPager)lockManagerView.findViewById(R.id.area_viewpager);
		pagerAdapter = new MyPagerAdapterV4(getChildFragmentManager());
		mViewpager.setAdapter(pagerAdapter);
		
		//监听器
		mViewpager.addOnPageChangeListener(new MyOnPageChangeListener());
		
		// Cleared first so that a second onCreateView does not append the same two fragments again
		// and double the page count.
		frameList.clear();
		frameList.add(areaMyFg);
		frameList.add(areaAllFg);
		pagerAdapter.setFragmentList(frameList);
	}
	
	private void viewPagerSet(){
		//我的区域
		areaMyFg.setAreas(LockManagerAreas.getInstance().getMyAreas(true));
		areaMyFg.setAreaMy(true);
		areaMyFg.setRootLl(rootLl);
		//所有区域
		areaAllFg.setAreas(LockManagerAreas.getInstance().getMyAreas(false));
		areaAllFg.setAreaMy(false);
		areaAllFg.setRootLl(rootLl);
	}

	private void setPageIndex(int i)
	{	
		this.pageIndex = i;   	
    	setTile(i);  
	}
	
	/**
	 * Resets both titles to the normal colour and then highlights the selected one; an index other
	 * than 0 or 1 leaves both unhighlighted.
	 */
	private void setTile(int i){
		area_other_tv.setTextColor(getResources().getColor(R.color.my_text_value_colo1r1));
		area_my_tv.setTextColor(getResources().getColor(R.color.my_text_value_colo1r1));	
		
		switch(i){
		case 0:
			area_my_tv.setTextColor(getResources().getColor(R.color.my_base_color));
			break;
		case 1:
			area_other_tv.setTextColor(getResources().getColor(R.color.my_base_color));
			break;
		}		
	}
	
	private void titleListenerProc(View v){
		switch (v.getId()) {
		
		case R.id.area_other_tv:
			mViewpager.setCurrentItem(1);
			break;
			
		case R.id.area_my_tv:
			mViewpager.setCurrentItem(0);
			break;
			
		default:
			break;
		}
	}	
	
	/* *** 内部类实现 viewpager一系列监听 *** */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index)
		{
			setPageIndex(index);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			 // The offset is the page position plus the fraction scrolled, times one tab width:
			 // with a 1080 px screen, oneStep is 540, and arg0=0 with arg1=0.5 moves the bar 270
			 // px.
			 Animation animation = new TranslateAnimation(oneStep *(arg0+arg1), oneStep *(arg0+arg1), 0, 0);
	         // Fill-after keeps the bar at its end point; with a 10 ms duration each scroll
	         // callback effectively jumps it into place.
	         animation.setFillAfter(true);
	         animation.setDuration(10);
	         scrollbar_im.startAnimation(animation);
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
