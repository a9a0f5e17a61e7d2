/*
 * Shows the event history of one device as a paged list with an event-type filter, an edit toggle
 * for per-row delete buttons and left/right arrows. setMyDevice must run before onCreateView,
 * which reads the device's rule and event list. Pages are fetched by sending sendAppHistory with
 * the current type, recordStartIndex and recordNum. Replies arrive on the EventBus as
 * lbrReceAppHistory; the handler shows EventManager's list for this device and advances the
 * cursor. onResume and each filter choice clear the device's cached events and reset the cursor
 * before asking for the first page. Scrolling to the bottom asks for the next page.
 */
package brireNor.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.Event;
import quavaVia.IPDevice;

import dataManager.EventManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrAppDelHistory;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceAppHistory;
import lbr.protocalReceive.lbrReceNoticeToApp;

import util.Util;

import brireNor.activity.TabBaseActivity;
import brireNor.adapter.EventListAdapter;
import brireNor.subView.SpinerPopWindow;

public class EventListPageFragment extends Fragment {
	private EventListAdapter eventListAdapter;
	private ArrayList<Event> eventList;
	private IPDevice myDevcie;
	private ArrayList<IPDevice> groupDevList = new ArrayList<IPDevice>();
	private MyFragment myFragment;
	public ImageView leftArrow;
	public ImageView rightArrow;
	private TextView eventTitle;
	private ImageView eventType;
	private TextView textTitle;
	private String type = "ALL";
	private TextView mEventNotFoud;
	private String type_all;
	private String type_devicelogin;
	private String type_upgrade;
	private String type_alarm;
	private String type_doorstatus;
	private String type_ioinput;
	private String type_statustoggle;
	private Button editButton;
	private boolean isLast;
	/**
	 * Per instance, so each page keeps its own paging cursor. Resetting or advancing it affects
	 * only this page.
	 */
	private int recordStartIndex = 0;
	/**
	 * Static, so every page requests the same page size of 20 records.
	 */
	private static int recordNum = 20;
	private SpinerPopWindow<String> mSpinerPopWindow;
	private ArrayList<String> data_list;
	Context mContext;
	/**
	 * Position of myDevcie in groupDevList; it stays 0 when the device is not found or no list was
	 * given, and onResume uses it to decide which arrows to show.
	 */
	private int devIndex = 0;

