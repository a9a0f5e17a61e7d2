/*
 * Shows a row of device-group labels and a pager of per-device pages for the selected group, with
 * a popup list for jumping between devices. Groups come from UserManager, and each group's devices
 * are filtered by the fragment type's ability keyword and stored in myGroupDevs under the group
 * id. Clicking a label rebuilds the pager pages and the popup list for that group. onResume and
 * the two device-list events rebuild the labels with addGroupTextView and then call initGroupView,
 * which reads those labels and the map to pick a group and click it.
 */
package brireNor.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.UserManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lbr.JConstants;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceSyscDeviceListAck;
import lbr.protocalSend.lbrReceGetGroupDevAck;

import util.Util;

import brireNor.activity.DeviceGroupActvity;
import brireNor.adapter.MyPagerAdapterV4;
import brireNor.adapter.MyPopLvBaseAdapter;
import brireNor.bean.DeviceGroup;
import brireNor.bean.MyIntentExtraBean;

public class MyFragment extends Fragment {
	/**
	 * Held only while addGroupTextView clears and refills the labels and the group-device map.
	 */
	private final Object myLock = new Object();
	private LinearLayout group_layout;
	private View myView;
	private PopupWindow mPopWindow;
	private LinearLayout my_title;
	private RelativeLayout mDevTitle;
	private TextView devNameTv;
	private ImageView mDevMoreButton;
	private ListView popLv;
	private View devListView;
    /**
     * Static, so it is shared by every instance. It is set from the intent extra in onCreateView
     * and reset to "" after each group click. initGroupView reads it to choose which group and
     * device to open.
     */
    private static String myDid;
	/**
	 * Cleared and refilled by setPageList. Types 4 and 8 hold at most one page here.
	 */
	public ArrayList<Fragment> pagelist = new ArrayList<>();
	private MyPagerAdapterV4 pagerAdapter;
	private MyPopLvBaseAdapter popLvBaseAdapter;
	private ImageView device_group_iv;
	private LinearLayout group_title_layout;
	private TextView divi_title_tv;
	/**
	 * Index into the selected group's filtered list, used as the starting pager page and the
	 * checked popup row. Only initGroupView changes it, when the device id is found, so otherwise
	 * the old index carries over to the next group.
	 */
	private int myDevIndex = 0;
	private MyViewPager mViewPager;
	private ImageView dev_title_back_button;
	/**
	 * Picks both the ability filter and the page class. The subclasses shown set it to 8, 5 or 7
	 * in their constructors.
	 */
	private int mFragmentType;

	/**
	 * Stays "" until the first group click. While it is empty, eventRcvGetDevByGroupAck accepts a
	 * reply for any group.
	 */
	private String curGroupId = "";
	/**
	 * Set to the same id on every group click. setMyTitle looks up its device list through it.
	 */
	private String mGroupId;


	/**
	 * Maps a group id to that group's type-filtered devices. It is rebuilt on every
	 * addGroupTextView call.
	 */
	private Map<String,ArrayList<IPDevice>> myGroupDevs =new HashMap<>();


	/**
	 * Ids of groups clicked since the last resume. An empty group sends its sync request only on
	 * its first click after each resume.
	 */
	private ArrayList<String> devLoadedGroup = new ArrayList<>();

	/**
	 * The linear check keeps each id in the list at most once.
	 */
	private void devLoadedGroupAdd(String did){
		boolean exist = devLoadedGroupIsExist(did);
		if(exist == false){
			devLoadedGroup.add(did);
		}
	}
	private boolean devLoadedGroupIsExist(String did){
		boolean ret= false;

		for(String item : devLoadedGroup){
			if(item.equals(did)){
				ret = true;
				break;
			}
		}
		return ret;
	}


	public int getMyDevIndex() {
		return myDevIndex;
	}

	public void setMyDevIndex(int myDevIndex) {
		this.myDevIndex = myDevIndex;
	}
	
	public void setCurGroupId(String groupId){
		curGroupId = groupId;
	}
	public String getCurGroupId(){
		return curGroupId;
	}

    /**
     * Never returns null; it gives "" when no id has been set.
     */
    public static String getMyDid() {
		if(myDid == null){
			return "";
		}
        return myDid;
    }

