/*
 * Shows an area tree as a flat ListView: each visible row is a LockManagerArea, and expanding or
 * collapsing a node inserts or removes its descendants in AreaLvAdapter. Tapping a leaf opens a
 * device activity. Tapping a node that has no loaded children sends a group-device query by group
 * id, and the reply arrives through EventBus in eventRcvGetDevByGroupAck, which inserts the
 * children under the node's stored row position. The fragment is registered on EventBus from
 * onCreate to onDestroy. onResume rebuilds the rows: if this tab has an expand record, it replays
 * the saved expanded state; otherwise it expands every non-leaf area down to depth 3.
 */
package brireNor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceGetDeviceInfoAck;
import lbr.protocalReceive.lbrReceGetSensorListAck;
import lbr.protocalSend.lbrReceGetGroupDevAck;

import brireNor.activity.LockManagerOpenMyAreaActivity;
import brireNor.activity.LockManagerOpenOtherAreaActivity;
import brireNor.adapter.AreaLvAdapter;
import brireNor.bean.LockManagerArea;
import brireNor.bean.LockManagerAreas;

public class FG_LockManagerAreaLv extends Fragment {
	private View lockManagerLv;
	private ListView area_lv;
	private AreaLvAdapter areaLvAdapter;
	private AdapterView.OnItemClickListener areaClickListener;//用于listView 选项的点击
	private boolean isAreaMy;//当前页是我的区域？	
	private ArrayList<LockManagerArea> areas = new ArrayList<LockManagerArea>();
	/**
	 * Depth limit for the default expansion in initExpand; non-leaf areas with getDeep() up to 3
	 * are inserted.
	 */
	private int expandedLevel = 3;//目录展开的第几层
	/**
	 * Insertion cursor for initExpand; onResume resets it to 1 before each default expansion.
	 */
	private int positionCur = 1;//用来计算初始化的时候，在listview中的位置
	/**
	 * Insertion cursor for initExpandLast; onResume resets it to 1 before replaying saved
	 * expansion.
	 */
	private int expandInitPos = 1;//展开以后,各级目录在listview中的位置
	private LinearLayout rootLl;
	/**
	 * Set when a leaf is tapped, so that eventReceGetDeviceInfoAck reacts only to status for that
	 * device.
	 */
	private IPDevice devCur = null;//当前选择的设备
	
	public FG_LockManagerAreaLv() {	
	}
	
	public void setAreaMy(boolean isAreaMy) {
		this.isAreaMy = isAreaMy;
	}

	public boolean isAreaMy() {
		return isAreaMy;
	}
	
	public void setAreas(ArrayList<LockManagerArea> areas) {
		this.areas.clear();
		// Keeps a shallow copy, so later changes to the caller's list do not change this one, but
		// the LockManagerArea objects themselves are shared.
		this.areas = (ArrayList<LockManagerArea>) areas.clone();
		
		for(LockManagerArea area : this.areas){
			LockManagerAreas.getInstance().printMyDevLoop(area);		
		}
	}


