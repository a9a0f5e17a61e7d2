/*
 * Abstract base for one device's real-time data page in a ViewPager. Between onStart and onStop it
 * is registered with EventBus and the UartComm send timer runs. Incoming responses, notices and
 * down-link uart data are filtered by action name or device did and passed to the refresh methods
 * of the page held in realDataObj, which subclasses implement. Tapping a parameter row opens
 * ParamSetActivity with that row's texts, the device and the UartComm.
 */
package brireNor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import quavaVia.ClassCollection;
import quavaVia.IPDevice;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DataCell.CellData;
import device.DataCell.CellParamData;
import device.DataCell.UartComm;

import java.util.ArrayList;

import lbr.protocalCommom.lbrAppUartData;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceNoticeToApp;

import brireNor.activity.ParamSetActivity;

public abstract class RealDataPageFragment<T> extends Fragment implements View.OnClickListener{
	public IPDevice myDevcie;
	public ArrayList<CellData> cellDataList = new ArrayList<CellData>();
	public ArrayList<IPDevice> groupDevList = new ArrayList<IPDevice>();
	
	public MyFragment myFragment;	
	public ImageView leftArrow, rightArrow;
	
	public NewRealDataFragment realDataTabFragment;
	public ClassCollection<UartComm> uartObj;	// 串口数据			可能为null				
	/**
	 * Target of every event handler below; they call through it without a null check, so a
	 * subclass must set it before onStart registers the page.
	 */
	public ClassCollection<RealDataPageFragment> realDataObj;
	public int devIndex = 0;			
	public String[] cellDataArray;
	
	abstract public void setMyDevice(IPDevice ipDevcie);
	abstract public void setGroupDevList(ArrayList<IPDevice> ipList);
	public void setMyFragment(MyFragment fragment){
		this.myFragment = fragment;
	}
	
	public String getDevName(){
		return myDevcie.getName();
	}
	
	/**
	 * Copies the device's did and cid into the shared UartComm so its traffic follows the page the
	 * tab fragment has just made current; myDevcie must be set whenever uartObj is.
	 */
	public void refreshUartObjDid(){
		if(this.uartObj != null){
			//设置为 当前的 did;如果切换了，就需要切换
			this.uartObj.getMyClassObj().UartCommSetDid(myDevcie.getDid());
			this.uartObj.getMyClassObj().UartCommSetCid(myDevcie.getCid());			
		}
	}
	
	public void init(){
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		setDeviceLineState();
		
		// Registration here is paired with unregister in onStop; EventBus throws if the same
		// object is registered twice, so the two callbacks must stay balanced.
		EventBus.getDefault().register(this);
		startUartSendTimer();
	}

	
	public void onResume() {
		super.onResume();
	}
	

	public void onPause() {
		super.onPause();
	}

	
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		if(uartObj != null){
			uartObj.getMyClassObj().stopUartSendTimer();
		}
	}
	
	
	public void onDestroy() {
		realDataTabFragment = null;
		super.onDestroy();
	}

	/********************************************************************************
	 * Open the parameter setting page for the clicked item
	 */
	public void onClick(View v) {
		// The clicked view's id is used as the index into cellDataList, so each row must be a
		// LinearLayout whose id is its list position.
		LinearLayout rl = (LinearLayout)v;
		cellParamInput(rl.getId());
	}

	/********************************************************************************
	 * Open the parameter setting page
	 * @param position Corresponding to the parameters of the item number
	 */
	public void cellParamInput(int position){
		// Positions at or past the list size are ignored; the entry found must be a CellParamData
		// or the cast throws.
		if(cellDataList.size() > position){
			CellParamData data = (CellParamData)cellDataList.get(position);
			String str1 = data.mTitleText.getText().toString();
			String str2 = data.mValueText.getText().toString();
			String str3 = data.mUnitText.getText().toString().trim();

			Bundle bundle = new Bundle();
			// The UartComm wrapper travels as a Serializable extra so the parameter page can send
			// through it; only the unit text is trimmed.
			bundle.putSerializable("uartcom", uartObj);
			Intent intent = new Intent(getActivity(), ParamSetActivity.class);
			intent.putExtra("paramTitle", str1);
			intent.putExtra("paramValue", str2);
			intent.putExtra("paramUnit", str3);
			// 传递 IPDEVICE
			intent.putExtra("IPDEVICE", myDevcie);
			
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/*
	 * 设置设备在线状态
	 */
	public void setDeviceLineState() {
		if(myDevcie == null)
			return;
	}
	
	abstract public void startUartSendTimer();
	abstract public void refreshRealData(String message);
	abstract public void refreshUartData(String message);

	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppActionResponse(lbrReceAppActionResponse response) {
		// Only responses with action "uart" are handled, and their message goes to the page in
		// realDataObj rather than necessarily to this one.
		String action = response.getAction();
		// 数据解析
		if(action.compareTo("uart") == 0){
			String message = response.getMessage();
			
			realDataObj.getMyClassObj().refreshUartData(message);			
		}
	}
	
	//消息事件：刷新实时数据
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceNoticeToApp(lbrReceNoticeToApp notice) {
		String action = notice.getAction();
		// Notices with action "report" carry real-time values and go to refreshRealData.
		if(action.compareTo("report") == 0){
			String message = notice.getMessage();
			
			realDataObj.getMyClassObj().refreshRealData(message);				
		}
	}
	
	// 透传数据下行
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppUartDataDown(lbrAppUartData uartDataEvent) {
		// Down-link data for any other device's did is dropped, so each page reacts only to its
		// own device.
		String did = uartDataEvent.getDid();
		String cid = uartDataEvent.getCid();
		//判断did
		if(did.compareTo(myDevcie.getDid()) != 0)
			return;
		
		// Any exception while parsing into the UartComm or refreshing is printed and the event
		// discarded; the refresh receives the did, not the data.
		try {
			String uartData = uartDataEvent.getUartData();
			//数据结构解析
			uartObj.getMyClassObj().uartParase(uartData);
			realDataObj.getMyClassObj().refreshUartData(did);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	

}