	public void setMyFragment(MyFragment m) {
		myFragment = m;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser) {
	    	// Publishes this page's device id through MyFragment whenever the page becomes
	    	// visible; myDevcie must already be set or this throws.
	    	MyFragment.setMyDid(myDevcie.getDid());
	    }
	}
	
	public String getDevName() {
		return myDevcie.getName();
	}
	
	private void setEventTitleValue(CharSequence text) {
		textTitle.setText(text);
	}

	public void setMyDevice(IPDevice d) {
		myDevcie = d;
		
		// Finds the device's index by matching did, for example list [A, B, C] with device B gives
		// devIndex 1; with no match devIndex keeps its previous value.
		if (d != null && groupDevList != null) {
			for (int i = 0; i < groupDevList.size(); i++) {
				if (d.getDid().equals(groupDevList.get(i).getDid())){
					devIndex = i;
					return;
				}
			}
		}
	}

	public void setGroupDevList(ArrayList<IPDevice> list) {
		// Returns early when no device is set, so setMyDevice has to come before this call for
		// devIndex to be computed.
		if (myDevcie == null || list == null) return;
		
		groupDevList.clear();
		// Keeps a shallow copy, so later changes to the caller's list are not seen here.
		groupDevList = (ArrayList<IPDevice>) list.clone();
		for (int i = 0; i < list.size(); i++) {
			if (myDevcie.getDid().equals(list.get(i).getDid())){
				devIndex = i;
				return;
			}
		}
		
	}


	//得到设备
	public IPDevice getMyDevcie() {
		return myDevcie;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		View v = inflater.inflate(R.layout.fragment_eventlist, container, false);	
		
		eventTitle = (TextView) v.findViewById(R.id.devNameTitle);
		eventTitle.setText("事件类型");
		textTitle = (TextView) v.findViewById(R.id.devName);
		leftArrow = (ImageView) v.findViewById(R.id.left_arrow_icon);
		rightArrow = (ImageView) v.findViewById(R.id.right_arrow_icon);
		mEventNotFoud = (TextView)v.findViewById(R.id.eventnotfound);
		mEventNotFoud.setVisibility(View.VISIBLE);
		editButton = (Button) v.findViewById(R.id.editButton);
		// An unparsable or missing rule counts as 5; for example "3" shows the edit button, while
		// "5" or "7" hides it.
		int rule = Util.StringToIntDefault(myDevcie.getRule(), 5);
		if (rule >= 5) {
			editButton.setVisibility(View.GONE);
		}
		else {
			editButton.setVisibility(View.VISIBLE);
		}
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Flips the adapter's delete-button flag and redraws the rows to show or hide it.
				if (eventListAdapter.getDelButtonVisible())
					eventListAdapter.setDelButtonVisible(false);
				else 
					eventListAdapter.setDelButtonVisible(true);
				eventListAdapter.notifyDataSetChanged();  
			}
		});
		
		//刷分类
		type = "ALL";
		// Types reset to "ALL" each time the view is built, matching the first filter label shown
		// below.
		eventType=(ImageView)v.findViewById(R.id.event_type);
		eventType.setVisibility(View.VISIBLE);
		data_list = new ArrayList<String>();
		type_all = mContext.getResources().getString(R.string.type_all);
		type_devicelogin = mContext.getResources().getString(R.string.type_devicelogin);
		type_upgrade = mContext.getResources().getString(R.string.type_upgrade);
		type_alarm = mContext.getResources().getString(R.string.type_alarm);
		type_doorstatus = mContext.getResources().getString(R.string.type_doorstatus);
		type_ioinput = mContext.getResources().getString(R.string.type_ioinput);
		type_statustoggle = mContext.getResources().getString(R.string.type_statustoggle);

		// Order matters only for display; itemClickListener maps each label back to a protocol
		// type by comparing strings, not by position.
		data_list.add(type_all);
		data_list.add(type_devicelogin);
		data_list.add(type_upgrade);
		data_list.add(type_alarm);
		data_list.add(type_doorstatus);
		data_list.add(type_ioinput);
		data_list.add(type_statustoggle);
		textTitle.setText(data_list.get(0));
		
		eventType.setOnClickListener(clickListener);
		mSpinerPopWindow = new SpinerPopWindow<String>(mContext, data_list, itemClickListener);
		
		// The adapter starts with EventManager's list for this device; later updates go through
		// refrashListData.
		eventList = EventManager.getInstance().getEventList(myDevcie.getDid());
		ListView eventList1 = (ListView) v.findViewById(R.id.eventList);
		eventListAdapter = new EventListAdapter(mContext, inflater, eventList,(TabBaseActivity)getActivity());
		eventListAdapter.setMyDevice(myDevcie);
		eventList1.setAdapter(eventListAdapter);
		eventList1.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is AbsListView.SCROLL_STATE_IDLE; once scrolling stops with the last row
				// visible, the next page is requested from recordStartIndex.
				if(scrollState == 0){
					if (view.getLastVisiblePosition() == (view.getCount() - 1))
					{
						lbrSendHandle.getInstance().sendAppHistory(myDevcie.getDid(),type, recordStartIndex,recordNum);
					}
				}		
			}
		});
		return v;
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void setDeviceLineState() {
		// A missing or unparsable state counts as 1; only 2 draws the name dark blue, and every
		// other value draws it light gray.
		int state = Util.StringToIntDefault(myDevcie.getLineState(), 1);
		if (state == 2)
            textTitle.setTextColor(Color.parseColor("#012556"));

        else
            textTitle.setTextColor(getResources().getColor(R.color.light_gray));
	}
	
	@Override
	public void onStart() {
		super.onStart();

		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		setDeviceLineState();
		
		// Resets the cursor and empties this device's cached events before asking for the first
		// page again, so every resume reloads history from index 0 with the current filter.
		recordStartIndex = 0;
		EventManager.getInstance().clearDeviceEventList(myDevcie.getDid());
		eventListAdapter.notifyDataSetChanged();
		mEventNotFoud.setVisibility(View.VISIBLE);
		
		Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName() + " "
				+ Thread.currentThread().getStackTrace()[2].getMethodName() + " "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
				+ myDevcie.getDid() + " " + type + " " + recordStartIndex + " " + recordNum*1);
		lbrSendHandle.getInstance().sendAppHistory(myDevcie.getDid(),type, recordStartIndex,recordNum*1);
		
		// Arrows are set only when a MyFragment was supplied. For example, with 3 pages devIndex 0
		// shows only the right arrow, devIndex 2 shows only the left arrow, devIndex 1 shows both,
		// and a single page hides both.
		if (myFragment == null) return;
		if (myFragment.pagelist.size() == 1) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		}
		else {
			if (devIndex == 0) {
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
			else if ((myFragment.pagelist.size() - 1) == devIndex){
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			}
			else {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();

		EventBus.getDefault().unregister(this);
		// Drops this device's cached events on stop as well, so nothing stale remains for the next
		// resume.
		EventManager.getInstance().clearDeviceEventList(myDevcie.getDid());
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppActionResponse(lbrReceAppActionResponse obj) {
		// An "alarm" action pops a dialog; its OK handler is empty, so pressing it only closes the
		// dialog.
		if (obj.getAction().compareTo("alarm") == 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("告警")
				.setMessage("告警事件产生，请查看事件记录！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create().show();
		}
		
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceNoticeToApp(lbrReceNoticeToApp obj) {
		String action = obj.getAction();
        // Same alarm dialog as eventReceAppActionResponse, here raised by a notice instead of an
        // action response.
        if (action.compareTo("alarm") == 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("告警")
				.setMessage("告警事件产生，请查看事件记录！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppHistory(lbrReceAppHistory obj) {
		ArrayList<Event> list = obj.getList();
		
		Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName() + " "
				+ Thread.currentThread().getStackTrace()[2].getMethodName() + " "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
				+ list.size() + " " + (list.size() != 0 ? list.get(0).did : null) + " " + myDevcie.getDid());
		
		// Several pages can be registered at once, so a reply is applied only when its first
		// event's did matches this page's device; an empty reply changes nothing, cursor included.
		if (list.size()!=0)
			if (list.get(0).did.compareTo(myDevcie.getDid()) ==0){
				// The rows shown come from EventManager's per-device list, not directly from the
				// reply.
				ArrayList<Event> l = EventManager.getInstance().getEventList(myDevcie.getDid());
				if (l.size() == 0)
					mEventNotFoud.setVisibility(View.VISIBLE);
				else
					mEventNotFoud.setVisibility(View.GONE);
					
				// Sorts EventManager's list in place, in the reverse of Event's natural ordering.
				Collections.sort(l, Collections.reverseOrder());
				
				eventListAdapter.refrashListData(l);
				Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName() + " "
						+ Thread.currentThread().getStackTrace()[2].getMethodName() + " "
						+ Thread.currentThread().getStackTrace()[2].getLineNumber());
				eventListAdapter.notifyDataSetChanged();  
				
				// The next request starts after this reply's range, for example startIndex "0" and
				// recordNum "20" give 20.
				recordStartIndex = Util.StringToInt(obj.getStartIndex()) +  Util.StringToInt(obj.getRecordNum());
				isLast = obj.islast();

			}
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppDelHistory(lbrAppDelHistory obj) {
		// After a delete, reloads the device's list from EventManager and redraws.
		eventList = EventManager.getInstance().getEventList(myDevcie.getDid());
		eventListAdapter.refrashListData(eventList);
		eventListAdapter.notifyDataSetChanged();
	}
	
	  /**
     * 点击下拉框
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	// PopupWindow.setWidth takes pixels, so the drop-down is 300 pixels wide on any screen
        	// density.
        	mSpinerPopWindow.setWidth(300);
        	mSpinerPopWindow.showAsDropDown(eventType);
        }
    };
    
    /**
     * 下拉的时候,点出回调
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            mSpinerPopWindow.dismiss();
            String str = data_list.get(position);
            setEventTitleValue(str);
            // Maps the chosen label to its protocol type string; a label that matches none of them
            // leaves type unchanged.
            if ( str.equals(type_all)){
            	type = "ALL";
            }else if(str.equals(type_devicelogin)){
            	type = "DEVICELOGIN";
            }else if(str.equals(type_upgrade)){
            	type = "UPGRADE";
            }else if(str.equals(type_alarm)){
            	type = "ALARM";
            }else if(str.equals(type_doorstatus)){
            	type = "DOORSTATUS";
            }else if(str.equals(type_ioinput)){
            	type = "INPUTSTATUS";
            }else if(str.equals(type_statustoggle)){
            	type = "STATUSTOGGLE";
            }
            // Same reset as onResume: cursor to 0 and cache cleared, so the first page of the new
            // type replaces the old rows.
            recordStartIndex = 0;
            
            EventManager.getInstance().clearDeviceEventList(myDevcie.getDid());
            eventListAdapter.notifyDataSetChanged();
    		mEventNotFoud.setVisibility(View.VISIBLE);
    		
            lbrSendHandle.getInstance().sendAppHistory(myDevcie.getDid(),type, recordStartIndex,recordNum);
            
        }
    };
	
}