	public void setRootLl(LinearLayout rootLl) {
		this.rootLl = rootLl;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	/**
	 * Returns true if this level has any non-leaf area within the depth limit, so the caller marks
	 * its parent expanded only when rows were added below it. Iterating a copy keeps the loop
	 * intact if inserting rows also changes the list passed in. Trace: a depth-1 non-leaf with
	 * positionCur at 1 is inserted at row 1, then gets position 2 and the cursor becomes 2.
	 */
	private boolean initExpand(ArrayList<LockManagerArea> areas, int expandedLevel){
		boolean isExpand = false;
		for(LockManagerArea area : new ArrayList<LockManagerArea>(areas)){			
			if(area.getDeep()<=expandedLevel && !area.isLeaf()){
				area.setExpanded(false);
				if(areaLvAdapter.insertArea(positionCur, area)){
					area.setPosition(++positionCur);
				}
				
				if(initExpand(area.getAreas(), expandedLevel)){
					area.setExpanded(true);
				}
				
				isExpand = true;			
			}		
		}
		return isExpand;
	}
	
	/**
	 * Unlike initExpand, this inserts every area at this level and descends only into areas whose
	 * expanded flag is already set, restoring the layout the user left.
	 */
	private void initExpandLast(ArrayList<LockManagerArea> areas){
		for(LockManagerArea area : new ArrayList<LockManagerArea>(areas)){			
				if(areaLvAdapter.insertArea(expandInitPos, area)){
					++expandInitPos;
				}
							
				if(area.isExpanded()){
					initExpandLast(area.getAreas());		
				}
		}
	}
	
	private void areaLvInit(){
		//取控件
		area_lv = (ListView)lockManagerLv.findViewById(R.id.area_lv);
		areaLvAdapter = new AreaLvAdapter(getContext());
		area_lv.setAdapter(areaLvAdapter);
		
		//列表点击		
		areaClickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
				// Records that this tab has been expanded by hand, so the next onResume replays
				// that state instead of the default depth expansion.
				if(isAreaMy()){
					LockManagerAreas.getInstance().setExpandRecord(true, true);//最近展开
				}else{
					LockManagerAreas.getInstance().setExpandRecord(true, false);//最近展开
				}
				
				LockManagerArea area = (LockManagerArea)areaLvAdapter.getItem(position);
				ArrayList<LockManagerArea> areasTemp = area.getAreas();
				if(area.isLeaf()){
					//打开设备界面;把当前的设备记录一下，在响应状态的时候用
					devCur = area.getDevice();
					if(area.isMy()){
						Intent intent = new Intent(getContext(), LockManagerOpenMyAreaActivity.class);//我的门禁
						intent.putExtra("DEVICE", devCur);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getContext(), LockManagerOpenOtherAreaActivity.class);//好友门禁
						intent.putExtra("DEVICE", devCur);
						startActivity(intent);
					}
					
				}else{
					// Stored so that the asynchronous group reply knows which row to insert the
					// children after.
					area.setPosition(position);
					// An empty child list is treated as not yet loaded: the flag is toggled, and
					// the rows are added later by eventRcvGetDevByGroupAck.
					if(areasTemp.size() == 0){//此处没有子区域;说明是第一次展开，要发送命令给服务器
						//以区域ID发送查询
						area.setExpanded(!area.isExpanded());
						areaLvAdapter.notifyDataSetChanged();
						lbrSendHandle.getInstance().sendSyscGroupDeviceList(Integer.toString(area.getGroupid()));
						return;
					}else{
						if(area.isExpanded()){//移除子节点，也要考虑孙子子孙
							areaLvAdapter.removeChild(area);							
						}else{
							area.setExpanded(true);
							// count advances only on a successful insert, so inserted children
							// stay contiguous: a node at row 4 with three children fills rows 5, 6
							// and 7.
							int count = 1;
							for(LockManagerArea item : areasTemp){
								if(areaLvAdapter.insertArea(position+count, item)){
									item.setPosition(position+count);
									count++;
								}
							}							
						}
						areaLvAdapter.notifyDataSetChanged();
					}//end之if(areasTemp.size() == 0)
				}//end之if(area.isLeaf())							
			}//onItemClick 最外面一层的括弧	
		};//end之  new OnItemClickListener()
		area_lv.setOnItemClickListener(areaClickListener);
	}//areaLvInit();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		lockManagerLv = inflater.inflate(R.layout.fragment__lock_manager_area_lv,container, false);
		areaLvInit();
		return lockManagerLv;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter receives the list set by setAreas before the rows are rebuilt below.
		areaLvAdapter.setAreas(areas);
		
		if(isAreaMy() && LockManagerAreas.getInstance().getExpandRecord(true)){
			expandInitPos = 1;
			initExpandLast(areaLvAdapter.getAreas());
		}else if(!isAreaMy() && LockManagerAreas.getInstance().getExpandRecord(false)){
			expandInitPos = 1;
			initExpandLast(areaLvAdapter.getAreas());
		}else{
			positionCur = 1;
			initExpand(areaLvAdapter.getAreas(), expandedLevel);
		}
		
		
	}
	
	/**
	 * 接收传感器列表
	 */
	@Subscribe(threadMode = ThreadMode.MainThread) 
	public void eventReceGetSensorListAck(lbrReceGetSensorListAck device){
				
		for(LockManagerArea area : areaLvAdapter.getAreas()){
			// Every visible area that contains the reported device gets its sensor list rebuilt.
			if(area.getDevByDid(device.getDid()) != null){
				area.buildDevSensorList(device.getList());
			}
		}				
	}	
	
	@Subscribe(threadMode = ThreadMode.MainThread) 
	public void eventRcvGetDevByGroupAck(lbrReceGetGroupDevAck device){
		
		// Integer.parseInt throws NumberFormatException if the reply's group id is not a decimal
		// integer.
		int groupid = Integer.parseInt(device.getGroupid());
		ArrayList<LockManagerArea>areasTemp = areaLvAdapter.getAreas();
		ArrayList<LockManagerArea>areasChild = LockManagerAreas.getInstance().getChildByAreaId(groupid, isAreaMy());
		
		// An empty or missing result ends processing, so the node stays marked as toggled but gets
		// no rows.
		if(areasChild == null || areasChild.size() == 0){
			return;
		}
		
		for(LockManagerArea area : areasTemp){
			if(area.getGroupid() == groupid){
				area.insertAreas(areasChild);
				area.setExpanded(true);
				
				// This was set by the click handler, so the children land directly under the
				// tapped row.
				int position = area.getPosition();//当前区域所在的listView位置
				int count = 1;
				for(LockManagerArea item : areasChild){
					if(areaLvAdapter.insertArea(position+count, item)){
						item.setPosition(position+count);
						count++;
					}				
				}
				areaLvAdapter.notifyDataSetChanged();
			}
		}		
	}

	/**
	 * 接收设备状态返回
	 */
	@Subscribe(threadMode = ThreadMode.MainThread) 
	public void eventReceGetDeviceInfoAck(lbrReceGetDeviceInfoAck deviceInfoAck){
		// Matches by comparing devCur's id as a string, so updates for other devices are ignored.
		if(devCur != null && devCur.getDid().toString().equals(deviceInfoAck.getDid())){
			LockManagerAreas.getInstance().setTheDevRunStateByDid(deviceInfoAck.getDid(), deviceInfoAck.getRunstate(), areaLvAdapter.getAreas());
			areaLvAdapter.notifyDataSetChanged();
		}
		
	}
	
}