    /**
     * Natural height of the title bar, measured in onCreateView. It is 0 before that.
     */
    private int topHeight = 0;
    public int getTopHeight(){
        return topHeight;
    }

	public void setmFragmentType(int mFragmentType) {
		this.mFragmentType = mFragmentType;
	}

	public int getmFragmentType() {
		return mFragmentType;
	}

	private MyIntentExtraBean mIntentParam;

	public void setmGroupId(String mGroupId) {
		this.mGroupId = mGroupId;
	}

	public String getmGroupId() {
		return mGroupId;
	}


	/**
	 * Keeps the devices whose ability string contains the type's keyword, as a substring. For
	 * example, with type 3, abilities "data,control" pass and "video" fails. Type 8 keeps every
	 * device, types 2 and 9 both match "data", and any other type returns an empty list.
	 */
	public ArrayList<IPDevice> filterDevByType(ArrayList<IPDevice> devs){
		ArrayList<IPDevice> list = new ArrayList<>();
		for(IPDevice item : devs){
			String ablityList = item.getAbility();
			switch (getmFragmentType()){
				case 1:
					if(ablityList.contains("video")){
						list.add(item);
					}
					break;
				case 2:
					if(ablityList.contains("data")){
						list.add(item);
					}
					break;
				case 3:
					if(ablityList.contains("control")){
						list.add(item);
					}
					break;
				case 4:
					if(ablityList.contains("location")){
						list.add(item);
					}
					break;
				case 5:
					if(ablityList.contains("alarm")){
						list.add(item);
					}
					break;
				case 6:
					if(ablityList.contains("storage")){
						list.add(item);
					}
					break;
				case 7:
					if(ablityList.contains("history")){
						list.add(item);
					}
					break;
				case 8:
					list.add(item);
					break;
				case  9:
					if(ablityList.contains("data")){
						list.add(item);
					}
					break;


			}
		}

		return list;
	}
	/**
	 * Returns null for a group id that insertDevIntoGroup has not stored.
	 */
	public ArrayList<IPDevice> getDevListFromFilterByGDid(String gpid){
		return myGroupDevs.get(gpid);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the register call in onCreate, so events stop reaching a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets the two @Subscribe handlers below receive device-list events on the
		// main thread.
		EventBus.getDefault().register(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflater the view for this fragment
		Intent intent = getActivity().getIntent();
		mIntentParam = (MyIntentExtraBean) intent.getSerializableExtra("INTENT_EXTRA_PARAM");
        if(mIntentParam != null) {
            // The id from the extra is read in onResume to open the group that holds that device.
            setMyDid(mIntentParam.getMyParamValueStr());
        }
		myView = inflater.inflate(R.layout.fragment_my, container, false);
		myView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		group_title_layout = (LinearLayout)myView.findViewById(R.id.group_title_layout);
		divi_title_tv = (TextView)myView.findViewById(R.id.divi_title_tv);
		dev_title_back_button = (ImageView)myView.findViewById(R.id.dev_title_back_button);
		dev_title_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		my_title = (LinearLayout) myView.findViewById(R.id.my_title);
        // measure(0,0) passes UNSPECIFIED specs, so the height is taken before any layout pass.
        my_title.measure(0,0);
        topHeight = my_title.getMeasuredHeight();
		 mDevTitle = (RelativeLayout) myView.findViewById(R.id.dev_title);

		 devNameTv = (TextView)myView.findViewById(R.id.dev_name);
		 // The popup content is inflated without being attached; initPopWindow wraps it and popLv
		 // is found inside it.
		 devListView = inflater.inflate(R.layout.dev_list_popup_listview, container,
				false);

		initPopWindow();
		popLv = (ListView) devListView.findViewById(R.id.lv);
		mDevMoreButton = (ImageView)myView.findViewById(R.id.dev_more_button);
		mDevMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindow();
			}
		});

		mViewPager = (MyViewPager) myView.findViewById(R.id.viewPager_frame);
		device_group_iv = (ImageView)myView.findViewById(R.id.device_group_iv);
		device_group_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(getActivity(), DeviceGroupActvity.class);
				startActivity(it);
			}
		});
		group_layout = (LinearLayout)myView.findViewById(R.id.group_layout);

		pagerAdapter = new MyPagerAdapterV4(getChildFragmentManager());
		popLvBaseAdapter = new MyPopLvBaseAdapter(getActivity(),R.layout.dev_list_item);

		// Type 8 hides the device title at creation; a group click shows it again only when that
		// group is empty.
		if(getmFragmentType() == 4) {
			mViewPager.setNoScroll(false);
		}
		if(getmFragmentType() == 8) {
			mDevTitle.setVisibility(View.GONE);
			mViewPager.setNoScroll(false);
		}
		// Both calls need popLv, the adapters and mViewPager, which are assigned above.
		initPopLv();
		viewPagerInit();
		return myView;
	}
	@Override
	public void onResume() {
        // The orientation decides below whether type 1 hides its title bar in landscape.
        int ori = getResources().getConfiguration().orientation;

		super.onResume();
		// Clearing it lets each empty group request its devices again after the screen returns.
		devLoadedGroup.clear();
		addGroupTextView();
		initGroupView();
		 if(getmFragmentType() == 1&& ori==Configuration.ORIENTATION_LANDSCAPE){
        	my_title.setVisibility(View.GONE);
        }else{
			my_title.setVisibility(View.VISIBLE);
        }

	}
	/**
	 * The group is chosen in this order: the group that contains the stored device id, then the
	 * last clicked group, then the first label. The early return keeps getChildAt(0) below from
	 * running with no labels.
	 */
	private void initGroupView(){
		if(group_layout.getChildCount()<=0)
			return;
		Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+ " "
				+Thread.currentThread().getStackTrace()[2].getMethodName()+ " "
				+Thread.currentThread().getStackTrace()[2].getLineNumber() + " getMyDid="+getMyDid()+" getCurGroupId="+ getCurGroupId());
		// Example: the id is "A" and the list of group 2 is [B, A]. myDevIndex becomes 1 and label
		// 2 is clicked, so the pager opens on page 1.
		if(getMyDid() != null) {
			for (int i = 0; i < group_layout.getChildCount(); i++) {
				DeviceGroup dg = (DeviceGroup) group_layout.getChildAt(i).getTag();
				if(myGroupDevs.containsKey(dg.getGroupid())){
					ArrayList<IPDevice> list = myGroupDevs.get(dg.getGroupid());
					for(int m = 0; m< list.size(); m++){
						IPDevice dev = list.get(m);
						if(dev.getDid().equals(getMyDid())){
							setMyDevIndex(m);
							int idx = i;
							if(idx<= group_layout.getChildCount()){
								group_layout.getChildAt(idx).callOnClick();
								return;
							}
						}
					}

				}
			}
		}

		// Fallback: clicks the label of the last clicked group again.
		for (int i = 0; i < group_layout.getChildCount(); i++) {
			DeviceGroup dg = (DeviceGroup) group_layout.getChildAt(i).getTag();
			if(getCurGroupId().equals(dg.getGroupid())){
				group_layout.getChildAt(i).callOnClick();
				return;
			}
		}
		// Last fallback: the first label, with myDevIndex left as it was.
		int idx = 0;
		group_layout.getChildAt(idx).callOnClick();
	}
	private void setGroupTitle(String groupId){
		// Resets every label to 16 and the default colour, then sets only the matching group to 18
		// and blue. Every child must be a TextView tagged with a DeviceGroup, as addGroupTextView
		// creates them.
		for(int i =0;i< group_layout.getChildCount();i++){

			TextView gtv = (TextView) group_layout.getChildAt(i);
			gtv.setTextSize(16);
			gtv.setTextColor(getResources().getColor(R.color.my_text_value_colo1r1));
			DeviceGroup dg = (DeviceGroup) group_layout.getChildAt(i).getTag();
			if(dg.getGroupid().equals(groupId)){
				gtv.setTextSize(18);
				gtv.setTextColor(getResources().getColor(R.color.blue));;
			}
		}
	}
	/**
	 * 设置ViewPager要显示的页面
	 */

	private void setPageList(String groupId,int viewPageIndex) {
		// Builds one page per device for most types. Types 4 and 8 get a single page for the whole
		// group, created on the first device. An empty group gives no pages.
		pagelist.clear();
		ArrayList<IPDevice> list =  getDevListFromFilterByGDid(groupId);
		for(IPDevice item : list){
			switch (getmFragmentType()){
				case 1:
					VideoPageFragment vpf = new VideoPageFragment();
                    vpf.setMyDevice(item);
                    vpf.setMyFragment(this);
					vpf.setGroupDevList(list);
					pagelist.add(vpf);
					break;
				case 2:
					// Types 2, 3 and 7 get their page class from a factory that picks it by the
					// device.
					RealDataPageFragment rdpf = NewRealDataFragment.creatRealDataFragment(item);
                    rdpf.setMyDevice(item);
                    rdpf.setMyFragment(this);
					rdpf.setGroupDevList(list);
					pagelist.add(rdpf);
					break;
				case 3:
					RemoteCtrlPageFragment rcpf = NewRmoteCtrlFragment.creatRemoteCtrlFragment(item);
                    rcpf.setMyDevice(item);
                    rcpf.setMyFragment(this);
					rcpf.setGroupDevList(list);
					pagelist.add(rcpf);
					break;
				case 4:
					if(pagelist.size()<1) {
						LocationTabFragment ltf = new LocationTabFragment();
						ltf.setGroupDevList(list);
						pagelist.add(ltf);
					}
					break;
				case 5:
					EventListPageFragment elpf = new EventListPageFragment();
                    elpf.setMyDevice(item);
                    elpf.setMyFragment(this);
					elpf.setGroupDevList(list);
					pagelist.add(elpf);
					break;

				case 6:
					ReplayFragment replayfrg = new ReplayFragment();
                    replayfrg.setMyDevice(item);
                    replayfrg.setMyFragment(this);
					replayfrg.setGroupDevList(list);
					pagelist.add(replayfrg);
					break;
						case 7:
							CurvePageFragment cpf = NewHistoryDataFragment.creatCurvePageFragment(item);
                    		cpf.setMyDevice(item);
                    		cpf.setMyFragment(this);
							cpf.setGroupDevList(list);
							pagelist.add(cpf);
							break;
				case 8:
					if(pagelist.size()<1){
						DeviceListTabFragment dv = new DeviceListTabFragment();
						dv.setGroupDevList(list);
						dv.setmGroupId(getmGroupId());
						// Hides the tile layout when the only group is the default "-1" group.
						if(isDefaultGroupOnly()){
							dv.setTileLayout(View.GONE);
						}else{
							dv.setTileLayout(View.VISIBLE);
						}
						pagelist.add(dv);
					}
					break;

                case 9:
                    VisionPageFragment vspf = new VisionPageFragment();
                    vspf.setMyDevice(item);
                    vspf.setMyFragment(this);
                    vspf.setGroupDevList(list);
                    pagelist.add(vspf);
                    break;


			}
		}

		mViewPager.setAdapter(pagerAdapter);
		pagerAdapter.setFragmentList(pagelist);
		// Types 4 and 8 always open page 0. Other types fall back to page 0 when the index is out
		// of range; for example, index 3 with 2 pages opens page 0.
		if(getmFragmentType() == 4 ||(getmFragmentType() == 8))
			mViewPager.setCurrentItem(0);
		else {
			if (viewPageIndex < pagelist.size()) {
				mViewPager.setCurrentItem(viewPageIndex);
			}else {
				mViewPager.setCurrentItem(0);
			}
		}
	}

	private void viewPagerInit(){
		mViewPager.setAdapter(pagerAdapter);
		// Keeps the popup's checked row and the title in step with the page the user swipes to.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				popLv.setItemChecked(position, true);
				setMyTitle(position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}


	/**
	 * Stores the group's type-filtered list under its id and replaces any earlier list.
	 */
	private void insertDevIntoGroup(DeviceGroup dgt){
		if(myGroupDevs.containsKey(dgt.getGroupid())){
			myGroupDevs.remove(dgt.getGroupid());
		}
		ArrayList<IPDevice> list = filterDevByType(dgt.getDeviceList());
		myGroupDevs.put(dgt.getGroupid(),list);

	}
	private void addGroupTextView(){
		synchronized (myLock){
			// Labels and map are cleared together so each label always has a map entry.
			group_layout.removeAllViews();
			myGroupDevs.clear();
			ArrayList<DeviceGroup> dglist = UserManager.getInstance().getGroupList();
			for(DeviceGroup dgt : dglist){
				insertDevIntoGroup(dgt);
				ArrayList<IPDevice> list = filterDevByType(dgt.getDeviceList());
				Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+ " "
						+Thread.currentThread().getStackTrace()[2].getMethodName()+ " "
						+Thread.currentThread().getStackTrace()[2].getLineNumber() + " GroupDev size===="+ list.size());

				// Inflated against my_title only for layout params, then added to group_layout.
				TextView tvdgt = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.device_group_item,my_title,false);

				tvdgt.setText(dgt.getGroupname());
				// The tag carries the DeviceGroup so the click listener, setGroupTitle and
				// initGroupView can read it back.
				tvdgt.setTag(dgt);
				tvdgt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The click resets the title, selects the group, rebuilds pages and the
						// popup list at the remembered device index; the device id is reset after
						// the old pages, shown once more while the pager drops them, have set it.
						DeviceGroup dg = (DeviceGroup) v.getTag();
						devNameTv.setText("没有设备");
						setCurGroupId(dg.getGroupid());
						setGroupTitle(dg.getGroupid());
						setmGroupId(dg.getGroupid());
						setPageList(dg.getGroupid(),getMyDevIndex());
						setMyDid("");
						setPopLv(dg.getGroupid(),getMyDevIndex());
						ArrayList<IPDevice> list = getDevListFromFilterByGDid(dg.getGroupid());
						Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+ " "
								+Thread.currentThread().getStackTrace()[2].getMethodName()+ " "
								+Thread.currentThread().getStackTrace()[2].getLineNumber() + " setCurGroupId="+ getCurGroupId());
						// For an empty group, the more button is hidden because the popup would
						// have no rows. Type 8 then shows the device title with the placeholder
						// name.
						if(list.size()==0) {
							if (devLoadedGroupIsExist(dg.getGroupid()) == false)
							    lbrSendHandle.getInstance().sendSyscGroupDeviceList(dg.getGroupid());
							mDevMoreButton.setVisibility(View.GONE);
							if(getmFragmentType() == 8) {
								mDevTitle.setVisibility(View.VISIBLE);
								mDevMoreButton.setVisibility(View.GONE);
							}
						}else{
							mDevMoreButton.setVisibility(View.VISIBLE);
							if(getmFragmentType() == 8) {
								mDevTitle.setVisibility(View.GONE);
							}
						}

						// Recorded after the check, so the first click on an empty group still
						// sends its request.
						devLoadedGroupAdd(dg.getGroupid());

					}
				});
				group_layout.addView(tvdgt);
			}

			// With only the default group, the group row and divider are hidden and the
			// device-title back button is shown.
			if(isDefaultGroupOnly()){
				group_title_layout.setVisibility(View.GONE);
				divi_title_tv.setVisibility(View.GONE);
				dev_title_back_button.setVisibility(View.VISIBLE);
			}else{
				group_title_layout.setVisibility(View.VISIBLE);
				divi_title_tv.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Fills the popup list and checks the row at the index, or row 0 when the index is out of
	 * range. It also updates the title. An empty group leaves both unchanged.
	 */
	private void setPopLv(String groupId,int viewPageIndex){

		ArrayList<IPDevice> list = getDevListFromFilterByGDid(groupId);
		if(list.size()==0)
			return;
		popLvBaseAdapter.setDevList(list);
		if(viewPageIndex < list.size()) {
			popLv.setItemChecked(viewPageIndex, true);
			setMyTitle(viewPageIndex);
		}else {
			popLv.setItemChecked(0, true);
			setMyTitle(0);

		}
	}
	private void initPopLv() {

		popLv.setAdapter(popLvBaseAdapter);
		popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dismissing first runs onDismiss, which restores the window alpha.
				mPopWindow.dismiss();
				if(pagerAdapter.getCount()<=0)
					return;
				// Type 4 has a single LocationTabFragment page, so the choice is passed to that
				// page instead of turning pages.
				if(getmFragmentType() == 4){
					LocationTabFragment f = (LocationTabFragment)pagelist.get(0);
					f.selectItem(position);
					setMyTitle(position);
				}
				else {

					// For other types, popup rows and pages are built from the same list in the
					// same order, so the row position is the page index.
					if (pagerAdapter.getCount() >= position) {
						mViewPager.setCurrentItem(position);
					} else {
						mViewPager.setCurrentItem(0);
					}

				}
			}

		});

	}
	private void initPopWindow(){
		mPopWindow = new PopupWindow(devListView);

		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				// Alpha 1 undoes the dimming set in showPopupWindow.
				darkenBackground(1f);
			}

		});
		mPopWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		if(mPopWindow!=null) {
			mPopWindow.setFocusable(true);
		}

	}
	/**
	 * Dims the window to JConstants.promptBgTrans and drops the popup below the device title,
	 * aligned right. Nothing happens if it is already showing.
	 */
	private void showPopupWindow() {
		if(mPopWindow.isShowing()== false) {
			darkenBackground(JConstants.promptBgTrans);
			mPopWindow.showAsDropDown(mDevTitle,0,0,Gravity.RIGHT);
		}

	}

	
	/**
	 * Shows the name of the device at the index in the list of mGroupId and colours it by line
	 * state. An out-of-range index leaves the title unchanged.
	 */
	private void setMyTitle(int index) {
		ArrayList<IPDevice> list = getDevListFromFilterByGDid(getmGroupId());
		if(list.size()==0)
			return;
		if(index < list.size()) {
			IPDevice dev = list.get(index);
			devNameTv.setText(dev.getName());
			int linestate = Util.StringToIntDefault(dev.getLineState(),0);
			// line state 2 means the device is online
			if (linestate == 2) {
				devNameTv.setTextColor(getActivity().getResources().getColor(R.color.pop_lv_text_color_on_line));
			} else {
				devNameTv.setTextColor(getActivity().getResources().getColor(R.color.button_general_text_disable_color));
			}
		}

	}

	/**
	 * Sets the whole window's alpha and adds FLAG_DIM_BEHIND.
	 */
	private void darkenBackground(Float bgcolor){
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgcolor;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Static, so it changes the id seen by every instance.
	 */
	public static void setMyDid(String did){
		myDid = did;
    }
	/**
	 * True only when the group list holds exactly one group and its id is "-1".
	 */
	private boolean isDefaultGroupOnly(){
		boolean ret = false;

		ArrayList<DeviceGroup> glist = UserManager.getInstance().getGroupList();
		if(glist.size()==1){
			DeviceGroup dg = glist.get(0);
			if(dg.getGroupid().equals("-1")){
				ret = true;
			}
		}

		return ret;
	}
    @Subscribe(threadMode = ThreadMode.MainThread)
	public void eventDeviceListReceived(lbrReceSyscDeviceListAck devlist){
		Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+ " "
				+Thread.currentThread().getStackTrace()[2].getMethodName()+ " "
				+Thread.currentThread().getStackTrace()[2].getLineNumber() + " DeviceList size===="+ devlist.getList().size());
		// Rebuilds only when at least one device in the event passes this fragment's type filter.
		// The rebuild clicks a group again and rebuilds its pages.
		if (filterDevByType(devlist.getList()).size() > 0) {
			addGroupTextView();
			initGroupView();

		}
	}
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventRcvGetDevByGroupAck(lbrReceGetGroupDevAck devlist){
		ArrayList <IPDevice> list = filterDevByType(devlist.getList());
		Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+ " "
				+Thread.currentThread().getStackTrace()[2].getMethodName()+ " "
				+Thread.currentThread().getStackTrace()[2].getLineNumber() + " GroupDev size===="+ list.size() + " "+ getCurGroupId() + " "+ devlist.getGroupid());

	     String curGid = getCurGroupId();
		// Once a group has been selected, a reply for any other group is ignored; for example,
		// with current "5", a reply for "7" returns here.
		if(curGid.length()>0){
			if(curGid.equals(devlist.getGroupid()) == false){
				return;
			}
		}
		if (list.size() > 0) {
			addGroupTextView();
			initGroupView();

		}
	}


}
